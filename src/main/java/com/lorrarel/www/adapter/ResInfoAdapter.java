/*
 * Serves one list adapter for several screens: the caller picks a row layout with setLayout, and
 * getView chooses the matching HolderView implementation to bind each JSONObject of the list.
 * newInstance builds a fresh adapter on every call. setList and setLayout must both be called
 * before the list asks for rows, because getCount reads the list directly and inflation uses
 * layoutID. On the settlement layout, each row's price EditText gets a TextWatcher that reports
 * edited prices through the DialogCallBack set by setListener.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.CangChuWuLiuHolderView;
import com.lorrarel.www.holderview.DingDanZhuiZongHolderView;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.holderview.JiaoHuoDi_HolderView;
import com.lorrarel.www.holderview.JingJia_HolderView;
import com.lorrarel.www.holderview.ResHolderView;
import com.lorrarel.www.holderview.ResMangerHolderView;
import com.lorrarel.www.holderview.WuLiuGongSiHolderdetailView;
import com.lorrarel.www.holderview.YunShuInfoHolderView;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 归档页面公用适配器（整合了其他页面）
 **/
public class ResInfoAdapter extends ParentAdpater {
	// 交货地
	public static final int LAYOUT_WODEJIAOHUODI = R.layout.wodejiaohuodi_item_layout;
	// 物流公司详情
	public static final int LAYOUT_MYWULIUGONGSI = R.layout.wodewuliugongsi_item_layout;
	// 运输信息
	public static final int LAYOUT_YS = R.layout.yunshu_info_item;
	// 结算信息
	public static final int LAYOUT_JINGJIA = R.layout.orderdetail_jiesuaninfo_item;
	// 仓储物流
	public static final int LAYOUT_CCWL = R.layout.cangku_info_item;
	// 订单追踪
	public static final int LAYOUT_DINGDANZHUIZONG = R.layout.dingdanzhuizong_item_layout;
	// 采购需求归档
	public static final int LAYOUT_CAIGOUXUQIU = R.layout.caigouxuqiu_item_layout;
	
	
	/**
	 * Most recently created instance; each call builds a new one with the caller's Context.
	 */
	private static ResInfoAdapter adapter;
	private JSONArray list;
	private Context cxt;
	private DecodeAndEncodeUtil wu;
	/**
	 * Layout resource chosen by setLayout; getView inflates it and compares it with the LAYOUT_
	 * constants and the resinfo layouts to pick a holder.
	 */
	private int layoutID;
	/**
	 * Text of the last price field before an edit, written by beforeTextChanged and compared in
	 * afterTextChanged; a single field serves all rows.
	 */
	private String price_change = "";
	/**
	 * Receiver of edited prices, set through setListener.
	 */
	private DialogCallBack dcb;

	private ResInfoAdapter(Context cxt) {
		super(cxt);
		this.cxt = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	public static ResInfoAdapter newInstance(Context cxt) {
		adapter = new ResInfoAdapter(cxt);
		return adapter;
	}

	public void setList(JSONArray list) {
		this.list = list;
	}
	@Override
	public JSONArray getList() {
		return this.list;
	}

	public void setLayout(int layoutID) {
		this.layoutID = layoutID;
	}

	@Override
	public int getCount() {
		// Reads the list directly, so setList must be called before the adapter is attached.
		return list.length();
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject object = null;
		try {
			object = (JSONObject) list.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		// Recorded before convertView is replaced, so the price watcher below is added only to
		// freshly inflated rows.
		boolean created = convertView == null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(layoutID, null);
			// The holder type is chosen once per inflated row and kept in its tag; the settlement
			// and purchase-demand layouts both use JingJia_HolderView.
			if (layoutID == R.layout.resinfo_item
					|| layoutID == R.layout.resinfo_company_item) {// 资源归档
				holder = ResHolderView.getInstance(cxt);
			} else if (layoutID == R.layout.resmanger_item) {// 资源归档管理
				holder = ResMangerHolderView.getInstance(cxt);
			} else if (layoutID == LAYOUT_CCWL) {// 仓储物流
				holder = CangChuWuLiuHolderView.getInstance(wu);
			} else if (layoutID == LAYOUT_YS) {// 运输信息
				holder = YunShuInfoHolderView.getInstance(wu);
			} else if (layoutID == LAYOUT_WODEJIAOHUODI) {// 我的交货地
				holder = JiaoHuoDi_HolderView.getInstance(wu);
			} else if (layoutID == LAYOUT_DINGDANZHUIZONG) {// 订单追踪
				holder = DingDanZhuiZongHolderView.getInstance(wu);
			} else if (layoutID == LAYOUT_MYWULIUGONGSI) {// 物流公司详情
				holder = WuLiuGongSiHolderdetailView.getInstance(wu);
			} else if (layoutID == LAYOUT_JINGJIA) {// 结算信息
				holder = JingJia_HolderView.getInstance(cxt);
			} else if (layoutID == LAYOUT_CAIGOUXUQIU) {// 采购需求归档
				holder = JingJia_HolderView.getInstance(cxt);
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		try {
			// initWeight and setValue run on every bind, so each holder first finds its views in
			// this row and then fills them from this record.
			JSONObject map = (JSONObject) list.get(position);
			// 初始化view
			holder.initWeight(convertView);
			// 设置view值
			holder.setValue(map);

			// 调价
			if (layoutID == LAYOUT_JINGJIA && created) {
				// Adds the watcher once, when the row view is first created.
				initJingJiaView(holder);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 调价
	 * 
	 * @param holder
	 */
	private void initJingJiaView(final HolderView holder) {
		((JingJia_HolderView) holder).getET_JiaGe().addTextChangedListener(
				new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						Log.e("res", "变化:" + s);
						// Calls back only when the text after the edit differs from the text before it,
						// as stored by beforeTextChanged; price_change is shared by all rows'
						// watchers.
						if (!price_change.equals(s + "")) {
							// The row is identified by the price field's tag turned into a string;
							// the callback receives a one-entry map from that ID to the new text,
							// with null as its second argument.
							String ID = ((JingJia_HolderView) holder)
									.getET_JiaGe().getTag() + "";

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put(ID, s);
							dcb.callback(map, null);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Stores the pre-edit text for the comparison in afterTextChanged.
						// Example: editing 10 to 12 stores "10", and because "12" differs, the new
						// price is reported.
						price_change = s.toString();
						Log.e("res", "变化前:" + s + ";" + start + ";" + count + ";"
								+ after);
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						Log.e("res——onTextChanged", "变化后:" + s + ";" + start + ";"
								+ before + ";" + count);
					}
				});
	}

	/**
	 * Watchers read dcb only when text changes, so the callback can be set after rows are built
	 * but must be set before a price is edited.
	 */
	public void setListener(DialogCallBack cb) {
		this.dcb = cb;
	}
}
