/*
 * Drives a selectable shopping-cart list backed by a JSONArray of rows, where rows sharing an SID
 * are checked and unchecked together. setList swaps in the rows and, through initChechBoxs,
 * rebuilds one CheckBoxStatus per row and reapplies the SIDs kept in currentSelectSids; getView
 * then binds each freshly inflated row's CheckBox into that list. Row checkboxes and the header
 * checkbox both lead into selectDaBao, which updates ids, count, currentSelectSids and the running
 * totals shown in tv_price and tv_shuliang. Tapping price, quantity or factory opens a dialog
 * whose accepted value is written into the row JSON and sent to the DialogCallBack as a map.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.CheckBoxStatus;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.BaseDaiLog;
import com.lorrarel.www.view.WarningAlertDialog;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的购物车 <br>
 */
public class MyGouWuCheAdapter extends BaseAdapter {
	/**
	 * TYPE_* pick the field edited by initDiaLog, OPT_* pick add or subtract in
	 * setTotalCountAndTotalMoney, and SALESTYPE_XIAOSHOU and DABAO_ZIYUAN are matched against a
	 * row's SalesType and StoreType.
	 */
	private static final int TYPE_COUNT = 2, TYPE_PRICE = 1, TYPE_FACTYOR = 3,OPT_PLUS = 1,OPT_REDUCE =0,
			SALESTYPE_XIAOSHOU = 5, DABAO_ZIYUAN = 2;
	private static final String TAG ="MyGouWuCheAdapter";
	/**
	 * Value of a row's yijia that marks its price as not editable in initItemValue.
	 */
	private static final int BUKEYIJIA = 2;
	private Context mContext;
	private LayoutInflater mInflater;
	private WarningAlertDialog warningDialog = null;
	/**
	 * One entry per row of arr, in the same order, rebuilt by initChechBoxs; getView indexes it by
	 * position, so its length must match arr's.
	 */
	private List<CheckBoxStatus> checkboxs = null;
	/**
	 * Price is shown with two decimals and quantity with three, so 12.5 becomes "12.50" and 2
	 * becomes "2.000".
	 */
	private DecimalFormat price_format = new DecimalFormat("#0.00"),
			count_format = new DecimalFormat("#0.000");
	private DialogCallBack callback;
	private String carType;
	/**
	 * Both the header box and the two total views must be set through setSelectCb and
	 * setShuLiangPrice before rows are selected or a non-empty list is set, since initChechBoxs,
	 * setAutoCheck and setTotalCountAndTotalMoney write to them without null checks.
	 */
	private CheckBox cb_selectAll;// 列表头部全选中框
	private TextView tv_price, tv_shuliang;// 底部总价/重量的显示框
	/**
	 * Running sums over one row per selected SID; zeroed in initChechBoxs and rebuilt from
	 * currentSelectSids.
	 */
	private double totalPrice = 0, totalCount = 0;
	/**
	 * selectDaBao adds or removes an SID here and its row JSON in tempSelectSids together.
	 */
	private List<Integer> currentSelectSids = null;// 选中的订单号
	private List<JSONObject> tempSelectSids = null;// 选中的订单msg内容
	/**
	 * SID holds the SID of the row last passed to selectDaBao; count is the number of checked
	 * rows, compared with getCount to tick the header box and reset by setList.
	 */
	private int SID = -1, count = 0;
	private DecodeAndEncodeUtil wu;// 解析/加密
	private CommonUtils cu;//封装的一些公共方法
	private boolean isFind = true;// 是否选中全部
	/**
	 * Filled by setAutoCheck and setSelectAll; callers read it through getIds.
	 */
	private List<String> ids;// 修改价格重量时 保存商品ID
	/**
	 * Rows of the cart; empty until setList replaces it.
	 */
	private JSONArray arr;

	@SuppressLint("HandlerLeak")
	public MyGouWuCheAdapter(Context cxt) {
		this.mContext = cxt;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		warningDialog = new WarningAlertDialog(cxt);
		checkboxs = new ArrayList<CheckBoxStatus>();
		currentSelectSids = new ArrayList<Integer>();
		tempSelectSids = new ArrayList<JSONObject>();
		ids = new ArrayList<String>();
		cu = CommonUtils.newInstance(cxt);
		arr = new JSONArray();
	}

