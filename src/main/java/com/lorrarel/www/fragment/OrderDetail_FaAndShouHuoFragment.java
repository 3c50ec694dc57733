/*
 * Shows an order's shipment and receipt lists, grouped by key, and lets the buyer or the seller
 * edit their side depending on role, status and pay mode taken from the fragment arguments.
 * Loading is a chain of server calls. Creating the view requests the carrier list, and that reply
 * in onTaskComplete requests the order's shipment data. That reply then goes through isEdit into
 * initSFHinfo, which builds the rows and a carrier header for each group. The row views are kept
 * in ordersh_map and orderfh_map, with each group's chosen carrier in chengyunshang_map, and
 * getFragmentValue reads their current text back into a JSON string.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.activity.ShouHuoDanPicActivity;
import com.lorrarel.www.activity.WuLiuGongSiActivity;
import com.lorrarel.www.adapter.SpinerPopWuLiuAdpater;
import com.lorrarel.www.holderview.FH_HolderView;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.SH_HolderView;
import com.lorrarel.www.holderview.WuliuInfoHolderView;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.SpinerPopWindow;
import com.lorrarel.www.view.SwipeMenuLayout;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, long-click, dialog-button and carrier-list listener for its own views;
 * replies to the requests it sends come back through onTaskComplete, keyed by token.
 */
