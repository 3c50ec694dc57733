/*
 * Builds the form for publishing or editing trade resources. The form has a header of order terms
 * (quote style, bargaining, dates, warehouse, payment) above a swipeable list of resource rows
 * whose columns depend on the product code. On a new publish the form starts with one blank row;
 * on an update it fetches the stored record and builds and fills the form only when that reply
 * arrives. Every server call passes a token to httpRequestHelper, and onTaskComplete picks its
 * branch by that token, so most state changes happen there. Submitting checks the header with
 * isNull and the rendered rows with itemHas, then packs header, rows and the bidding sub-form's
 * parameters into one request.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuLayout;
import com.handmark.pulltorefresh.library.swipemenu.SwipeMenuListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.JiaoHuoDiZhiActivity;
import com.lorrarel.www.activity.MyGongYingShangActivity;
import com.lorrarel.www.activity.SearchPcgActivity;
import com.lorrarel.www.activity.SearchWareActivity;
import com.lorrarel.www.activity.SendSmsToMemberActivity;
import com.lorrarel.www.adapter.FaBuResAdapter;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DateTimePickDialogUtil;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布资源Fragment
 */
public class FaBuResDetailsFragment extends BaseFragment implements ICustomCallBack.onListViewItemClickListener,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, SwipeMenuListView.OnMenuItemClickListener,
		DialogCallBack, FaBuResAdapter.ContactInterface {

	private LinearLayout fl_rootview;

	/**
	 * Picker TextViews keep the label the user sees as text and the code sent to the server as
	 * tag; isNull checks the texts, fabu_Res sends the tags.
	 */
	private TextView tv_BaojiaStyle, tv_ShouQuanJiaoYiType, tv_PickupStyle, tv_cangkuming, tv_CanBargain, tv_JJMode,
			tv_StartTime, tv_EndTime, tv_DeliveryDate, tv_DingXiangChangJia;

	private DateTimePickDialogUtil dtpd;

	private RadioGroup rg_PayType, rg_CanQiaTan, rg_DeliveryType;

	private EditText et_Heave, et_YuFuRate, et_city, et_psw, et_dabaoRemark;

	private Button btn_submit, btn_submit2, btn_submit3;

	private PullToRefreshSwipeListView mySwipeListView;

	private View header, header2;

	private AlertDialog_PSW dialog_psw;

	private LinearLayout ll_parentView, pic_ll, ll_DingXiangView, ll_jjmode, ll_dabaoRemark;

	private SwipeMenuListView res_listView;

	private SwipeMenuCreator creator;

	private CheckBox cb_DingXiang;

	private SwipeMenuItem delMenuItem = null;

	private SwipeMenuItem addMenuItem = null;

	/**
	 * Arguments cached in onCreate. KEY_FLAG must be present, because onCreateView calls equals on
	 * it; KEY_STATUS is read by initBtn.
	 */
	private Bundle bundle;

	/**
	 * Request tokens: each request sends one of these, and onTaskComplete compares the token to
	 * decide how to handle the reply.
	 */
	private static final String TOKEN_WARE = "getware";

	private static final String TOKEN_DATA = "getdate";

	private static final String TOKEN_GETLASTDATA = "ZgdzwzGetLastResources";

	private static final String TOKEN_DEL = "deldate";

	private ImageButton btn_add_res, btn_download_res;

	private JingjiaUpdateFragment fragment;

	private static final String TOKEN_SHANGJIA = "shangjia";

	private static final String TOKEN_XIAJIA = "xiajia";

	private static final String TOKEN_BUBAOCUN = "bubaocun";

	private static final String TOKEN_CRM = "ZgdzwzIsCrmgGroup";

	private static final String TOKEN_SEARCH_PCG = "search_pcg";

	public static final String TOKEN_CANSENDSMS = "cansendsms";

	/**
	 * Stays -1 until the CRM group reply arrives. Status 0 switches member-type labels to
	 * shouquanjiaoyi_map2, and any value other than -1 stops onClick from opening the member-type
	 * picker.
	 */
	private int isCrm = -1;

	/**
	 * Trade type "1", "2" or "3". On publish it comes from the arguments; on update initValue maps
	 * SalesType 5/2/8 to 1/2/3, and onTaskComplete then replaces it with TradeType. It picks the
	 * title, the bidding-mode map and whether directed purchase is offered.
	 */
	private String type = null;

	private String TradeType = null;

	/**
	 * Product codes compared with pinming in initTitle(String) to choose the row layout; any code
	 * not listed here falls to the gangcai layout.
	 */
	private String PM_MEITAN = "1";

	private String PM_JIAOTAN = "2";

	private String PM_SHUILI = "3";

	private String PM_JINSHU = "4";

	private String PM_KUANGSHI = "5";

	/**
	 * "-1" marks a record not yet saved on the server. The id is sent with a single-row publish
	 * and with take-down.
	 */
	private String SaleDetailID = "-1";

	/**
	 * Id of the row waiting for password confirmation; callback reads it once the password dialog
	 * returns.
	 */
	private String del_SaleDetailID = "-1";

	/**
	 * Becomes "1" or "0" only when the directed-purchase box is toggled; if never touched it stays
	 * empty and is sent that way.
	 */
	private String IsDingXiang = "";

	private String DingXiangMid = "";

	/**
	 * Stamped on new blank rows: "-1" on publish, replaced by the first row's SalesID when
	 * initDatas reads a stored record carrying StoreType.
	 */
	private String SalesID = "-1";

	/**
	 * Warning text set by itemHasValue when ore indicators are blank. When it is non-null for an
	 * ore product, submitting asks for confirmation first. Cleared by initKuangShiFaBu and
	 * fabu_Res.
	 */
	private String KuangShiMsg = null;

	private TextView tv_search;

	public static final String SIDS_FLAG = "sids_flag";

	public static final String KEY_FLAG = "key_flag";

	public static final String KEY_SID = "SaleDetailID";

	public static final String KEY_FLAG_UPDATE = "update";

	public static final String KEY_FLAG_SUBMIT = "submit";

	public static final String KEY_STATUS = "Status";

	public static final String CHOOSELIST_FLAG = "chooseList";

	private static final String TAG = "FaBuResDetailsFragment";

	/**
	 * Public static array filled from the keyword-search reply just before SearchPcgActivity
	 * starts; the bundle handed to that activity carries no data.
	 */
	public static JSONArray arr = null;

	private String City = "";

	/**
	 * Warehouse id returned by the warehouse picker (request 1004), sent as WareId.
	 */
	private String cangku_id;

	/**
	 * Search column (1, 2 or 3) that the row asked about; onActivityResult uses it to choose its
	 * branch when writing the chosen text back into tv_search.
	 */
	private String pcg_type = null;

	/**
	 * "0" until the CanSendSmsForJingJia reply arrives; "1" lets a successful publish open the SMS
	 * screen.
	 */
	private String CanSendSms = "0";

	/**
	 * Read from KEY_STATUS: 1 not listed, 2 listed, 3 taken down. Bundle.getInt gives 0 when the
	 * key is absent, which matches none of these.
	 */
	private int shangjiaStatus = -1;

	/**
	 * ShangJiaStatus values sent by publish ("1") and save-only ("0"); "2" is sent as XiaJia by
	 * take-down.
	 */
	private static final String SHANGJIA = "1";

	private static final String XIAJIA = "2";

	private static final String BAOCUNBUSHANGJIA = "0";

	private static final int FLAG_WSJ = 1;

	private static final int FLAG_YSJ = 2;

	private static final int FLAG_YXJ = 3;

	private static final String PINMING = "1";

	private static final String CAIZHI = "2";

	private static final String GUIGE = "3";

	private static final String FLAG_JINGJIA = "2";

	private String pinming, baoJiaFangShi;

	/**
	 * "1" publishes only the first row and hides add, download and the swipe items; "3" shows the
	 * packing remark; other values send every row.
	 */
	private String fabu_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Sent before the view exists. Its reply only writes CanSendSms, so it needs none of the
		// widgets created below.
		CanSendSmsForJingJia();

		View view = inflater.inflate(R.layout.fabuziyuan_detail_layout, null);
		// The base-info header is inflated once and attached to the list in initListView.
		header = inflater.inflate(R.layout.fabuziyuan_baseinfo_layout, null);
		// 发布
		if (bundle.getString(KEY_FLAG).equals(KEY_FLAG_SUBMIT)) {
			// Publish path: product code, trade type and publish mode come from the arguments.
			// They must be present, because initTitle, setDingXiang and the checks below call
			// equals on them.
			pinming = bundle.getString("pinzhong");
			type = bundle.getString("type");
			fabu_type = bundle.getString("fabutype");

			initTitle(view);

			try {
				// init reads type and pinming through its helpers, so both must be set before this
				// call.
				init(view, null);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			btn_submit3.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.VISIBLE);

			ll_dabaoRemark.setVisibility(View.GONE);

			// Mode "1" hides adding rows and loading the last publish, matching the single-row
			// request that fabu_Res builds for it.
			if (fabu_type.equals("1")) {// 重复发布
				btn_add_res.setVisibility(View.GONE);
				btn_download_res.setVisibility(View.GONE);
			} else {
				if (fabu_type.equals("3")) {
					ll_dabaoRemark.setVisibility(View.VISIBLE);
				}
				btn_add_res.setVisibility(View.VISIBLE);
				btn_download_res.setVisibility(View.VISIBLE);
			}
			try {
				// The list starts with one blank row whose SalesID is "-1".
				initAdapter(adapter, addResDetail(SalesID));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {// 更新
			// Update path: the view is returned empty. getData's reply later runs init on
			// getView() and fills every field.
			SaleDetailID = bundle.getString(KEY_SID);

			getData(SaleDetailID);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	/**
	 * 初始化竞价信息
	 * 
	 * @param json
	 */
	private void initJingJiaView(JSONObject json) {
		// The bidding sub-form always starts in not-listed mode (FLAG_WSJ) with both visibility
		// flags GONE, fed the loaded record (null on publish), and it replaces whatever the
		// container held. fabu_Res takes extra parameters from it and initBtn may lock it, so it
		// must exist before initBtn runs.
		fragment = JingjiaUpdateFragment.newInstance(View.GONE, View.GONE, json, FLAG_WSJ);
		getFragmentManager().beginTransaction().replace(R.id.fubajingjiaFragment, fragment).commit();
	}

	private void initTitle(View view) {
		// Type values other than "1", "2" and "3" leave the activity title unchanged.
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
		if (type.equals("1")) {
			tv_titleaname.setText(getResources().getString(R.string.xhxs));
		} else if (type.equals("2")) {
			tv_titleaname.setText(getResources().getString(R.string.xhcg));
		} else if (type.equals("3")) {
			tv_titleaname.setText(getResources().getString(R.string.gcwlcg));
		}

	}

	private void init(View view, JSONObject json) throws JSONException {
		mySwipeListView = (PullToRefreshSwipeListView) view.findViewById(R.id.res_list);
		mySwipeListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// A new popup and new adapters are created on each init, so reloading through TOKEN_DATA
		// replaces the previous ones.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setOnListViewListListener(this);
		adapter2 = new SpinerPopSingleAdpater(getActivity());
		adapter2.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		adapter = new FaBuResAdapter(getActivity());
		((FaBuResAdapter) adapter).setCallBack(this);
		pic_ll = (LinearLayout) view.findViewById(R.id.pic_ll);
		initRootView(view, json);
		// Both swipe buttons get width 90.
		initMenuItem(90, 90);

	}

	private void initMenuItem(final int delWidth, final int addWidth) {
		delMenuItem = createItem(R.drawable.ic_delete, R.color.red, delWidth);
		addMenuItem = createItem(R.drawable.add, R.color.header_color_bg, addWidth);
		// Every row's menu receives the same two item instances, delete first (index 0) and add
		// second (index 1); onMenuItemClick switches on those indexes. fabu_type is read when each
		// menu is built, so in mode "1" rows get no menu at all.
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				if (!fabu_type.equals("1")) {
					menu.addMenuItem(delMenuItem);
					menu.addMenuItem(addMenuItem);
				}

			}
		};
		res_listView.setMenuCreator(creator);
		res_listView.setOnMenuItemClickListener(this);
	}

	private SwipeMenuItem createItem(int Icon, int color, int width) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
		deleteItem.setBackground(color);
		deleteItem.setWidth(width);
		deleteItem.setIcon(getResources().getDrawable(Icon));
		return deleteItem;
	}

	/**
	 * Order matters: the list is taken first because initTitle(pinming) adds header2 to it, and
	 * initJingJiaView runs before initBtn because initBtn may call fragment.setEdit.
	 */
	private void initRootView(View view, JSONObject json) throws JSONException {
		ll_parentView = (LinearLayout) view.findViewById(R.id.parentView);
		res_listView = mySwipeListView.getRefreshableView();
		res_listView.removeAllViewsInLayout();
		initListView();
		fl_rootview = (LinearLayout) view.findViewById(R.id.rootview);
		et_psw = (EditText) view.findViewById(R.id.psw);
		btn_submit = (Button) view.findViewById(R.id.submit);
		btn_submit2 = (Button) view.findViewById(R.id.submit2);
		btn_submit3 = (Button) view.findViewById(R.id.submit3);
		btn_add_res = (ImageButton) view.findViewById(R.id.add_res);
		btn_download_res = (ImageButton) view.findViewById(R.id.download_res);

		initTitle(pinming);
		initPop(view);
		initShiJianKongJian(view);
		initJiBenKonajian(view);
		initRadiGroup(view);
		setDingXiang();
		initJingJiaView(json);
		initBtn(json);

		// 按钮可拖动
		initAnimation(btn_add_res);
		initAnimation(btn_download_res);

	}

	private void initListView() {
		// Removing the header before adding it keeps a single copy when init runs again.
		res_listView.removeHeaderView(header);
		res_listView.addHeaderView(header);
		res_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Maps the product code to a column header and a row layout; for example "3" gives the shuili
	 * header and FaBuResAdapter.SHUILI, while an unmatched code gives gangcai. adapter.setLayout
	 * runs before any rows are set so rows render with the matching columns.
	 */
	private void initTitle(String pm) {
		int titleLayoutId = 0, layoutId = 0;
		if (pm.equals(PM_MEITAN)) {
			titleLayoutId = R.layout.fabu_meitan_res_info_layout;
			layoutId = FaBuResAdapter.MEITAN;
		} else if (pm.equals(PM_JIAOTAN)) {
			titleLayoutId = R.layout.fabu_jiaotan_res_info_layout;
			layoutId = FaBuResAdapter.JIAOTAN;
		} else if (pm.equals(PM_JINSHU)) {
			titleLayoutId = R.layout.fabu_jinshu_res_info_layout;
			layoutId = FaBuResAdapter.JINSHU;
		} else if (pm.equals(PM_SHUILI)) {
			titleLayoutId = R.layout.fabu_shuili_res_info_layout;
			layoutId = FaBuResAdapter.SHUILI;
		} else if (pm.equals(PM_KUANGSHI)) {
			titleLayoutId = R.layout.fabu_kuangshi_res_info_layout;
			layoutId = FaBuResAdapter.KUANGSHI;
		} else {
			titleLayoutId = R.layout.fabu_gangcai_res_info_layout;
			layoutId = FaBuResAdapter.GANGCAI;
		}
		adapter.setLayout(layoutId);

		// The previous column header is removed first, so switching product (for example after
		// loading the last publish) leaves only one.
		if (header2 != null) {
			res_listView.removeHeaderView(header2);
		}
		header2 = View.inflate(getActivity(), titleLayoutId, null);
		res_listView.addHeaderView(header2);

		ll_parentView.removeAllViews();

		// A second inflation of the same header layout goes into the cleared ll_parentView at
		// index 0.
		ll_parentView.addView(cu.CreateViewByInflater(titleLayoutId, null), 0);

	}

	/**
	 * 接受传来的信息，并封装按钮
	 * 
	 * @param json
	 * @throws JSONException
	 */
	private void initBtn(JSONObject json) throws JSONException {
		btn_add_res.setOnClickListener(this);
		btn_download_res.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_submit2.setOnClickListener(this);
		btn_submit3.setOnClickListener(this);
		// Status picks the button: 1 or 3 shows publish; 2 shows take-down and locks row editing.
		// On the publish path onCreateView then shows publish and save regardless.
		shangjiaStatus = bundle.getInt(KEY_STATUS);
		// 未上架或已下架---显示发布按钮
		if (shangjiaStatus == FLAG_WSJ || shangjiaStatus == 3) {

			btn_submit.setVisibility(View.VISIBLE);

		}
		// 已上架---显示下架按钮
		else if (shangjiaStatus == FLAG_YSJ) {
			btn_submit2.setText(getResources().getString(R.string.submit_xiajia));
			btn_submit2.setVisibility(View.VISIBLE);
			// 已上架的资源不可编辑
			((FaBuResAdapter) adapter).setCanEdit(false);

			// json is null on publish, so this extra lock of the header fields and the bidding
			// sub-form only happens for a loaded record with StoreType "2".
			if (json != null && json.getString("StoreType").equals("2")) {

				cu.setEdit((ViewGroup) header, false);

				fragment.setEdit(false);

			}

		}
	}

	private void initJiBenKonajian(View view) {
		et_YuFuRate = (EditText) view.findViewById(R.id.YuFuRate);
		et_city = (EditText) view.findViewById(R.id.city);
		et_dabaoRemark = (EditText) view.findViewById(R.id.dabaoRemark);
		ll_dabaoRemark = (LinearLayout) view.findViewById(R.id.ll_dabaoremark);
		ll_jjmode = (LinearLayout) view.findViewById(R.id.ll_jjmode);
		ll_DingXiangView = (LinearLayout) view.findViewById(R.id.dingxing_view);
		tv_DingXiangChangJia = (TextView) view.findViewById(R.id.dingxiangcaigou);
		cb_DingXiang = (CheckBox) view.findViewById(R.id.isdingxiang);
	}

	private void initPop(View view) {
		tv_BaojiaStyle = (TextView) view.findViewById(R.id.BaojiaStyle);
		// 设置授权类型
		tv_ShouQuanJiaoYiType = (TextView) view.findViewById(R.id.ShouQuanJiaoYiType);
		tv_PickupStyle = (TextView) view.findViewById(R.id.PickupStyle);
		tv_cangkuming = (TextView) view.findViewById(R.id.cangkuming);
		tv_CanBargain = (TextView) view.findViewById(R.id.CanBargain);
		et_Heave = (EditText) view.findViewById(R.id.heave);

		tv_BaojiaStyle.setOnClickListener(this);
		tv_ShouQuanJiaoYiType.setOnClickListener(this);
		tv_cangkuming.setOnClickListener(this);
		tv_PickupStyle.setOnClickListener(this);
		tv_CanBargain.setOnClickListener(this);

	}

	private void initShiJianKongJian(View view) {
		tv_StartTime = (TextView) view.findViewById(R.id.StartTime);
		tv_EndTime = (TextView) view.findViewById(R.id.EndTime);
		tv_DeliveryDate = (TextView) view.findViewById(R.id.DeliveryDate);
		// 竞价模式
		tv_JJMode = (TextView) view.findViewById(R.id.JJMode);

		tv_StartTime.setOnClickListener(this);
		tv_EndTime.setOnClickListener(this);
		tv_DeliveryDate.setOnClickListener(this);
		tv_JJMode.setOnClickListener(this);
		// The picker helper gets the delivery-date view as its single-time target and the current
		// type, which is still null at this point on the update path.
		dtpd = new DateTimePickDialogUtil(getActivity());
		dtpd.setSingleTime(tv_DeliveryDate);
		dtpd.setType(type);
	}

	private void initRadiGroup(View view) {
		// The PayType listener is attached before the default checks below, so checking its first
		// button fires onCheckedChanged and sets the prepaid rate to 100.
		rg_PayType = (RadioGroup) view.findViewById(R.id.PayType);
		rg_PayType.setOnCheckedChangeListener(this);
		rg_CanQiaTan = (RadioGroup) view.findViewById(R.id.CanQiaTan);
		rg_DeliveryType = (RadioGroup) view.findViewById(R.id.DeliveryType);

		// 设置默认选中第一个
		((RadioButton) rg_PayType.getChildAt(0)).setChecked(true);
		((RadioButton) rg_CanQiaTan.getChildAt(0)).setChecked(true);
		((RadioButton) rg_DeliveryType.getChildAt(0)).setChecked(true);
	}

	/**
	 * <b>方法功能:</b>初始化显示
	 */

	private void initSpinerPopWindow(TextView v) {
		mSpinerPopWindow.setTargetView(v);
		mSpinerPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 设置定向采购
	 */
	private void setDingXiang() {
		// Only trade type "3" offers directed purchase. On the update path type is still null
		// during init, so initValue calls this again after mapping SalesType 8. The CRM query is
		// sent only from here, so isCrm stays -1 for the other types.
		if (type != null && type.equals("3")) {// 只有工程物流采购才有定向采购
			ll_DingXiangView.setVisibility(View.VISIBLE);
			tv_DingXiangChangJia.setOnClickListener(this);
			tv_DingXiangChangJia.setEnabled(false);
			cb_DingXiang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
					// Checking enables supplier selection; unchecking disables it and clears its
					// text and tag.
					if (paramBoolean) {
						IsDingXiang = "1";
						tv_DingXiangChangJia.setEnabled(true);

					} else {
						IsDingXiang = "0";
						tv_DingXiangChangJia.setEnabled(false);
						tv_DingXiangChangJia.setTag("");
						tv_DingXiangChangJia.setText("");

					}
				}
			});
			ZgdzwzIsCrmgGroup();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result is ignored. Success other than "1" shows the server Message, and JSON or
		// encoding errors are only printed.
		if (result != null) {
			try {
				if (result.getString("Success").equals("1")) {

					if (token.equals(TOKEN_WARE)) {
						// An empty warehouse list offers to open the delivery-address screen.
						// Otherwise the warehouse picker opens under request 1004, whose result
						// fills City and cangku_id.
						if (result.getJSONArray("Results").length() == 0) {

							new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage("是否跳转到交货地添加页面")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent intent = new Intent();
											intent.setClass(getActivity(), JiaoHuoDiZhiActivity.class);
											startActivity(intent);

										}
									}).setNegativeButton("取消", null).show();
						} else {
							Intent intent = new Intent();
							intent.setClass(getActivity(), SearchWareActivity.class);
							startActivityForResult(intent, 1004);
						}

					} else if (token.equals(TOKEN_DATA)) {
						// Update reply order: RescoureType picks the layout used inside init,
						// initDatas loads rows and publish mode, and initValue fills the header,
						// mapping SalesType to choose the bidding-mode labels. Only then is type
						// replaced by TradeType and the title set.
						pinming = result.getString("RescoureType");
						init(getView(), result);
						initDatas(result);
						initValue(result);
						type = result.getString("TradeType");
						initTitle(getView());

					} else if (token.equals(TOKEN_XIAJIA)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.xiajiachenggong, Toast.LENGTH_SHORT);
						getFragmentManager().popBackStack();

					}
					// 询价发送短信调用接口
					else if (token.equals(TOKEN_CANSENDSMS)) {
						CanSendSms = result.getString("CanSendSms");
					}

					else if (token.equals(TOKEN_SHANGJIA)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.shangjiachenggong, Toast.LENGTH_SHORT);
						// The SMS screen opens only when CanSendSms is "1", quote style tag is
						// "2", appType is neither "1" nor "3", and it is not a directed
						// engineering purchase (type "3" with IsDingXiang "1"). For example type
						// "2" with IsDingXiang "" opens it. The back stack pops either way.
						if (CanSendSms.equals("1") && tv_BaojiaStyle.getTag().toString().equals("2")
								&& !appType.equals("1") && !appType.equals("3")) {
							if (type == null || (!type.equals("3") || !IsDingXiang.equals("1"))) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString(SIDS_FLAG, result.getJSONArray("SIDs").toString());
								intent.setClass(getActivity(), SendSmsToMemberActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}

						}
						getFragmentManager().popBackStack();

					}

					else if (token.equals(TOKEN_GETLASTDATA)) {
						// The Resources string, after the two helper calls, must parse as a JSON
						// array of rows; an empty array only shows a toast.
						String str_json = cu.unzipString(wu.decode2Byte(result.getString("Resources")));
						JSONArray arr = null;
						arr = new JSONArray(str_json);
						if (arr.length() < 1) {
							ToastUtil.showMsg_By_ID(handInfo, R.string.shangcifabuweikong, Toast.LENGTH_SHORT);
						} else {
							// 业务类型为工程物流采购时，不能获取上次发布的金属资源
							if (type.equals("3") && result.getString("ResourceType").equals("4")) {

								ToastUtil.showMsg_By_String(handInfo, "金属没有工程采购!", Toast.LENGTH_SHORT);
							} else {
								// The layout is switched to the returned product before the rows
								// are loaded, so the adapter renders them with matching columns.
								pinming = result.getString("ResourceType");
								initTitle(pinming);
								initDatas(result);
							}

						}
					} else if (token.equals(TOKEN_DEL)) {
						ToastUtil.showMsg_By_String(handInfo, wu.decode2String(result.getString("Message")),
								Toast.LENGTH_SHORT);

					} else if (token.equals(TOKEN_BUBAOCUN)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.baocunchenggong, Toast.LENGTH_SHORT);

						getFragmentManager().popBackStack();

					} else if (token.equals(TOKEN_CRM)) {
						// Status 0 presets member type "4" from shouquanjiaoyi_map2. Any reply
						// moves isCrm off -1, which keeps the member-type picker closed from then
						// on.
						isCrm = result.getInt("Status");
						if (isCrm == 0) {
							tv_ShouQuanJiaoYiType.setText(Constant.shouquanjiaoyi_map2.get("4"));
							tv_ShouQuanJiaoYiType.setTag("4");

						}
					} else if (token.equals(TOKEN_SEARCH_PCG)) {

						// Assigns the static field, not a local, before starting the search screen
						// under request 1008.
						arr = result.getJSONArray("Results");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(getActivity(), SearchPcgActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1008);

					}

				} else {
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(result.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	}

	private void initDatas(JSONObject result) throws JSONException, UnsupportedEncodingException {
		ll_jjmode.setVisibility(View.GONE);
		// Same Resources unpacking as the last-publish reply. The bidding-mode row is hidden here,
		// and initValue shows it again for quote style "2".
		String str_json = cu.unzipString(wu.decode2Byte(result.getString("Resources")));
		JSONArray arr = null;
		arr = new JSONArray(str_json);
		// 根据返回值确定发布类型
		if (!result.isNull("StoreType")) {
			fabu_type = result.getString("StoreType");
			if (fabu_type.equals("0")) {
				fabu_type = 1 + "";
			} else {
				fabu_type = 3 + "";
			}
			SalesID = arr.getJSONObject(0).getString("SalesID");

		}

		else if (!result.isNull("Type")) {
			fabu_type = result.getString("Type");
		}

		// The add button is only ever shown here, never hidden; the download button is left as it
		// was.
		if (!fabu_type.equals("1")) {
			btn_add_res.setVisibility(View.VISIBLE);
		}
		if (fabu_type.equals("3")) {
			ll_dabaoRemark.setVisibility(View.VISIBLE);
		} else {
			ll_dabaoRemark.setVisibility(View.GONE);
		}

		initAdapter(adapter, arr);
	}

	/**
	 * 初始化数据
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */

	private void initValue(JSONObject result) throws JSONException, UnsupportedEncodingException {

		if (!result.isNull("Heavy")) {
			et_Heave.setText(result.getString("Heavy"));
		}

		// Server sales types are mapped to the form's trade types: 5 to 1, 2 to 2, 8 to 3. Other
		// values pass through unchanged.
		type = result.getString("SalesType");
		// 根据后面返回的值，达到与条目中获取type数值一致
		if (type.equals("5")) {
			type = "1";
		} else if (type.equals("2")) {
			type = "2";
		} else if (type.equals("8")) {
			type = "3";
			setDingXiang();
		}

		// setChecked fires the listener only if setDingXiang attached it, which the type-8 branch
		// above ensures, so IsDingXiang becomes "1" for such records.
		if (result.getInt("IsDingXiang") == 1) {
			cb_DingXiang.setChecked(true);
		}
		DingXiangMid = result.getString("DingXiangMid");
		tv_DingXiangChangJia.setText(wu.decode2String(result.getString("DingXiangCompanyName")));

		et_YuFuRate.setText(result.getString("YuFuRate"));
		et_city.setText(wu.decode2String(result.getString("City")));
		// 报价方式
		tv_BaojiaStyle.setText(Constant.baojiafangshi_map.get(result.getString("BaojiaStyle")));
		// 如果是竞价，则显示竞价模式
		if (result.getString("BaojiaStyle").equals("2")) {
			ll_jjmode.setVisibility(View.VISIBLE);

		}
		// 授权类型
		if (isCrm == 0) {

			// Member-type labels come from the CRM map only when the CRM reply has already set
			// isCrm to 0.
			tv_ShouQuanJiaoYiType.setText(Constant.shouquanjiaoyi_map2.get(result.getString("ShouQuanJiaoYiType")));
		} else {
			tv_ShouQuanJiaoYiType.setText(Constant.shouquanjiaoyi_map.get(result.getString("ShouQuanJiaoYiType")));
		}
		// 提货方式
		tv_PickupStyle.setText(Constant.tihuofangshi_map.get(result.getString("PickupStyle")));
		// 竞价模式，type为1时使用jingjiamoshi_map2
		if (type.equals("1")) {
			tv_JJMode.setText(Constant.jingjiamoshi_map2.get(result.getString("JJMode")));
		} else {
			tv_JJMode.setText(Constant.jingjiamoshi_map.get(result.getString("JJMode")));
		}
		// 交割仓库
		tv_cangkuming.setText(wu.decode2String(result.getString("WareId")));

		et_dabaoRemark.setText(wu.decode2String(result.getString("DaBaoRemark")));

		// 是否可议价
		tv_CanBargain.setText(Constant.yijia_map.get(result.getString("CanBargain")));

		/** 设置Tag */
		tv_BaojiaStyle.setTag(result.getString("BaojiaStyle"));
		// The tags carry the codes fabu_Res sends. The warehouse tag is reset to "", and the text
		// shows the stored warehouse value.
		tv_ShouQuanJiaoYiType.setTag(result.getString("ShouQuanJiaoYiType"));
		tv_PickupStyle.setTag(result.getString("PickupStyle"));
		tv_JJMode.setTag(result.getString("JJMode"));
		tv_cangkuming.setTag("");
		tv_CanBargain.setTag(result.getString("CanBargain"));

		tv_StartTime.setText(result.getString("StartTime"));
		tv_EndTime.setText(result.getString("EndTime"));
		tv_DeliveryDate.setText(result.getString("DeliveryDate"));

		// Radio groups are restored by matching the stored code against their first button's tag.
		whichRadioButtonChecked(rg_CanQiaTan, result.getString("CanQiaTan"));
		whichRadioButtonChecked(rg_DeliveryType, result.getString("DeliveryType"));
		whichRadioButtonChecked(rg_PayType, result.getString("PayType"));
	}

	private void whichRadioButtonChecked(RadioGroup rg, String tag) {
		// Any value other than the first button's tag checks the second button, so these groups
		// are expected to hold exactly two options.
		if (rg.getChildAt(0).getTag().equals(tag)) {
			((RadioButton) rg.getChildAt(0)).setChecked(true);
		} else {
			((RadioButton) rg.getChildAt(1)).setChecked(true);
		}

	}

	@Override
	public void onListViewItemClick(View view, Object data, int position) {
		// data is one entry of the option array shown by popListener. The text comes from the
		// adapter key, set to "value" there, and the tag from "ID"; lianDong then applies any side
		// effects.
		JSONObject json = (JSONObject) data;
		try {
			((TextView) view).setText(json.getString(adapter2.getKey()));
			view.setTag(json.getString("ID"));

			lianDong((TextView) view);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void lianDong(TextView tv) {
		// Only the quote-style picker has side effects. Tag "2" shows bidding mode, "3" hides it,
		// and both make the resource bargainable (tag "1"). Any other style hides bidding mode and
		// sets not bargainable (tag "2"), which makes itemHasValue require a non-zero price.
		if (tv == tv_BaojiaStyle) {
			baoJiaFangShi = tv.getTag().toString();
			if (tv.getTag().toString().equals("2") || tv.getTag().toString().equals("3")) {
				if (tv.getTag().toString().equals("2")) {
					ll_jjmode.setVisibility(View.VISIBLE);
					// 如果ScrollView获得焦点，则让et_psw失去焦点，否则当key变为标题的时候，会自动滚动到et_psw的位置，将标题遮挡住
					if (et_psw.isFocused()) {
						et_psw.clearFocus();
					}
				} else {
					ll_jjmode.setVisibility(View.GONE);

				}

				tv_CanBargain.setText("可议价");
				tv_CanBargain.setEnabled(true);
				tv_CanBargain.setTag("1");

			} else {
				// 如果ScrollView获得焦点，则让et_psw失去焦点，否则当key变为标题的时候，会自动滚动到et_psw的位置，将标题遮挡住
				if (et_psw.isFocused()) {
					et_psw.clearFocus();
				}
				ll_jjmode.setVisibility(View.GONE);
				tv_CanBargain.setText("不可议价");
				tv_CanBargain.setEnabled(true);
				tv_CanBargain.setTag("2");

			}

		}

	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id. A NumberFormatException from the number parsing in isNull or
		// itemHasValue ends here and shows the price-or-quantity toast.
		int id = v.getId();

		try {
			// 报价方式
			if (id == tv_BaojiaStyle.getId()) {
				popListener(v, cu.map2JsonArr(Constant.baojia_map));
			}
			// 授权类型
			else if (id == tv_ShouQuanJiaoYiType.getId()) {
				// The picker opens only while isCrm is -1. For appType "1" or "3", option "3" is
				// removed from the shared Constant map itself, so it stays removed for later uses
				// of that map.
				if (isCrm == -1) {
					if (appType.equals("1") || appType.equals("3")) {
						Constant.shouquanjiaoyi_map.remove("3");
						popListener(v, cu.map2JsonArr(Constant.shouquanjiaoyi_map));
					} else {
						popListener(v, cu.map2JsonArr(Constant.shouquanjiaoyi_map));
					}
				}
			}
			// 提货方式
			else if (id == tv_PickupStyle.getId()) {
				popListener(v, cu.map2JsonArr(Constant.tihuofangshi_map));
			}
			// 是否可以议价
			else if (id == tv_CanBargain.getId()) {
				popListener(v, cu.map2JsonArr(Constant.yijia_map));
			}
			// 竞价模式
			else if (id == tv_JJMode.getId()) {
				// The bidding-mode picker uses jingjiamoshi_map for trade type "2" and
				// jingjiamoshi_map2 for every other type.
				if (type.equals("2")) {
					popListener(v, cu.map2JsonArr(Constant.jingjiamoshi_map));
				} else {
					popListener(v, cu.map2JsonArr(Constant.jingjiamoshi_map2));
				}

			}

			else if (id == tv_cangkuming.getId()) {
				getWare();

			} else if (id == (tv_StartTime.getId())) {
				// Start and end times use minute precision and the delivery date uses days only;
				// the start picker is also handed the end-time view.
				dtpd.setDateFormat("yyyy-MM-dd HH:mm");
				dtpd.setTargetView(v, tv_EndTime);
				dtpd.showTime();
			} else if (id == tv_EndTime.getId()) {
				dtpd.setDateFormat("yyyy-MM-dd HH:mm");
				dtpd.setTargetView(v, null);
				dtpd.showTime();
			} else if (id == tv_DeliveryDate.getId()) {
				dtpd.setDateFormat("yyyy-MM-dd");
				dtpd.setTargetView(v, null);
				dtpd.showTime();
			} else if (id == btn_submit.getId()) {
				cu.hideInput(handInfo, v);
				// Publish flow: a password is required, then isNull must find no empty header
				// field, then every rendered row must pass itemHas. Ore products with a pending
				// warning go through the confirmation dialog instead of publishing directly.
				if (et_psw.getText().length() > 0) {
					// 判断数据是否为空
					if (!isNull()) {

						if (itemHas(res_listView)) {
							if (pinming.equals(PM_KUANGSHI) && KuangShiMsg != null) {
								initKuangShiFaBu(TOKEN_SHANGJIA, SHANGJIA, SaleDetailID);

							} else {
								fabu_Res(TOKEN_SHANGJIA, SHANGJIA, SaleDetailID);

							}
						}

					}

				} else {
					ToastUtil.showMsg_By_ID(handInfo, R.string.shurumima, Toast.LENGTH_SHORT);
				}

			}
			// 下架
			else if (id == btn_submit2.getId()) {
				cu.hideInput(handInfo, v);
				// Take-down only needs the password; no header or row checks run.
				if (et_psw.getText().length() > 0)
					ZgdzwzOnOffResource(XIAJIA, SaleDetailID);
				else
					ToastUtil.showMsg_By_ID(handInfo, R.string.shurumima, Toast.LENGTH_SHORT);
			}

			else if (id == btn_submit3.getId()) {
				cu.hideInput(handInfo, v);
				if (et_psw.getText().length() > 0) {

					if (!isNull()) {

						if (itemHas(res_listView)) {
							if (pinming.equals(PM_KUANGSHI) && KuangShiMsg != null) {

								initKuangShiFaBu(TOKEN_BUBAOCUN, BAOCUNBUSHANGJIA, SaleDetailID);

							} else {
								fabu_Res(TOKEN_BUBAOCUN, BAOCUNBUSHANGJIA, SaleDetailID);

							}
						}

					}

				} else {
					ToastUtil.showMsg_By_ID(handInfo, R.string.shurumima, Toast.LENGTH_SHORT);
				}

			} else if (id == btn_add_res.getId()) {

				// Adds a new blank row at the top of the list.
				initAdapter(adapter, addResDetail(SalesID));

			} else if (id == btn_download_res.getId()) {
				getLastRes();

			} else if (id == tv_DingXiangChangJia.getId()) {
				Log.e(TAG, "已经定向了");
				Intent intent = new Intent();
				intent.putExtra(CHOOSELIST_FLAG, true);
				intent.setClass(getActivity(), MyGongYingShangActivity.class);
				// Supplier picker under request 1; result code 10 fills the name and DingXiangMid.
				startActivityForResult(intent, 1);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			ToastUtil.showMsg_By_String(handInfo, getResources().getString(R.string.meiyoutianxie, "价格或数量"),
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 矿石指标有空值时的提示框，用户确认以后直接发布
	 * 
	 * @param token
	 * @param type
	 * @param SaleDetailID
	 */
	private void initKuangShiFaBu(final String token, final String type, final String SaleDetailID) {
		// The message is read when the dialog is built, so clearing KuangShiMsg right after show
		// leaves the dialog unchanged while the next validation rebuilds it. The neutral button
		// publishes with the same arguments.
		new AlertDialog.Builder(getActivity()).setTitle("警告").setMessage(KuangShiMsg)
				.setNegativeButton(getResources().getString(R.string.cancle), null)
				.setNeutralButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							fabu_Res(token, type, SaleDetailID);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}).show();
		KuangShiMsg = null;

	}

	/**
	 * 
	 * @param v
	 * @param jsons
	 */
	private void popListener(View v, JSONArray jsons) {

		// The single shared option adapter is reconfigured on every open with the new list and the
		// "value" display key.
		adapter2.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		adapter2.setList(jsons);
		adapter2.setKey("value");
		adapter2.notifyDataSetChanged();

		mSpinerPopWindow.setAdatper(adapter2);

		initSpinerPopWindow((TextView) v);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		int groupID = group.getId();
		// Only PayType reacts: the first option sets the prepaid rate to 100 and marks it
		// editable; any other option sets it to 0 and passes false.
		if (groupID == rg_PayType.getId()) {
			boolean isEdit = false;

			if (checkedId == group.getChildAt(0).getId()) {
				isEdit = true;
				et_YuFuRate.setText("100");
			} else {
				et_YuFuRate.setText("0");

			}

			cu.setEidtbleBackGroud(et_YuFuRate, isEdit);
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		Log.e(TAG, "店家了");
		// Index follows the order in the menu creator: 0 is delete, 1 is add.
		switch (index) {
		case 0:

			// While listed, rows already saved (SaleDetailID not "-1") cannot be deleted; rows
			// added locally still go through canDel.
			try {
				// 只有已上架时才会提示无法删除
				if (shangjiaStatus == FLAG_YSJ) {
					// tag为真实id时则不允许直接删除
					if (!(adapter.getList().getJSONObject(position).getString("SaleDetailID").equals("-1"))) {
						ToastUtil.showMsg_By_String(getActivity(), "已上架资源不能删除", Toast.LENGTH_SHORT);
					} else
						canDel(position);

				} else
					canDel(position);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 1:
			try {
				// Inserts a copy of the swiped row directly after it.
				initAdapter(adapter, addResDetail(SalesID, position));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
		pic_ll.setVisibility(View.VISIBLE);

	}

	@SuppressLint("NewApi")
	private void canDel(int position) throws JSONException {
		JSONArray arr = adapter.getList();
		// The last remaining row is never deleted.
		if (arr.length() == 1) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.delinfo, Toast.LENGTH_SHORT);
		} else {
			JSONObject json = arr.getJSONObject(position);
			String sid = null;
			if (!json.isNull("SaleDetailID"))
				sid = json.getString("SaleDetailID");
			else
				sid = "-1";
			del_SaleDetailID = sid;
			// Unsaved rows are removed locally at once. Saved rows need the password dialog and a
			// server delete, and stay in this list meanwhile. The list is re-set and the adapter
			// re-attached in both cases.
			if (del_SaleDetailID.equals("-1")) {
				List<JSONObject> list = cu.jsonArr2List(arr);
				list.remove(position);
				arr = cu.list2JsonArr(list);
				ToastUtil.showMsg_By_ID(handInfo, R.string.shanchuchenggong, Toast.LENGTH_SHORT);
			} else {

				dialog_psw = new AlertDialog_PSW(getActivity());
				dialog_psw.setCallBack(this);

				dialog_psw.showDialog();

				dialog_psw.setTitle(getResources().getString(R.string.dialog_title));
				dialog_psw.setMsg(getResources().getString(R.string.dialog_msg));

			}

			adapter.setList(arr);
			res_listView.setAdapter(adapter);
		}
	}

	@Override
	public void callback(Map<String, Object> map, View v) {
		// The entered "psd" value is sent as its MD5 hash together with the id stored by canDel.
		delRes(del_SaleDetailID, EncryptionUtil.md5(map.get("psd").toString()));

	}

	/**
	 * 创建没有base64的老json格式
	 * 
	 * @param arr
	 * @return
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private JSONArray createNoBase64(JSONArray arr) throws JSONException, UnsupportedEncodingException {
		// Builds a new array with each row passed through filterBase64, keeping row order.
		JSONArray jsonarr = new JSONArray();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject json = arr.getJSONObject(i);

			jsonarr.put(i, filterBase64(json));
		}
		return jsonarr;

	}

	/**
	 * 设置适配器数据
	 * 
	 * @param padpater
	 * @param arr
	 */
	private void initAdapter(ParentAdpater padpater, JSONArray arr) {
		// Sets rows on the given adapter but attaches the field adapter; every caller passes that
		// same field.
		padpater.setList(arr);
		res_listView.setAdapter(adapter);
	}

	/**
	 * 把有用的值提出来
	 * 
	 * @param jsontmp
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	private JSONObject filterBase64(JSONObject jsontmp) throws UnsupportedEncodingException, JSONException {

		// Copies only known keys. Text fields go through wu.decode2String, numeric ones are copied
		// unchanged, and "yongtu" is renamed "Yongtu". Any error is swallowed, returning whatever
		// was copied so far.
		JSONObject json = new JSONObject();
		try {

			if (!jsontmp.isNull("ResourceName"))
				json.put("ResourceName", wu.decode2String(jsontmp.getString("ResourceName")));
			if (!jsontmp.isNull("Material"))
				json.put("Material", wu.decode2String(jsontmp.getString("Material")));
			if (!jsontmp.isNull("Specification"))
				json.put("Specification", wu.decode2String(jsontmp.getString("Specification")));
			if (!jsontmp.isNull("Vd"))
				json.put("Vd", wu.decode2String(jsontmp.getString("Vd")));
			if (!jsontmp.isNull("Ad"))
				json.put("Ad", wu.decode2String(jsontmp.getString("Ad")));
			if (!jsontmp.isNull("Std"))
				json.put("Std", wu.decode2String(jsontmp.getString("Std")));
			if (!jsontmp.isNull("CSR"))
				json.put("CSR", wu.decode2String(jsontmp.getString("CSR")));
			if (!jsontmp.isNull("Factory"))
				json.put("Factory", wu.decode2String(jsontmp.getString("Factory")));
			if (!jsontmp.isNull("strength"))
				json.put("strength", wu.decode2String(jsontmp.getString("strength")));
			if (!jsontmp.isNull("xincengWeight"))
				json.put("xincengWeight", wu.decode2String(jsontmp.getString("xincengWeight")));
			if (!jsontmp.isNull("Price"))
				json.put("Price", jsontmp.getString("Price"));
			if (!jsontmp.isNull("Number"))
				json.put("Number", jsontmp.getString("Number"));
			if (!jsontmp.isNull("SalesID"))
				json.put("SalesID", jsontmp.getString("SalesID"));
			if (!jsontmp.isNull("SaleDetailID"))
				json.put("SaleDetailID", jsontmp.getString("SaleDetailID"));
			if (!jsontmp.isNull("yongtu"))
				json.put("Yongtu", jsontmp.getString("yongtu"));
			if (!jsontmp.isNull("Fe"))
				json.put("Fe", jsontmp.getString("Fe"));
			if (!jsontmp.isNull("SiO2"))
				json.put("SiO2", jsontmp.getString("SiO2"));
			if (!jsontmp.isNull("AL2O3"))
				json.put("AL2O3", jsontmp.getString("AL2O3"));
			if (!jsontmp.isNull("P"))
				json.put("P", jsontmp.getString("P"));
			if (!jsontmp.isNull("S"))
				json.put("S", jsontmp.getString("S"));
			if (!jsontmp.isNull("H2O"))
				json.put("H2O", jsontmp.getString("H2O"));
			if (!jsontmp.isNull("ShipName"))
				json.put("ShipName", wu.decode2String(jsontmp.getString("ShipName")));
			if (!jsontmp.isNull("ReMark"))
				json.put("ReMark", wu.decode2String(jsontmp.getString("ReMark")));

		} catch (Exception e) {
		}

		return json;

	}

	/**
	 * 发布
	 */
	private void fabu_Res(String token, String stutas, String sid) throws UnsupportedEncodingException {
		// params is shared with every other request, so it is cleared first. KuangShiMsg is reset
		// so the next validation recomputes it.
		params.clear();
		JSONArray arr = null;
		String Resources = null;
		arr = adapter.getList();
		KuangShiMsg = null;
		try {

			// Quote style "3" turns blank prices into 0 before the rows are packed.
			if (tv_BaojiaStyle.getTag().equals("3")) {
				setPrice();
			}

			// 重复发布的时候只发布第一条资源
			if (!fabu_type.equals("1")) {
				// Multi-row modes send every row packed into one Resources string. Mode "1"
				// flattens only the first row into params, adds SaleDetailID, and leaves Resources
				// null.
				Resources = wu.encodeString2Base2(cu.compress(createNoBase64(arr).toString()));
			} else {
				params.putAll(cu.json2Map(filterBase64(arr.getJSONObject(0))));
				params.put("SaleDetailID", sid);
			}
			// The password is sent as its MD5 hash.
			params.put("ComfirmPass", EncryptionUtil.md5(cu.filterNullTextView(et_psw)));
			params.put("TradeType", type);
			params.put("IsDingXiang", IsDingXiang);
			params.put("DingXiangMid", DingXiangMid);
			params.put("RescoureType", pinming);
			params.put("Resources", Resources);

			params.put("Heavy", cu.filterNullTextView(et_Heave));
			// 城市
			params.put("City", et_city.getText().toString());
			// 报价方式
			params.put("BaojiaStyle", cu.filterNullTagView(tv_BaojiaStyle));
			// 竞价模式
			params.put("JJMode", cu.filterNullTagView(tv_JJMode));
			// 可否议价
			params.put("CanBargain", cu.filterNullTagView(tv_CanBargain));
			// 开始时间
			params.put("StartTime", tv_StartTime.getText().toString());
			// 结束时间
			params.put("EndTime", tv_EndTime.getText().toString());
			// 类型
			params.put("ShouQuanJiaoYiType", cu.filterNullTagView(tv_ShouQuanJiaoYiType));
			// 支付方式
			params.put("PayType", cu.filterNullTagView(rg_PayType));

			// 预付款比例
			params.put("YuFuRate", et_YuFuRate.getText().toString());
			// 可否洽谈
			params.put("CanQiaTan", cu.filterNullTagView(rg_CanQiaTan));

			// 提货方式
			params.put("PickupStyle", cu.filterNullTagView(tv_PickupStyle));
			// 取货方式
			params.put("DeliveryType", cu.filterNullTagView(rg_DeliveryType));

			// 交货时间
			params.put("DeliveryDate", tv_DeliveryDate.getText());
			params.put("WareId", cangku_id);

			// 上架状态
			params.put("ShangJiaStatus", stutas);
			// 大包说明
			params.put("DaBaoRemark", et_dabaoRemark.getText());

			// The request is sent only when the bidding sub-form supplies parameters; otherwise
			// nothing is sent and no message appears.
			if (fragment.getParams() != null) {

				params.putAll(fragment.getParams());

				// action and Type are put after the sub-form's parameters, so they override any
				// same-named keys it returned.
				params.put("action", "ZgdzwzPublishResource");
				params.put("Type", fabu_type);
				httpRequestHelper.sendHTData2Server(this, token, params, "ORDERBY");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every row must have a Price key. Blank or whitespace-only prices become the number 0, for
	 * example "  " becomes 0; other values are left as they are.
	 */
	private void setPrice() throws JSONException {
		JSONArray arr = adapter.getList();
		for (int index = 0; index < arr.length(); index++) {
			JSONObject json = arr.getJSONObject(index);
			String Price = json.getString("Price");
			if (Price.trim().length() == 0) {
				json.put("Price", 0);
				arr.put(index, json);

			}

		}

	}

	private void getWare() {
		params.clear();
		params.put("action", "ZgdzwzGetWare");
		httpRequestHelper.sendHTData2Server(this, TOKEN_WARE, params, "ORDERBY");
	}

	/**
	 * Returns a new array one longer than the current list; a null list counts as empty. index -1
	 * prepends a blank row, and index i inserts a copy of row i right after it. Focus is taken off
	 * the add button.
	 */
	private JSONArray addResDetail(String sid, int index) throws JSONException {
		JSONArray arr = adapter.getList();
		JSONArray valuearr = new JSONArray();
		if (arr == null) {
			arr = new JSONArray();
		}
		JSONObject obj = null;
		if (index < 0) {
			obj = createValueJson(sid);
		} else
			obj = createValueJson2(arr.getJSONObject(index));
		btn_add_res.clearFocus();
		btn_add_res.setFocusable(false);
		btn_add_res.setFocusableInTouchMode(false);

		if (index == -1) {
			// Prepend: for rows [A,B,C] the result is [new,A,B,C].
			for (int i = 0; i < arr.length() + 1; i++) {
				if (i == 0) {
					valuearr.put(i, obj);
				} else {
					valuearr.put(i, arr.getJSONObject(i - 1));
				}

			}
		} else {
			// Insert: for [A,B,C] with index 1, i=0..1 copy A,B, i=2 places the copy, and i=3
			// takes C, giving [A,B,copy,C].
			for (int i = 0; i < arr.length() + 1; i++) {
				if (i <= index) {
					valuearr.put(i, arr.getJSONObject(i));
				} else if (i == index + 1) {
					valuearr.put(i, obj);
				} else {
					valuearr.put(i, arr.getJSONObject(i - 1));
				}

			}

		}

		return valuearr;

	}

	/**
	 * Always uses index -1, the prepend case.
	 */
	private JSONArray addResDetail(String sid) throws JSONException {

		return addResDetail(sid, -1);

	}

	/**
	 * Blank row template: every column is empty except SaleDetailID "-1" (unsaved) and yongtu "0".
	 */
	private JSONObject createValueJson(String sid) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("SalesID", sid);
		obj.put("SaleDetailID", "-1");
		obj.put("ResourceName", "");
		obj.put("Number", "");
		obj.put("Material", "");
		obj.put("Specification", "");
		obj.put("Vd", "");
		obj.put("Ad", "");
		obj.put("Std", "");
		obj.put("CSR", "");
		obj.put("strength", "");
		obj.put("xincengWeight", "");
		obj.put("yongtu", "0");
		obj.put("Factory", "");
		obj.put("Price", "");
		obj.put("Fe", "");
		obj.put("SiO2", "");
		obj.put("AL2O3", "");
		obj.put("P", "");
		obj.put("S", "");
		obj.put("H2O", "");
		obj.put("ShipName", "");
		obj.put("ReMark", "");
		return obj;
	}

	/**
	 * 新增资源
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	private JSONObject createValueJson2(JSONObject json) throws JSONException {
		// The copy is marked unsaved with SaleDetailID "-1". SalesID, ResourceName, Number and
		// Price must exist in the source row or getString throws; the other columns are copied
		// only when present.
		JSONObject obj = new JSONObject();
		obj.put("SalesID", json.getString("SalesID"));
		obj.put("SaleDetailID", "-1");
		obj.put("ResourceName", json.getString("ResourceName"));
		obj.put("Number", json.getString("Number"));
		if (!json.isNull("Material"))
			obj.put("Material", json.getString("Material"));

		if (!json.isNull("Specification"))
			obj.put("Specification", json.getString("Specification"));

		if (!json.isNull("Vd"))
			obj.put("Vd", json.getString("Vd"));
		if (!json.isNull("Ad"))
			obj.put("Ad", json.getString("Ad"));
		if (!json.isNull("Std"))
			obj.put("Std", json.getString("Std"));
		if (!json.isNull("CSR"))
			obj.put("CSR", json.getString("CSR"));
		if (!json.isNull("strength"))
			obj.put("strength", json.getString("strength"));
		if (!json.isNull("xincengWeight"))
			obj.put("xincengWeight", json.getString("xincengWeight"));
		if (!json.isNull("yongtu"))
			obj.put("yongtu", json.getString("yongtu"));

		if (!json.isNull("Factory"))
			obj.put("Factory", json.getString("Factory"));

		obj.put("Price", json.getString("Price"));
		if (!json.isNull("Fe"))
			obj.put("Fe", json.getString("Fe"));
		if (!json.isNull("SiO2"))
			obj.put("SiO2", json.getString("SiO2"));
		if (!json.isNull("AL2O3"))
			obj.put("AL2O3", json.getString("AL2O3"));
		if (!json.isNull("P"))
			obj.put("P", json.getString("P"));
		if (!json.isNull("S"))
			obj.put("S", json.getString("S"));
		if (!json.isNull("H2O"))
			obj.put("H2O", json.getString("H2O"));

		if (!json.isNull("ShipName"))
			obj.put("ShipName", json.getString("ShipName"));

		if (!json.isNull("ReMark"))
			obj.put("ReMark", json.getString("ReMark"));

		return obj;
	}

	/**
	 * 下架
	 */
	private void ZgdzwzOnOffResource(String type, String sid) {
		// Take-down request: XiaJia carries the status code and ComfirmPass the hashed password.
		params.clear();
		params.put("action", "ZgdzwzOnOffResource");
		params.put("SaleDetailID", sid);
		params.put("XiaJia", type);
		params.put("ComfirmPass", EncryptionUtil.md5(cu.filterNullTextView(et_psw)));
		httpRequestHelper.sendHTData2Server(this, TOKEN_XIAJIA, params, "ORDERBY");
	}

	/**
	 * 获取数据
	 */
	private void getData(String sid) {
		params.clear();
		params.put("action", "ZgdzwzGetResourceInfo");
		// The id is sent under the key SalesDetailID.
		params.put("SalesDetailID", sid);
		httpRequestHelper.sendHTData2Server(this, TOKEN_DATA, params, "ORDERBY");

	}

	/**
	 * 获取上次发布的数据
	 */
	private void getLastRes() {
		params.clear();
		params.put("action", "ZgdzwzGetLastResources");
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETLASTDATA, params, "ORDERBY");

	}

	/**
	 * 删除此条记录
	 */
	private void delRes(String SalesDetailID, String psw) {
		params.clear();
		params.put("action", "ZgdzwzDelResource");
		// Delete request with DeleteFlag "1"; the reply only shows the server message.
		params.put("DeleteFlag", "1");
		params.put("SalesDetailID", SalesDetailID);
		params.put("ComfirmPass", psw);
		httpRequestHelper.sendHTData2Server(this, TOKEN_DEL, params, "ORDERBY");

	}

	/**
	 * 判断是否是crm
	 */

	private void ZgdzwzIsCrmgGroup() {
		params.clear();
		params.put("action", "ZgdzwzIsCrmgGroup");
		// The CRM query passes "data" as the last argument, where the other requests pass
		// "ORDERBY".
		httpRequestHelper.sendHTData2Server(this, TOKEN_CRM, params, "data");

	}

	/**
	 * Checks only the children currently laid out, so rows scrolled off screen are not checked.
	 * With no SwipeMenuLayout child the result is false, and checking stops at the first failing
	 * row.
	 */
	private boolean itemHas(ListView list) throws JSONException {
		boolean b = false;
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof SwipeMenuLayout) {
				SwipeMenuLayout layout = (SwipeMenuLayout) list.getChildAt(i);
				b = itemHasValue(layout);
				if (!b)
					break;

			}
		return b;
	}

	/**
	 * Required fields are checked in a fixed order, each only if the row layout contains it. The
	 * first failure shows its toast and skips the remaining required checks, but the ore indicator
	 * checks at the end always run.
	 */
	private boolean itemHasValue(SwipeMenuLayout layout) {
		boolean b = true;
		TextView tv = null;
		tv = (TextView) layout.findViewById(R.id.ResourceName);
		if (tv != null) {
			b = hasValue(tv, "资源名称");
		}
		tv = (TextView) layout.findViewById(R.id.Material);
		if (tv != null && b) {
			b = hasValue(tv, "材质");
		}
		tv = (TextView) layout.findViewById(R.id.specification);
		if (tv != null && b) {
			b = hasValue(tv, "规格");
		}
		tv = (TextView) layout.findViewById(R.id.CSR);
		if (tv != null && b) {
			b = hasValue(tv, "反应后强度");
		}
		tv = (TextView) layout.findViewById(R.id.Vd);
		if (tv != null && b) {
			b = hasValue(tv, "挥发分");
		}
		tv = (TextView) layout.findViewById(R.id.Ad);
		if (tv != null && b) {
			b = hasValue(tv, "灰分");
		}
		tv = (TextView) layout.findViewById(R.id.Std);
		if (tv != null && b) {
			b = hasValue(tv, "全硫分");
		}
		tv = (TextView) layout.findViewById(R.id.strength);
		if (tv != null && b) {
			b = hasValue(tv, "强度");
		}
		tv = (TextView) layout.findViewById(R.id.xincengWeight);
		if (tv != null && b) {
			b = hasValue(tv, "镀层重量");
		}
		tv = (TextView) layout.findViewById(R.id.Factory);
		if (tv != null && b) {
			// The factory or origin field is required except for trade types "2" and "3" with
			// quote style "2".
			if (type.equals("2") || type.equals("3")) {
				if (!tv_BaojiaStyle.getTag().equals("2")) {
					b = hasValue(tv, pinming.equals(PM_KUANGSHI) ? "产地" : "厂家");
				}
			} else {
				b = hasValue(tv, pinming.equals(PM_KUANGSHI) ? "产地" : "厂家");

			}

		}
		tv = (TextView) layout.findViewById(R.id.Price);
		// Price is checked only when not bargainable (tag "2"): blank or 0 fails. Text such as
		// "abc" throws NumberFormatException, which onClick catches.
		if (tv != null && b) {
			// 不可议价时价格不能为空或0
			if (tv_CanBargain.getTag().equals("2") && (tv.getText().toString().trim().length() == 0
					|| Double.parseDouble(tv.getText().toString().trim()) == 0)) {
				ToastUtil.showMsg_By_String(handInfo, getResources().getString(R.string.meiyoutianxie, "价格"),
						Toast.LENGTH_SHORT);
				tv.requestFocus();
				tv.setFocusable(true);
				b = false;
			}

		}
		tv = (TextView) layout.findViewById(R.id.Number);
		// Quantity is always required and must not parse to 0.
		if (tv != null && b) {
			// 数量不能为空或0
			if (tv.getText().toString().trim().length() == 0
					|| Double.parseDouble(tv.getText().toString().trim()) == 0) {
				ToastUtil.showMsg_By_String(handInfo, getResources().getString(R.string.meiyoutianxie, "数量"),
						Toast.LENGTH_SHORT);
				tv.requestFocus();
				tv.setFocusable(true);
				b = false;
			}
		}
		tv = (TextView) layout.findViewById(R.id.yongtu);
		if (tv != null && b) {
			b = hasValue(tv, "用途");
		}
		tv = (TextView) layout.findViewById(R.id.tks_fe);
		if (tv != null && b) {
			b = hasValue(tv, "铁含量");
		}
		// 此处不做效度验证，只用做提醒
		tv = (TextView) layout.findViewById(R.id.tks_SiO2);
		// Blank ore indicators never fail the check; they only set KuangShiMsg so submit asks for
		// confirmation.
		if (tv != null) {
			if (tv.getText().toString().trim().length() == 0) {
				KuangShiMsg = "SiO2、AL2O3、P、S、H2O有空值,您确定要继续吗 ";

			}

		}
		tv = (TextView) layout.findViewById(R.id.tks_AL2O3);
		if (tv != null) {
			if (tv.getText().toString().trim().length() == 0) {
				KuangShiMsg = "SiO2、AL2O3、P、S、H2O有空值,您确定要继续吗 ";

			}

		}
		tv = (TextView) layout.findViewById(R.id.tks_P);
		if (tv != null) {
			if (tv.getText().toString().trim().length() == 0) {
				KuangShiMsg = "SiO2、AL2O3、P、S、H2O有空值,您确定要继续吗 ";

			}

		}
		tv = (TextView) layout.findViewById(R.id.tks_S);
		if (tv != null) {
			if (tv.getText().toString().trim().length() == 0) {
				KuangShiMsg = "SiO2、AL2O3、P、S、H2O有空值,您确定要继续吗 ";

			}

		}
		tv = (TextView) layout.findViewById(R.id.tks_H2O);
		if (tv != null) {
			if (tv.getText().toString().trim().length() == 0) {
				KuangShiMsg = "SiO2、AL2O3、P、S、H2O有空值,您确定要继续吗 ";

			}

		}
		return b;
	}

	/**
	 * 判断textview是否有值
	 * 
	 * @param tv
	 * @return
	 */
	private boolean hasValue(TextView tv, String msg) {
		// Trimmed empty text fails: a toast names the field, focus moves to it, and false is
		// returned.
		boolean b = false;
		if (tv.getText().toString().trim().length() < 1) {
			ToastUtil.showMsg_By_String(handInfo, getResources().getString(R.string.meiyoutianxie, msg),
					Toast.LENGTH_SHORT);
			tv.requestFocus();
			tv.setFocusable(true);
		} else {
			b = true;
		}
		return b;
	}

	/**
	 * Returns true when something is missing, reporting only the first empty field in this order.
	 * A prepaid rate over 100, for example 150, shows its own toast and leaves msg null;
	 * non-numeric text throws NumberFormatException to onClick.
	 */
	public boolean isNull() {
		String msg = null;
		boolean b = false;
		if (tv_BaojiaStyle.getText().toString().trim().length() == 0) {
			msg = "报价方式";
			b = true;
		}

		else if (tv_CanBargain.getText().toString().trim().length() == 0) {
			msg = "是否议价";
			b = true;
		} else if (tv_cangkuming.getText().toString().trim().length() == 0) {
			msg = "交割城市";
			b = true;

		} else if (tv_DeliveryDate.getText().toString().trim().length() == 0) {
			msg = "交割日期";
			b = true;

		} else if ((tv_EndTime.getText().toString().trim().length() == 0)) {
			msg = "结束时间";
			b = true;

		} else if (ll_jjmode.getVisibility() == View.VISIBLE
				&& tv_JJMode.getText().toString().trim().length() == 0) {
			msg = "竞价模式";
			b = true;

		} else if (tv_PickupStyle.getVisibility() == View.VISIBLE
				&& tv_PickupStyle.getText().toString().trim().length() == 0) {
			msg = "提货方式";
			b = true;

		}

		else if (tv_ShouQuanJiaoYiType.getText().toString().trim().length() == 0) {
			msg = "会员类型";
			b = true;

		} else if ((tv_StartTime.getText().toString().trim().length() == 0)) {
			msg = "开始时间";
			b = true;

		} else if (et_city.getText().toString().trim().length() == 0) {
			msg = "所在城市";
			b = true;
			et_city.setFocusable(true);

		} else if (et_YuFuRate.getText().toString().trim().length() == 0) {
			msg = "预付款比例";
			b = true;
			et_YuFuRate.setFocusable(true);

		} else if (Double.parseDouble(et_YuFuRate.getText().toString()) > 100) {
			msg = null;
			ToastUtil.showMsg_By_String(handInfo, "预付款比例不能大于100%", Toast.LENGTH_SHORT);
			b = true;
			et_YuFuRate.setFocusable(true);

		}
		if (msg != null) {
			ToastUtil.showMsg_By_String(handInfo, msg + "不能为空", Toast.LENGTH_SHORT);
		}

		return b;

	}

	/**
	 * 点击右上角的搜索
	 */
	@Override
	public void callBack(String type, TextView ed, TextView ed_pm) {
		// Row search callback: the target view and column type are kept so onActivityResult can
		// write the chosen text back.
		tv_search = ed;
		pcg_type = type;
		getdata(ed.getText().toString(), ed_pm.getText().toString(), pinming);

	}

	/**
	 * The parameter pinming shadows the field; PinZhongType receives the field's product code from
	 * callBack.
	 */
	private void getdata(String search, String pinming, String PinZhongType) {
		params.clear();
		params.put("action", "GetBizKeyResult");
		params.put("PinZhongType", PinZhongType);
		params.put("SearchCondiction", search);
		params.put("PinMing", pinming);
		params.put("Type", pcg_type);
		httpRequestHelper.sendHTData2Server(this, TOKEN_SEARCH_PCG, params, "ORDERBY");
	}

	/**
	 * 询价发送短信接口
	 */
	private void CanSendSmsForJingJia() {
		// Asks whether a bidding publish may notify members by SMS; the reply sets CanSendSms.
		params.clear();
		params.put("action", "CanSendSmsForJingJia");
		httpRequestHelper.sendHTData2Server(this, TOKEN_CANSENDSMS, params, "ORDERBY");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the supplier picker (result 10), 1004 the warehouse picker (result 1002),
		// and 1008 the keyword search (result 10086).
		if (requestCode == 1) {
			if (resultCode == 10) {
				Bundle bundle = data.getExtras();
				tv_DingXiangChangJia.setText(bundle.getString("Name"));
				DingXiangMid = bundle.getString("Mid");

			}
			// 判断是有交货地界面传递的值
		} else if (requestCode == 1004) {
			if (resultCode == 1002) {
				City = data.getStringExtra("City");
				cangku_id = data.getStringExtra("ID");
				tv_cangkuming.setText(City);
			}
		} else if (requestCode == 1008) {
			if (resultCode == 10086) {

				// The chosen text goes back into the row view that started the search for column
				// types 1, 2 and 3.
				if (pcg_type.equals("1")) {
					String search = data.getStringExtra("search");
					Log.e(TAG, "品名=" + search);
					tv_search.setText(search);

				} else if (pcg_type.equals("2")) {

					String search = data.getStringExtra("search");
					Log.e(TAG, "材质=" + search);
					tv_search.setText(search);
				} else if (pcg_type.equals("3")) {
					String search = data.getStringExtra("search");
					Log.e(TAG, "规格=" + search);
					tv_search.setText(search);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setBtn(View.GONE, View.GONE, View.GONE);
	}

	// 按钮拖动，松手后限制在父布局内
	private void initAnimation(View view) {
		// Makes a floating button draggable and clamps it inside its grandparent's bounds on
		// release.
		view.setOnTouchListener(new View.OnTouchListener() {

			int lastX = 0;
			int lastY = 0;
			int offX = 0;
			int offY = 0;
			// The bounds come from the grandparent. Its size is read again on every touch, since
			// at setup time it can still be 0 before layout.
			ViewGroup parent = (ViewGroup) view.getParent().getParent();
			int pwidth = parent.getWidth();
			int pheight = parent.getHeight();
			// 初始值一定要false
			boolean canPass = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				pwidth = parent.getWidth();
				pheight = parent.getHeight();
				Log.e(TAG, pwidth + "  " + pheight + "   " + v.getLeft() + "  " + v.getRight() + "  " + v.getTop()
						+ "  " + v.getBottom());
				boolean b = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Down resets the drag flag and records the touch point. It returns false so
					// the view still gets its normal press handling.
					canPass = false;
					lastX = x;
					lastY = y;
					break;

				case MotionEvent.ACTION_MOVE:
					Log.e(TAG, "SS");
					offX = x - lastX;
					offY = y - lastY;
					// Coordinates are relative to the view, so after moving it by the offset the
					// finger is back at lastX/lastY relative to it; that is why lastX and lastY
					// are not updated during moves.
					v.layout(v.getLeft() + offX, v.getTop() + offY, v.getRight() + offX, v.getBottom() + offY);
					canPass = true;
					v.setPressed(false);
					break;
				case MotionEvent.ACTION_UP:
					if (v.getRight() > pwidth) {

						Log.e(TAG, "1:" + v.getLeft() + "  " + v.getRight() + "  " + v.getTop() + "  " + v.getBottom());

						// Pulls the view back inside; for example with pwidth 1080 and width 90,
						// right 1120 becomes left 990 and right 1080. The other edges are clamped
						// the same way.
						v.layout(pwidth - v.getWidth(), v.getTop(), pwidth, v.getBottom());
					}
					if (v.getLeft() <= 0) {

						Log.e(TAG, "2:" + v.getLeft() + "  " + v.getRight() + "  " + v.getTop() + "  " + v.getBottom());

						v.layout(0, v.getTop(), v.getWidth(), v.getBottom());

					}
					if (v.getBottom() > pheight) {
						Log.e(TAG, "3:" + v.getLeft() + "  " + v.getRight() + "  " + v.getTop() + "  " + v.getBottom());

						v.layout(v.getLeft(), pheight - v.getHeight(), v.getRight(), pheight);
					}
					if (v.getTop() <= 0) {
						Log.e(TAG, "4:" + v.getLeft() + "  " + v.getRight() + "  " + v.getTop() + "  " + v.getBottom());

						v.layout(v.getLeft(), 0, v.getRight(), v.getHeight());
					}

					Log.e(TAG, canPass + "");
					// After a drag the release is consumed so the button's click does not fire; a
					// plain tap returns false and clicks normally.
					b = canPass;

					break;
				default:
					break;
				}
				return b;
			}
		});
	}

}