	@Override
	public JSONObject getItem(int position) {
		// Returns null for an out-of-range position, as the JSONException is only logged.
		JSONObject json = null;
		if (arr != null) {
			try {
				json = arr.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (arr != null)// 刚刷新arr可能为空
			count = arr.length();
		return count;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view and holder are inflated on every call and convertView is not used, so each
		// call rebinds this position's CheckBox into checkboxs.
		ShopCarHolderView holder = new ShopCarHolderView();
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_gouwuche_layout, null);
		initItemView(holder, view, position);
		try {
			final JSONObject json = arr.getJSONObject(position);
			final CheckBox tmp_cb = holder.cb_choose;
			// The click has already toggled the box, so its new state is applied to every row with
			// this row's SID.
			holder.cb_choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						selectDaBao(json, tmp_cb.isChecked());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Checked state comes from the selected SIDs rather than the view, so a redrawn row
			// keeps its selection.
			if (currentSelectSids.contains(json.getInt("SID"))) {
				tmp_cb.setChecked(true);
			} else {
				tmp_cb.setChecked(false);
			}
			initItemValue(holder, json, position);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return view;
	}

	public List<String> getIds() {
		return ids;
	}

	/**
	 * Also installs the header click listener, which selects or clears every row.
	 */
	public void setSelectCb(CheckBox cb) {
		this.cb_selectAll = cb;
		setSelectAllLinstener();
	}

	/**
	 * First sets every CheckBoxStatus type to match, then walks arr and calls selectDaBao only for
	 * rows whose ID was not yet in ids when selecting, or was in ids when clearing, so rows
	 * already in the wanted state are left alone.
	 */
	private void setSelectAll(boolean isSelectall) throws JSONException {
		for (CheckBoxStatus cbs : checkboxs) {
			if (isSelectall) {
				if (cbs.type == 0) {
					cbs.type = 1;
				}
			} else {
				if (cbs.type == 1) {
					cbs.type = 0;
				}
			}
		}
		for (int index = 0; index < arr.length(); index++) {
			JSONObject json = arr.getJSONObject(index);
			String id = json.getString("ID");
			if (isSelectall) {
				if (!ids.contains(new String(id))) {
					ids.add(id);
					selectDaBao(json, true);
				}
			} else {
				if (ids.contains(new String(id))) {
					ids.remove(new String(id));
					selectDaBao(json, false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list drops the remembered selection; otherwise currentSelectSids survives so
	 * initChechBoxs can reapply it to the new rows. count restarts at zero because the selectDaBao
	 * calls that follow rebuild it.
	 */
	public void setList(JSONArray list) throws JSONException {
		if (list.length() == 0) {
			this.currentSelectSids.clear();
		}
		count = 0;
		this.arr = list;
		initChechBoxs();
	}

	/**
	 * Clears only the two SID lists; ids, count and the totals keep their values.
	 */
	public void clearSelectSid() {
		if (this.currentSelectSids != null) {
			this.currentSelectSids.clear();
		}
		if (this.tempSelectSids != null) {
			this.tempSelectSids.clear();
		}
	}

	/**
	 * The callback receives the map built in setChangeCountPrice after each accepted edit.
	 */
	public void setOnCountOrPriceChangeListener(DialogCallBack callback) {
		this.callback = callback;
	}

	public void setShuLiangPrice(TextView tv_price, TextView tv_shuliang) {
		this.tv_price = tv_price;
		this.tv_shuliang = tv_shuliang;
	}

	private void setSelectAllLinstener() {
		cb_selectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					setSelectAll(cb_selectAll.isChecked());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * For example, a row with TotalBuyQuantity 2 and TotalPrice 100 moves the totals from (0, 0)
	 * to (2, 100) on OPT_PLUS and back on OPT_REDUCE; any other opt value subtracts. The labels
	 * use the R.string.caigou* strings when this row's SalesType is 5 and the xiaoshou ones
	 * otherwise, so the last row processed decides the wording.
	 */
	private void setTotalCountAndTotalMoney(JSONObject json, int opt) throws JSONException {
		if (opt == OPT_PLUS) {
			totalCount += json.getDouble("TotalBuyQuantity");
			totalPrice += json.getDouble("TotalPrice");
		} else {
			totalCount -= json.getDouble("TotalBuyQuantity");
			totalPrice -= json.getDouble("TotalPrice");
		}
		if (json.getDouble("TotalBuyQuantity") == 10622178d) {
			ToastUtil.showMsg_By_String(mContext, json.toString(), Toast.LENGTH_LONG);
		}
		// Shown values pass through Math.abs, so a sum left slightly below zero by floating-point
		// subtraction is not printed with a minus sign.
		if (json.getInt("SalesType") == SALESTYPE_XIAOSHOU) {
			tv_shuliang.setText(mContext.getResources().getString(R.string.caigoushuliang,
					count_format.format(Math.abs(totalCount))));
			tv_price.setText(mContext.getResources().getString(R.string.caigoujiage,
					price_format.format(Math.abs(totalPrice))));
		} else {
			tv_shuliang.setText(mContext.getResources().getString(R.string.xiaoshoushuliang,
					count_format.format(Math.abs(totalCount))));
			tv_price.setText(mContext.getResources().getString(R.string.xiaoshoujiage,
					price_format.format(Math.abs(totalPrice))));
		}
	}

	/**
	 * Rebuilds checkboxs for the new arr and restores the selection. The header box ends checked
	 * only if every row's SID is already selected, because isFind latches false at the first
	 * unselected row; an empty arr leaves it untouched. Then for each remembered SID the first
	 * matching row is reselected and added to the totals once; selectDaBao adds nothing to the
	 * totals there, since the SID is already in currentSelectSids.
	 */
	private void initChechBoxs() throws JSONException {
		checkboxs.clear();
		isFind = true;
		totalCount = 0;
		totalPrice = 0;
		for (int i = 0; i < arr.length(); i++) {// 此时已经是新的arr
			JSONObject json = arr.getJSONObject(i);
			// type starts at 0 for unselected; setAutoCheck and setSelectAll set it to 1 when
			// selected.
			CheckBoxStatus cbs = new CheckBoxStatus(0, json.getInt("SID"), json.getString("ID"));
			checkboxs.add(cbs);// 以便操作小程选中
			if (currentSelectSids.contains(json.getInt("SID"))) {
				if (isFind) {
					cb_selectAll.setChecked(true);
				}
			} else {
				cb_selectAll.setChecked(false);
				isFind = false;
			}
		}
		for (int index = 0; index < currentSelectSids.size(); index++) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				if (currentSelectSids.get(index) == json.getInt("SID")) {
					selectDaBao(json, true);
					setTotalCountAndTotalMoney(json, OPT_PLUS);
					break;
				}
			}
		}
	}

	/**
	 * Must run after setList so that checkboxs has an entry for this position.
	 */
	private void initItemView(ShopCarHolderView holder, View view, int position) {
		holder.cb_choose = (CheckBox) view.findViewById(R.id.choose);
		holder.tv_pinming = (TextView) view.findViewById(R.id.gouwuche_pinming);
		holder.tv_caizhi = (TextView) view.findViewById(R.id.gouwuche_caizhi);
		holder.tv_guige = (TextView) view.findViewById(R.id.gouwuche_guige);
		holder.tv_gangchang = (TextView) view.findViewById(R.id.gouwuche_gangchang);
		holder.tv_shuliang = (TextView) view.findViewById(R.id.gouwuche_shuliang);
		holder.tv_jiage = (TextView) view.findViewById(R.id.gouwuche_jiage);
		holder.tv_jiezhishijian = (TextView) view.findViewById(R.id.gouwuche_jiaogechengshi);
		this.checkboxs.get(position).setCompoundButton(holder.cb_choose);// 以便 操作
		initListener(holder, position);
	}

	/**
	 * position is captured so the dialog edits the matching row of arr.
	 */
	private void initListener(ShopCarHolderView holder, final int position) {
		holder.tv_shuliang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDiaLog(v, "数量", position, TYPE_COUNT);
			}
		});
		holder.tv_jiage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDiaLog(v, "价格", position, TYPE_PRICE);
			}
		});
		holder.tv_gangchang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initDiaLog(v, "厂家", position, TYPE_FACTYOR);
			}
		});
	}

	/**
	 * whichEt selects both the keyboard type and which JSON field changes; TYPE_FACTYOR uses a
	 * plain text input type.
	 */
	private void initDiaLog(final View view, final String msg, final int position, final int whichEt) {
		warningDialog.showDialog();
		switch (whichEt) {// 数量使用浮点类型
		case TYPE_PRICE:
			warningDialog.setETInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL |InputType.TYPE_CLASS_NUMBER);
			break;
		case TYPE_COUNT:// 数量 使用浮点类型
			warningDialog.setETInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL |InputType.TYPE_CLASS_NUMBER);
			break;
		case TYPE_FACTYOR:
			warningDialog.setETInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		warningDialog.setMsg(mContext.getResources().getString(R.string.dialog_content_msg, msg));
		warningDialog.showET(mContext.getResources().getString(R.string.dialog_title_msg, msg));
		// Blank input, or for price and quantity a value that does not parse as a number, shows a
		// toast and keeps the dialog open. Otherwise the tapped TextView shows the formatted value
		// ("3.5" becomes "3.50" for price, "3.500" for quantity), while the raw string goes to
		// setChangeCountPrice.
		warningDialog.setonSureButtonListener(new BaseDaiLog.OnSureButtonListener() {
			@Override
			public void onSureclick(View v) {
				String value = MyGouWuCheAdapter.this.warningDialog.getNameValue();
				if (value.trim().length() == 0) {
					ToastUtil.showMsg_By_String(mContext, mContext.getResources().getString(R.string.dialog_title, msg),
							Toast.LENGTH_SHORT);
				} else {
					try {
						switch (whichEt) {
						case TYPE_PRICE:
							((TextView) view).setText(price_format.format(Double.parseDouble(value)));
							;
							break;
						case TYPE_COUNT:
							((TextView) view).setText(count_format.format(Double.parseDouble(value)));
							break;
						}
					} catch (NumberFormatException e) {
						ToastUtil.showMsg_By_String(mContext,
								mContext.getResources().getString(R.string.dialog_title, msg), Toast.LENGTH_SHORT);
						return;
					}
					// A factory value skips parsing and does not change the tapped TextView here.
					MyGouWuCheAdapter.this.warningDialog.dismiss();
					try {
						setChangeCountPrice(position, whichEt, value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Writes the raw value into the row's JSON inside arr under BuyPrice, BuyQuantity or Factory,
	 * then sends the row's current BuyPrice, BuyQuantity, Factory and ID to the callback, with
	 * null as the second argument. A missing BuyPrice or BuyQuantity throws a JSONException, which
	 * initDiaLog only logs.
	 */
	@SuppressWarnings("unused")
	private void setChangeCountPrice(int position, int type, String value) throws JSONException {
		JSONObject json = arr.getJSONObject(position);
		if(ids.contains(json.getString("ID"))){
			
		}
		Log.e(TAG, "修改之前的json："+arr.getJSONObject(position));
		Map<String, Object> map = new HashMap<String, Object>();
		switch (type) {
		case TYPE_PRICE:
			json.put("BuyPrice", value);
			break;
		case TYPE_COUNT:
			json.put("BuyQuantity", value);
			break;
		case TYPE_FACTYOR:
			json.put("Factory", value);
			break;
		}
		if(ids.contains(arr.getJSONObject(position).getString("ID"))){
		}
		Log.e(TAG, "修改之后的json："+arr.getJSONObject(position));
		map.put("BuyPrice", json.getString("BuyPrice"));
		map.put("BuyQuantity", json.getString("BuyQuantity"));
		try {
			// When Factory is absent or JSON null, the decoded OriginCode is sent in its place.
			if (!json.isNull("Factory")) {
				map.put("Factory", json.getString("Factory"));
			} else {
				map.put("Factory", wu.decode2String(json.getString("OriginCode")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("ID", json.get("ID"));
		// Without a callback the edit stays only in the local JSON.
		if (callback == null) {
			Log.e(TAG, "事件没绑定呢");
		} else {
			callback.callback(map, null);
		}
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	// 是否参与批量更新
	 @SuppressLint("UseValueOf")
	private void selectDaBao(JSONObject json, boolean checkstutas) throws JSONException {
		// Checks or unchecks every row sharing this row's SID, updating each row's box, ids and
		// count through setAutoCheck. The SID and the totals change only on a real transition:
		// with two rows of SID 7, checking one ticks both, adds 7 once and adds the clicked row's
		// totals once.
		this.SID = json.getInt("SID");
			for (int index = 0; index < checkboxs.size(); index++) {
				CheckBoxStatus cbs = checkboxs.get(index);
				if (cbs.sid == SID) {
					if (cbs.compoundButton != null) {
						cbs.compoundButton.setChecked(checkstutas);
					}
					setAutoCheck(cbs.id, cbs, checkstutas);
				}
			}
			if (checkstutas && currentSelectSids.contains(SID) == false) {
				currentSelectSids.add(SID);
				tempSelectSids.add(json);
				setTotalCountAndTotalMoney(json, OPT_PLUS);
			} else if (checkstutas == false && currentSelectSids.contains(SID)) {
				// The Integer wrapper makes remove drop the value rather than the element at index
				// SID.
				currentSelectSids.remove(new Integer(SID));
				tempSelectSids.remove(json);
				setTotalCountAndTotalMoney(json, OPT_REDUCE);
			}
	}

	/**
	 * Marks cbs selected or not and keeps ids free of duplicates. Checking ticks the header box
	 * once count reaches getCount(); unchecking always clears it.
	 */
	private void setAutoCheck(String id, CheckBoxStatus cbs, boolean checkstutas) throws JSONException {
		if (checkstutas) {
			cbs.type = 1;
			if (!ids.contains(id)) {
				ids.add(id);
			}
			count += 1;
			if(count==getCount()){
				cb_selectAll.setChecked(true);
			}
			Log.e(TAG, "添加之后：" + count);
		} else {
			count -= 1;// 手动去掉了勾选框
			cb_selectAll.setChecked(false);
			Log.e(TAG, "减少之后：" + count);
			if (ids.contains(id)) {
				ids.remove(new String(id));
				cbs.type = 0;
			}
		}
	}

	/**
	 * Text fields pass through wu.decode2String, while BuyPrice and BuyQuantity are shown as
	 * stored. Price editability follows yijia, quantity editability follows StoreType and carType
	 * "3", and factory is editable only for carType "4".
	 */
	private void initItemValue(ShopCarHolderView holder, JSONObject json, int position)
			throws UnsupportedEncodingException, JSONException {
		holder.tv_pinming.setText(wu.decode2String(json.getString("VarietyName")));
		holder.tv_caizhi.setText(wu.decode2String(json.getString("MaterialCode")));
		holder.tv_guige.setText(wu.decode2String(json.getString("SpecCode")));
		holder.tv_gangchang.setText(wu.decode2String(json.getString("OriginCode")));
		holder.tv_jiage.setText(json.getString("BuyPrice"));
		holder.tv_shuliang.setText(json.getString("BuyQuantity"));
		holder.tv_jiezhishijian.setText(wu.decode2String(json.getString("ComNameShort")));
		if(json.getInt("yijia")==BUKEYIJIA){//价格不可编辑
			cu.setEidtbleBackGroud(holder.tv_jiage, false);
		}else{
			cu.setEidtbleBackGroud(holder.tv_jiage, true);
		}
		// StoreType 2 rows turn gray when IsMainDaBaoRes is 0 and black otherwise; other rows keep
		// the layout's colors, since each view is newly inflated.
		if (json.getInt("StoreType") == DABAO_ZIYUAN) {
			if (json.getInt("IsMainDaBaoRes") == 0) {// 开启拆包资源文字显示灰色/不开启显示黑色
				setFontColor(holder, mContext.getResources().getColor(R.color.gray));
			} else {
				setFontColor(holder, mContext.getResources().getColor(R.color.black));
			}
			cu.setEidtbleBackGroud(holder.tv_shuliang,false);
		} else {
			if ("3".equals(carType)) {
				cu.setEidtbleBackGroud(holder.tv_shuliang, false);
			} else {
				cu.setEidtbleBackGroud(holder.tv_shuliang, true);
			}
		}
		if ("4".equals(carType)) {
			cu.setEidtbleBackGroud(holder.tv_gangchang, true);
		} else {
			cu.setEidtbleBackGroud(holder.tv_gangchang, false);
		}
	}

	private void setFontColor(ShopCarHolderView holder, int color) {
		holder.tv_pinming.setTextColor(color);
		holder.tv_caizhi.setTextColor(color);
		holder.tv_guige.setTextColor(color);
		holder.tv_gangchang.setTextColor(color);
		holder.tv_jiage.setTextColor(color);
		holder.tv_shuliang.setTextColor(color);
		holder.tv_jiezhishijian.setTextColor(color);
	}

	/**
	 * Holds one row's views for a single getView call and is not kept as a view tag.
	 */
	final class ShopCarHolderView {
		CheckBox cb_choose;
		TextView tv_pinming, tv_caizhi, tv_guige, tv_gangchang, tv_shuliang, tv_jiage, tv_jiezhishijian;

		ShopCarHolderView() {

		}
	}
}