public class OrderDetail_FaAndShouHuoFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener, DialogInterface.OnClickListener,
		ICustomCallBack.onListViewItemClickListener {
	/**
	 * Fragment arguments, kept because later requests read "ddid" from them.
	 */
	private Bundle bundle;

	private TextView add_fh;

	private LinearLayout ll_shouhuo;
	private LinearLayout ll_fahuo;
	private Context cxt;
	private static final String TAG = "fahuoshouhuo";
	/**
	 * Group key of the block the user long-pressed; onClick(DialogInterface) sends it as OrderId
	 * of the delete request, so it must be set before the dialog's confirm button is pressed.
	 */
	private String orderID;
	private static final String GetDDYanShouStatus = "GetDDYanShouStatus";
	/**
	 * sh and fh receive one vertical block per group, while ll_shouhuo and ll_fahuo are the whole
	 * sections whose visibility is toggled.
	 */
	private LinearLayout sh = null;
	private LinearLayout fh = null;
	private TranslateAnimation showanimation;
	private TranslateAnimation hiddenanimation;
	private int isSeller;
	private int status;
	private int PayMode;
	private String Status2name = null;
	private int paytype;
	private HolderView holder;
	private HolderView holder2;
	private int AllowMultiFh;
	private LinearLayout ll_shouhuowuliugongsi;
	private View wuliuView;
	private String mid;
	/**
	 * Carrier list from the last "ZgdzwzGetWuliuInfo" reply; setWuLiuTitle searches it, so it must
	 * be loaded before order rows are built, which the request chain ensures.
	 */
	private JSONArray wuliu_jsonarr;
	/**
	 * Group key to the ID of the carrier shown in that group's header; it is not cleared on
	 * reload, so a popup choice survives a rebuild, and map2JsonString sends it as WuliuCompanyID.
	 */
	private Map<String, String> chengyunshang_map;
	/**
	 * Group key to (OrderDetailId to receipt row view); map2JsonString reads field values from
	 * these views at submit time.
	 */
	private Map<String, Map<String, ViewGroup>> ordersh_map;
	/**
	 * Same layout for shipment rows; rows added on the device use keys starting with "-", and
	 * server rows deleted on the device stay here with quantity "-1".
	 */
	private Map<String, Map<String, ViewGroup>> orderfh_map;
	private LinearLayout ll_wuliugongsi;
	/**
	 * Carrier ID of the group initSFHinfo processed last; a value below -1 hides the carrier
	 * headers, and -2 skips the empty-carrier-list warning in getFragmentValue.
	 */
	private int wuLiuCompanyID;
	private Button btnOrder;
	/**
	 * Set only when AllowMultiFh is not 1; passed to the picture screen when a block is tapped.
	 */
	private boolean isCanUploadPic;
	/**
	 * Set to true in initSFHinfo when any group is editable in multi-shipment mode; isEdit reads
	 * it afterwards to show or hide the confirm button.
	 */
	private boolean showBtn = false;
	/**
	 * Background last chosen by initSFHinfo, passed to _initFaHuo for the shipment rows.
	 */
	private int colorId = R.color.white;

	/**
	 * Keeps the activity as the context for creating views and dialogs.
	 */
	public void onAttach(Activity activity) {
		cxt = activity;
		super.onAttach(activity);
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.orderdetail_faandshouhuoinfo_part_layout, null);
		// Arguments and host views are read only while attached; otherwise the bare layout is
		// returned and nothing loads.
		if (isAdded()) {

			// The confirm button belongs to the host activity's layout, so its text, tag and
			// visibility are shared with the host.
			btnOrder = (Button) getActivity().findViewById(R.id.submitorder);
			bundle = getArguments();
			// Missing int arguments read as 0, which counts as buyer for isSeller and as
			// single-shipment mode for AllowMultiFh.
			status = bundle.getInt("status");
			paytype = bundle.getInt("paytype");
			isSeller = bundle.getInt("isSeller");
			PayMode = bundle.getInt("PayMode");
			AllowMultiFh = bundle.getInt("AllowMultiFh");
			Status2name = bundle.getString("Status2name");
			mid = bundle.getString("mid");
			// The maps are created fresh on each view creation, so selections from an earlier view
			// are dropped.
			ordersh_map = new HashMap<String, Map<String, ViewGroup>>();
			orderfh_map = new HashMap<String, Map<String, ViewGroup>>();
			chengyunshang_map = new HashMap<String, String>();
			initView(view);
			// Starts the load chain; order data is requested only after the carrier list arrives.
			getWuLiuGongSi("ZgdzwzGetWuliuInfo", mid);
		}
		return view;
	}

	/**
	 * Only finds views and sets listeners; nothing is filled until the server replies.
	 */
	private void initView(View view) {
		ll_wuliugongsi = (LinearLayout) view.findViewById(R.id.ll_wuliugongsi);
		ll_shouhuowuliugongsi = (LinearLayout) view
				.findViewById(R.id.ll_shouhuowuliugongsi);
		initFaHuoView(view);
		initShouHuo(view);
		initWuliuView(view);
	}

	public void onStart() {
		super.onStart();
	};

	/**
	 * 加载发货单部分布局
	 * 
	 * @param view
	 */
	private void initFaHuoView(View view) {
		// 添加发货单线
		add_fh = (TextView) view.findViewById(R.id.add_fh);
		add_fh.setOnClickListener(this);
		ll_fahuo = (LinearLayout) view.findViewById(R.id.fahuo);
		fh = (LinearLayout) view.findViewById(R.id.fahuomingxi);

	}

	/**
	 * 加载收货单部分布局
	 * 
	 * @param view
	 */
	private void initShouHuo(View view) {
		ll_shouhuo = (LinearLayout) view.findViewById(R.id.shouhuo);
		sh = (LinearLayout) view.findViewById(R.id.shouhuomingxi);
	}

	/**
	 * 加载窗口样式 用户运输公司选取物流公司
	 * 
	 * @param view
	 */
	private void initWuliuView(View view) {
		// 初始化窗口
		adapter2 = new SpinerPopWuLiuAdpater(getActivity());
		// The popup reports a chosen carrier to onListViewItemClick; adapter2 receives its list
		// only when a header is tapped.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setOnListViewListListener(this);

	}

	/**
	 * 是否加载发货按钮
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void isEdit(JSONObject json) throws UnsupportedEncodingException,
			JSONException {
		// Seller: shipments are editable when pay mode 1 is at status 12, or pay mode 2 is at
		// status 5 or 17; otherwise they are shown read-only.
		if (isSeller == 1) {
			if ((PayMode == 1 && status == 12)
					|| ((PayMode == 2) && (status == 5 || status == 17))) {
				add_fh.setVisibility(View.VISIBLE);
				// Rows are built before the button setup below, so showBtn already reflects this
				// data when it is read.
				if (json != null) {
					initSFHinfo(json.getJSONObject("SalesDetail"), true,
							isSeller, PayMode);
					add_fh.setVisibility(View.VISIBLE);
					btnOrder.setText("发货确认");
					// The tag names the action the host button stands for: "3" for shipping, "4"
					// for receipt and "5" for acceptance.
					btnOrder.setTag("3");
				}
				// Single-shipment mode hides receipts and always shows the button; multi-shipment
				// mode also asks the server for acceptance status, whose reply may switch the
				// button to acceptance.
				if (AllowMultiFh == 0) {
					ll_shouhuo.setVisibility(View.GONE);
					btnOrder.setVisibility(View.VISIBLE);
				} else {
					GetDDYanShouStatus(bundle, GetDDYanShouStatus);
					if (showBtn) {
						btnOrder.setVisibility(View.VISIBLE);
					} else {
						btnOrder.setVisibility(View.GONE);
					}

				}

			} else if (json != null) {
				add_fh.setVisibility(View.GONE);
				initSFHinfo(json.getJSONObject("SalesDetail"), false, isSeller,
						PayMode);

				if (AllowMultiFh == 0) {
					if (status == 7) {
						ll_shouhuo.setVisibility(View.GONE);
					} else {
						ll_shouhuo.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (isSeller == 0) {
			// A buyer without SalesDetail sees neither section.
			if (json == null || json.isNull("SalesDetail")) {
				ll_shouhuo.setVisibility(View.GONE);
				ll_fahuo.setVisibility(View.GONE);
			} else {
				// Receipts are read-only unless the status is 7 or the order is pay mode 2 at
				// status 12 with paytype 2; e.g. status 9 shows them read-only, while status 7
				// makes them editable.
				if (status != 7
						&& (!(PayMode == 2 && status == 12 && paytype == 2))) {
					if (status == 8 || status == 9 || status == 10
							|| status >= 12) {

						ll_shouhuo.setVisibility(View.VISIBLE);
						initSFHinfo(json.getJSONObject("SalesDetail"), false,
								isSeller, PayMode);
					}
				} else {
					if (!json.isNull("SalesDetail")) {

						initSFHinfo(json.getJSONObject("SalesDetail"), true,
								isSeller, PayMode);
						ll_shouhuo.setVisibility(View.VISIBLE);
					}

					// Only status 7 offers the receipt button; in multi-shipment mode it also
					// needs a group with canModify1 set, and a Status2name of "确认收款" hides both
					// sections.
					if (status == 7) {
						if (AllowMultiFh == 1) {

							if (showBtn) {
								btnOrder.setText("收货确认");
								btnOrder.setTag("4");
								btnOrder.setVisibility(View.VISIBLE);
							} else {
								btnOrder.setVisibility(View.GONE);
							}
							if (Status2name != null
									&& Status2name.equals("确认收款")) {
								ll_shouhuo.setVisibility(View.GONE);
								ll_fahuo.setVisibility(View.GONE);
							} else {

								ll_shouhuo.setVisibility(View.VISIBLE);

								ll_fahuo.setVisibility(View.VISIBLE);
							}
						} else {
							btnOrder.setText("收货确认");
							btnOrder.setTag("4");
							btnOrder.setVisibility(View.VISIBLE);
						}

					}

				}

			}
		}
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		// Replies are routed by the token passed with the request, not by the action name; both
		// carrier requests send the same action.
		try {
			if (json != null) {
				if (json.getInt("Success") == 1) {
					// 物流公司
					if (token.equals("ZgdzwzGetWuliuInfo")) {

						// Order data is requested only here, so the carrier list is in place
						// before rows are built.
						wuliu_jsonarr = json.getJSONArray("WuliuCompanys");
						getData(bundle, "ZgdzwzGetOrderSFhData");
					}
					else if (token.equals("ZgdzwzGetWuliuInfo2")) {
						// Reply to the second carrier token: the list fills the popup, which then
						// opens over the header stored in wuliuView.
						adapter2.setList(json.getJSONArray("WuliuCompanys"));
						adapter2.notifyDataSetChanged();
						mSpinerPopWindow.setAdatper(adapter2);
						initPop(wuliuView);
					} else if (token.equals(GetDDYanShouStatus)) {
						// A CanYanShou of 1 switches a seller's button to order acceptance,
						// overriding what isEdit set.
						if (json.getInt("CanYanShou") == 1) {
							if (isSeller == 1) {
								btnOrder.setVisibility(View.VISIBLE);
								btnOrder.setText("订单验收");
								btnOrder.setTag("5");
							}
						}

					}
					// 获取收发货详情数据
					else if (token.equals("ZgdzwzGetOrderSFhData")) {
						isEdit(json);
					}
					// 删除发货单
					else if (token.equals("ZgdzwzOrderDelFhInfo")) {
						// The deleted group's rows are dropped before the reload rebuilds the
						// maps.
						orderfh_map.remove(orderID);
						getData(bundle, "ZgdzwzGetOrderSFhData");
					}
					// 添加发货单
					else if (token.equals("ZgdzwzOrderAddFhInfo")) {
						getData(bundle, "ZgdzwzGetOrderSFhData");
					}

				} else {
					// A reply whose Success is not 1 shows its Message after wu.decode2String; a
					// null reply shows a generic error.
					ToastUtil.showMsg_By_String(handInfo,
							wu.decode2String(json.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} else {
				ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {

			// Parse errors are only printed, and the views stay as they were.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 解析收货单内容 加载布局
	 * 
	 * @param jsonobj
	 * @param canEdit
	 *            是否能编辑收发货单
	 * @param isSeller
	 *            是不是卖家
	 * @param PayMode
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	@SuppressLint("NewApi")
	private void initSFHinfo(JSONObject jsonobj, boolean canEdit, int isSeller,
			int PayMode) throws JSONException, UnsupportedEncodingException {
		// Reset so that showBtn ends true only when a group in this data is editable.
		showBtn = false;
		ll_fahuo.setVisibility(View.VISIBLE);
		// Both containers are cleared so that a reload rebuilds every block instead of appending
		// to the old ones.
		sh.removeAllViews();
		fh.removeAllViews();
		// Each key of jsonobj is one group whose value holds a "sales" array and a
		// "WuliuCompanyID"; the loop follows the order of the map returned by cu.sortMapByKey.
		Map<String, String> map = cu
				.sortMapByKey(cu.json2Map(jsonobj));
		int count = 0;
		for (Entry<String, String> entry : map.entrySet()) {

			String key = entry.getKey();
			JSONObject detail_json = jsonobj.getJSONObject(key);
			JSONArray arr = detail_json.getJSONArray("sales");
			// 隔行变色
			LinearLayout fh_ll = new LinearLayout(cxt);
			LinearLayout sh_ll = new LinearLayout(cxt);

			// Blocks alternate backgrounds: the first group (count 0) stays white, the second
			// (count 1) gets the title-bar color. count is incremented before setYunShu, so the
			// header check count % 2 == 0 there is true for the second group (count 2), which
			// matches.
			if (count % 2 == 1) {
				colorId = R.color.titlebar_color_bg;
				fh_ll.setBackgroundColor(getResources().getColor(
						R.color.titlebar_color_bg));
				sh_ll.setBackgroundColor(getActivity().getResources().getColor(
						R.color.titlebar_color_bg));
			} else {
				colorId = R.color.white;
			}
			count++;
			// Overwritten for each group, so after the loop it holds the last group's carrier.
			wuLiuCompanyID = detail_json.getInt("WuliuCompanyID");
			// Multi-shipment mode replaces the caller's canEdit per group, using canModify1 for a
			// buyer and canModify2 for a seller.
			if (AllowMultiFh == 1) {
				if (isSeller == 0) {
					if (detail_json.getInt("canModify1") == 1) {
						canEdit = true;
					} else {
						canEdit = false;
					}
				} else if (isSeller == 1) {
					if (detail_json.getInt("canModify2") == 1) {
						canEdit = true;
					} else {
						canEdit = false;
					}
				}
				if (canEdit) {
					showBtn = canEdit;
				}
			} else {
				isCanUploadPic = canEdit;
			}

			setYunShu(fh_ll, sh_ll, key, canEdit, count);
			fh_ll.setOrientation(LinearLayout.VERTICAL);
			sh_ll.setOrientation(LinearLayout.VERTICAL);

			// The block joins fh before its rows are built; _initFaHuo compares fh's first child
			// with this block to single out the first group.
			fh.addView(fh_ll, fh.getChildCount(), new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			sh.addView(sh_ll, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			// Tapping a receipt block opens the picture screen with type 1; shipment rows use type
			// 2.
			initShouFaHuoListener(sh_ll, key, 1);
			// 生成该生产商ID下的数据集合;
			Map<String, ViewGroup> shmap = new HashMap<String, ViewGroup>();
			Map<String, ViewGroup> fhmap = new HashMap<String, ViewGroup>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				// 构造收货ll
				LinearLayout tmp = (LinearLayout) cu
						.CreateViewByInflater(R.layout.orderdetail_fahuoinfo_item,
								null);
				// holder is reassigned here and in setWuLiuTitle, so it refers to whatever was
				// filled last.
				holder = SH_HolderView.getInstance(handInfo);
				holder.initWeight(tmp).setValue(json);
				// 构造发货LL
				ViewGroup tmp2 = _initFaHuo(json, key, fh_ll, canEdit, fhmap,
						colorId, json.getInt("IsMain"));

				// IsMain was read before _initFaHuo, which overwrites it with "0" in the same
				// object that holder2 displays here.
				holder2 = FH_HolderView.getInstance(handInfo);
				holder2.initWeight(tmp2).setValue(json);
				// Buyer: receipt fields follow canEdit, shipment fields are never editable, and
				// huohao is locked with a transparent background.
				if (isSeller == 0) {
					holder.setEnable(canEdit);
					// 买家永远不能编辑发货信息
					holder2.setEnable(false);
					holder.huohao.setEnabled(false);
					holder.huohao.getBackground().setAlpha(0);
				}
				if (isSeller == 1) {
					// 卖家永远不能编辑收货信息
					holder2.setEnable(canEdit);
					holder.setEnable(false);
					// For a seller in multi-shipment mode, a receipt row is shown only when
					// neither side may modify the group; the section's visibility is set on each
					// row, so the last row processed decides it.
					if (AllowMultiFh == 1) {
						boolean showSh = true;
						if (detail_json.getInt("canModify1") == 0
								&& detail_json.getInt("canModify2") == 0) {
							showSh = true;
							sh_ll.addView(tmp);
						} else {
							showSh = false;
						}
						if (showSh) {
							ll_shouhuo.setVisibility(View.VISIBLE);
							if (sh_ll.findViewWithTag(key) != null) {
								sh_ll.findViewWithTag(key).setVisibility(
										View.VISIBLE);
							}

						} else {
							ll_shouhuo.setVisibility(View.GONE);
							if (sh_ll.findViewWithTag(key) != null) {
								sh_ll.findViewWithTag(key).setVisibility(
										View.GONE);
							}
						}
					}

				}

				// 放入收货和发货map
				shmap.put(json.getString("OrderDetailId"), tmp);
				// Keyed by OrderDetailId; a duplicate ID within one group keeps only the later row
				// in the map, although both views are added.
				fhmap.put(json.getString("OrderDetailId"), tmp2);

				// 发货
				fh_ll.addView(tmp2);
				// 不允许多次收货，允许带入收货单
				if (AllowMultiFh != 1) {
					// The receipt row is added in every case except a seller in multi-shipment
					// mode, where it was added above only when no side may modify the group.
					sh_ll.addView(tmp);
				} else {
					if (isSeller == 0) {
						sh_ll.addView(tmp);
					}
				}
			}
			// Replaces any earlier rows under this key, so the maps follow the latest reply.
			ordersh_map.put(key, shmap);
			orderfh_map.put(key, fhmap);
		}

	}

	/**
	 * 初始化发货布局
	 * 
	 * @param json
	 * @param key
	 * @param fh_ll
	 * @param canEdit
	 * @param fhmap
	 * @param colorId
	 * @param isMain 
	 * @return
	 * @throws JSONException
	 */
	private ViewGroup _initFaHuo(JSONObject json, String key,
			LinearLayout fh_ll, boolean canEdit, Map<String, ViewGroup> fhmap,
			int colorId, int isMain) throws JSONException {
		// The root's tag is the row's IsMain as a string, which the button handler reads to choose
		// between add and delete.
		ViewGroup tmp2 = (ViewGroup) cu.CreateViewByInflater(
				R.layout.item_swipemenu_layout, null);
		tmp2.setBackgroundColor(getResources().getColor(colorId));
		tmp2.setTag(isMain+"");
		final JSONObject tmpJson = json;
		// tmpJson is the same object as json, so this also changes what the caller shows, and
		// copies made by the add button start from IsMain "0".
		tmpJson.put("IsMain", "0");
		// Long-press delete is wired only for editable groups other than the first block in fh.
		if (fh.getChildAt(0) != fh_ll) {
			if (canEdit) {
				initLongClickDelete(tmp2.findViewById(R.id.info), key);
			}
		}
		// Only a seller with edit rights can swipe the row open to reach its button.
		if (isSeller == 1) {
			((SwipeMenuLayout) tmp2).setSwipeEnable(canEdit);
		} else {
			((SwipeMenuLayout) tmp2).setSwipeEnable(false);
		}
		initShouFaHuoListener(tmp2.findViewById(R.id.info), key, 2);
		// 设置订单id，修改时使用
		tmp2.findViewById(R.id.info).setTag(json.getString("Ddid"));
		
		// The main row's button adds a copy; other rows get delete.
		if(isMain == 1){
			
			((Button) tmp2.findViewById(R.id.btnTop)).setText("添加");
		}else{
			((Button) tmp2.findViewById(R.id.btnTop)).setText("删除");
		}
		
		// 设置删除和添加的TAG
		((Button) tmp2.findViewById(R.id.btnTop)).setTag(json.getString(
				"OrderDetailId"));
		tmp2.findViewById(R.id.btnTop).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Reads the tag of the button's parent, so btnTop must be a direct
							// child of the root tagged above; "1" marks a main row.
							if (((View) v.getParent()).getTag().equals("1")) {
								// 添加
								// 在该商家下 根据商品id 拷贝布局
								ViewGroup view = _initFaHuo(tmpJson, key, fh_ll,
										canEdit, fhmap, colorId, 0);
								// New rows are keyed by a negative millisecond time, so a time t
								// becomes "-t"; the leading "-" marks a device-only row, which
								// map2JsonString submits with OrderDetailId "-1".
								String tag = (-1 * new Date().getTime()) + "";
								view.findViewById(R.id.btnTop).setTag(tag);
								fhmap.put(tag, view);
								fh_ll.addView(view);
								// Points the shared holder2 field at the new view before filling
								// it.
								holder2.initWeight(view).setValue(tmpJson);
								holder2.setEnable(true);
							} else {// 删除
								// 将该订单的附加size置成（-1）
								if (v.getTag().toString().contains("-")) {
									fhmap.remove(v.getTag().toString());
								} else {
									((TextView) fhmap
											.get(v.getTag().toString())
											.findViewById(R.id.shuliang))
											.setText("-1");
								}
								// In both cases the row view leaves the screen.
								fh_ll.removeView((View) v.getParent());
							}
							// 关闭操作按钮
							((SwipeMenuLayout) tmp2).smoothClose();
							Log.e(TAG, fhmap.toString());
							Log.e(TAG, fh_ll.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

		return tmp2;
	}

	/**
	 * 设置运输公司
	 * 
	 * @param fh_ll
	 * @param sh_ll
	 * @param key
	 *            供货商ID
	 * @param canEdit
	 * @param count
	 */
	private void setYunShu(LinearLayout fh_ll, LinearLayout sh_ll, String key,
			boolean canEdit, int count) {
		// A carrier ID of -1 or above adds a header on both sides; the seller's shipment header is
		// editable when canEdit allows, the rest are not. Below -1 hides both sections, though a
		// later group with a valid ID shows them again through setYunShuCom.
		if (wuLiuCompanyID >= -1) {
			if (this.isSeller == 1) {
				setYunShuCom(fh_ll, this.wuLiuCompanyID, key, canEdit,
						count % 2 == 0 ? true : false);
			} else {
				setYunShuCom(fh_ll, this.wuLiuCompanyID, key, false,
						count % 2 == 0 ? true : false);
			}

			// 收货单上的运输公司永远不能编辑
			setYunShuCom(sh_ll, this.wuLiuCompanyID, key, false,
					count % 2 == 0 ? true : false);
		} else {
			ll_shouhuowuliugongsi.setVisibility(View.GONE);
			ll_wuliugongsi.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除 发货单
	 * 
	 * @param view
	 * @param key
	 */
	private void initLongClickDelete(View view, final String key) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only a seller gets the delete dialog; the long press is consumed either way.
				if (isSeller == 1) {
					// 长按删除
					orderID = key;
					new AlertDialog.Builder(cxt).setTitle("是否删除这个发货单")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setNeutralButton("确定", OrderDetail_FaAndShouHuoFragment.this)
							.setNegativeButton("取消", null).show();
				}
				return true;

			}
		});
	}

	private void initShouFaHuoListener(View view, final String orderId,
			final int type) {
		// isCanUploadPic is read when the tap happens, not when the listener is set.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShouHuoDanPicActivity.class);
				intent.putExtra("OrderId", orderId);
				intent.putExtra("canuploadpic", isCanUploadPic);
				intent.putExtra("shoufahuo", type);
				intent.putExtra("AllowMultiFh", AllowMultiFh);
				startActivity(intent);
			}
		});

	}

	private void setYunShuCom(LinearLayout parentView, int YunShuCom,
			String tag, boolean isEdit, boolean isNeedChangeBg) {
		// Divider one pixel high; it carries the group key like the header, which is added first,
		// so findViewWithTag(key) in initSFHinfo returns the header.
		LayoutParams line_lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		View line = new View(cxt);
		ll_shouhuowuliugongsi.setVisibility(View.VISIBLE);
		ll_wuliugongsi.setVisibility(View.VISIBLE);
		try {
			// If building the header fails, the divider is still added.
			setWuLiuTitle(parentView, YunShuCom, tag, isNeedChangeBg, isEdit);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		line.setBackgroundColor(cxt.getResources().getColor(R.color.black));
		line.setTag(tag);
		parentView.addView(line, line_lp2);
	}

	private void setWuLiuTitle(LinearLayout parentView, int yunShuCom,
			String tag, boolean isNeedChangeBg, boolean isEdit)
			throws UnsupportedEncodingException, JSONException {
		// The ID comes from chengyunshang_map, or from the group's server carrier; e.g. group "12"
		// with nothing stored and yunShuCom 3 searches for ID "3".
		holder = WuliuInfoHolderView.getInstance(wu);
		JSONObject json = null;
		String currentYssID = chengyunshang_map.get(tag);
		boolean isFind = false;
		if (currentYssID == null) {
			currentYssID = yunShuCom + "";
		}
		for (int i = 0; i < wuliu_jsonarr.length(); i++) {
			try {
				json = wuliu_jsonarr.getJSONObject(i);

				if (currentYssID.equals(json.getString("ID"))) {
					isFind = true;
					break;
				} else {
					isFind = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 未找到当前承运商时默认取第一个
		if (!isFind) {
			// On an empty carrier list this throws JSONException, which setYunShuCom catches, so
			// no header appears.
			json = wuliu_jsonarr.getJSONObject(0);
		}
		final LinearLayout view = (LinearLayout) cu.CreateViewByInflater(
				R.layout.yunshugongsi_titel_info2, parentView);
		view.setTag(tag);
		if (isNeedChangeBg) {
			view.setBackgroundColor(getActivity().getResources().getColor(
					R.color.titlebar_color_bg));
		}

		holder.initWeight(view).setValue(json);
		// Records the shown carrier, so even the fallback choice becomes the group's
		// WuliuCompanyID on submit.
		chengyunshang_map.put(tag, json.getString("ID"));
		// 重新刷一次布局 使其变成均分宽度
		initwuliuItem(view);
		if (view != null) {
			// Children take no focus, so a tap anywhere on the header reaches its own listener.
			view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An editable header reloads the carrier list under the second token; the
					// reply opens the popup over this header.
					if(isEdit){
						
						wuliuView = view;
						getWuLiuGongSi("ZgdzwzGetWuliuInfo2", mid);
					}
				}
			});
			parentView.addView(view);
		}

	}

	private void initwuliuItem(ViewGroup view) {
		// Zero width with weight 1 splits the row equally, e.g. three children get a third each;
		// every child is cast to TextView.
		LayoutParams lp = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		for (int i = 0; i < view.getChildCount(); i++) {
			((TextView) view.getChildAt(i)).setLayoutParams(lp);
		}

	}

	/**
	 * 生成物流公司选项
	 * 
	 * @param v
	 */
	private void initPop(View v) {
		// The popup takes the header's width and sits at the bottom center of the window.
		mSpinerPopWindow.setTargetView(v);
		mSpinerPopWindow.setWidth(v.getWidth());
		mSpinerPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 返回当前收发货单数据
	 */
	@Override
	public HashMap<String, Object> getFragmentValue() {
		// params is shared with the request builders, so it is cleared first; the returned map is
		// that same object.
		params.clear();
		// With carriers required (ID not -2) and none defined, a dialog offers the carrier screen
		// and the returned map stays empty.
		if (wuLiuCompanyID != -2 && wuliu_jsonarr.length() == 0) {
			new AlertDialog.Builder(cxt).setTitle("警告,请先添加物流公司")
					.setMessage("是否跳转到物流公司页面")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							setWuLiuGongsi();

						}
					}).setNegativeButton("取消", null).show();
		}
		else {
			// 买家
			if (isSeller == 0) {
				// Buyers submit receipt rows and sellers submit shipment rows, both under
				// SalesDetail.
				if (!map2JsonString(ordersh_map).equals("-1")) {

					params.put("SalesDetail", map2JsonString(ordersh_map));
				}
			} else {
				// 发货
				if (!map2JsonString(orderfh_map).equals("-1")) {

					params.put("SalesDetail", map2JsonString(orderfh_map));
				}
			}
		}
		return params;

	}

	/**
	 * 设置物流公司
	 */
	private void setWuLiuGongsi() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), WuLiuGongSiActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reloads the carrier list, and through the chain the order data, whatever
		// the result code.
		if (requestCode == 1) {
			getWuLiuGongSi("ZgdzwzGetWuliuInfo", mid);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == add_fh.getId()) {
			// The add request sends the order's ddid as OrderId.
			FaHuoDan(bundle, "ZgdzwzOrderAddFhInfo", bundle.getString("ddid"));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The delete request sends the orderID set by the last long press.
		FaHuoDan(bundle, "ZgdzwzOrderDelFhInfo", orderID);
	}

	@Override
	public boolean onLongClick(View v) {
		if (isSeller == 1) {
			// Takes the group key from the pressed view's tag.
			orderID = v.getTag().toString();
			new AlertDialog.Builder(cxt).setTitle("是否删除这个发货单")
					.setIcon(android.R.drawable.ic_dialog_info).setNeutralButton("确定", this)
					.setNegativeButton("取消", null).show();
		}
		return true;
	}

	private void getData(Bundle bundle, String action) {
		// OrderId and DdId both carry ddid; the action doubles as the reply token.
		params.clear();
		params.put("action", action);
		params.put("OrderId", bundle.getString("ddid"));
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, action, params, "ORDERBY");
	}

	/**
	 * 是否显示添加发货单按钮 和验收按钮
	 * 
	 * @param bundle
	 * @param action
	 */
	private void GetDDYanShouStatus(Bundle bundle, String action) {
		params.clear();
		params.put("action", action);
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, action, params, "ORDERBY");
	}

	/**
	 * 获取物流公司列表
	 * 
	 * @param token
	 * @param mid
	 */
	private void getWuLiuGongSi(String token, String mid) {
		params.clear();
		// The action is fixed, and only the token differs; it tells onTaskComplete whether to
		// store the list or open the popup.
		params.put("action", "ZgdzwzGetWuliuInfo");
		params.put("SignCS", "0000");
		params.put("Mid", mid);
		params.put("GUID", "-1");
		httpRequestHelper.getWare(this, token, params, "ORDERBY");
	}

	/**
	 * 增加或删除发货单
	 * 
	 * @param bundle
	 * @param action
	 * @param OrderId
	 */
	private void FaHuoDan(Bundle bundle, String action, String OrderId) {
		// For delete, OrderId is a group key; for add, it is ddid.
		params.clear();
		params.put("action", action);
		params.put("OrderId", OrderId);
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, action, params, "ORDERBY");
	}

	/**
	 * Builds {groupKey: {"sales": [rows], "WuliuCompanyID": id}}, each row holding OrderDetailId,
	 * JianZhong, ShuLiang, JianShu, HuoHao and Ddid, read from the view's current text and from
	 * the tag of its info view; the lookups have no null checks.
	 */
	private String map2JsonString(Map<String, Map<String, ViewGroup>> map2) {
		JSONObject jsonobj = new JSONObject();

		// 第一层map
		for (Entry<String, Map<String, ViewGroup>> entry : map2.entrySet()) {

			try {
				Map<String, ViewGroup> tmp = entry.getValue();
				JSONArray objarr2 = new JSONArray();
				for (Entry<String, ViewGroup> entry2 : tmp.entrySet()) {

					JSONObject obj2 = new JSONObject();
					ViewGroup ll_tmp = entry2.getValue();

					EditText jiazhong = (EditText) ll_tmp
							.findViewById(R.id.jianzhong);
					EditText jianshu = (EditText) ll_tmp
							.findViewById(R.id.jianshu);
					EditText shuliang = (EditText) ll_tmp
							.findViewById(R.id.shuliang);
					EditText huohao = (EditText) ll_tmp
							.findViewById(R.id.huohao);
					obj2.put("OrderDetailId", entry2.getKey());
					obj2.put("JianZhong", jiazhong.getText());
					obj2.put("ShuLiang", shuliang.getText());
					obj2.put("JianShu", jianshu.getText());
					obj2.put("HuoHao", huohao.getText());
					obj2.put("Ddid",
							ll_tmp.findViewById(R.id.info).getTag());
					// 新添加的发货行以"-1"提交
					if (entry2.getKey().contains("-")) {
						obj2.put("OrderDetailId", "-1");
					}
					objarr2.put(obj2);
				}
				JSONObject salesDetail_Arr = new JSONObject();
				salesDetail_Arr.put("sales", objarr2);
				// Comes from chengyunshang_map; it is null, and so left out by org.json, when the
				// group never got a header.
				salesDetail_Arr
						.put("WuliuCompanyID",
								chengyunshang_map.get(entry.getKey()));
				jsonobj.put(entry.getKey(), salesDetail_Arr);
				Log.e(TAG, "生成的参数" + objarr2.toString());
			} catch (JSONException e) {
				// A JSON error skips only the current group.
				e.printStackTrace();
			}

		}
		return jsonobj.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListViewItemClick(View view, Object slectObj, int position) {
		// The view is the header passed as the popup target, and its tag is the group key;
		// choosing a carrier for group "12" stores its ID under "12" and refills that header.
		JSONObject obj = (JSONObject) slectObj;
		LinearLayout ll = (LinearLayout) view;
		// 该列的供货商ID
		String tag = ll.getTag() + "";
		try {
			chengyunshang_map.put(tag, obj.getString("ID"));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		holder = WuliuInfoHolderView.getInstance(wu);
		holder.initWeight(ll).setValue(obj);
	}
	
	//验收监听事件接口
	public interface YanShouCallBack{
		public void yanshou();
	}
	
	private YanShouCallBack yanShouCallBack;
	
	/**
	 * Stores the listener, replacing any earlier one.
	 */
	public void setYanshouListenser(YanShouCallBack yanShouCallBack) {
		this.yanShouCallBack = yanShouCallBack;
	}
	
}
