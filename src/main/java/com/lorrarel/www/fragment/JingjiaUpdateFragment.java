/*
 * Shows and edits the extra terms of a bidding resource: payment form, acceptance, invoicing and
 * metering choices, and a remark. The factory arguments decide how the form is filled. With
 * isAutoNet true it requests the data by sid. With Type 3 it requests a detail and shows it
 * read-only. Otherwise it parses a JSON string passed in "data". Checking an option in the payment
 * group or the sub-type group runs onCheckedChanged and then initShowPayMent, which shows or hides
 * sections and can rebuild the sub-type buttons. Saving collects the choices in getParam, asks for
 * a trade password, and sends them; onTaskComplete sorts each reply by its token.
 */
package com.lorrarel.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DateTimePickDialogUtil;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JingjiaUpdateFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, AsyncTaskCompleteListener<JSONObject>,
		View.OnClickListener {
	private LinearLayout ll_title_view;
	private TextView tv_save;
	private LinearLayout ll_remark_view;
	private LinearLayout ll_chengduiview;
	private LinearLayout ll_chengdanfang;
	private LinearLayout ll_chengdui;
	private LinearLayout ll_chengduqixian;
	private LinearLayout ll_zfname_view;
	private TextView tv_zfname;
	private RadioGroup rg_fk_type;
	private RadioGroup rg_type;
	private RadioGroup rg_chengdan_type;
	private EditText et_danwen;
	private EditText et_ziyiding;
	private EditText et_chengduiqixian;
	private RadioGroup rg_leixing_type;
	private LinearLayout zidingyi_ll;
	private LinearLayout ll_chengdan;

	private TextView tv_KaiChuDate;

	private DateTimePickDialogUtil dt;

	private EditText et_TieXiLv;

	private EditText et_KaiPiaoBank;

	private RadioGroup rg_KaiPiaoFangShi;

	private RadioGroup rg_JiLiangFangShi;

	private EditText et_Remark;

	/**
	 * Resource id read from the arguments in init; getParam sends it as "Sid".
	 */
	private String sid;

	/**
	 * Each request token is passed with its request and compared in onTaskComplete to choose how
	 * the reply is handled.
	 */
	private final static String TOKEN_1 = "GetJingJiaResAdditionalInfo";

	private final static String TOKEN_2 = "SetJingJiaResAdditionalInfo";

	private RadioGroup rg_TieXiLvUnit;

	/**
	 * Applied in onResume, so a setEdit call takes effect only at the next resume.
	 */
	private boolean isEdit = true;
	private boolean isAutoNet = false;

	private final static String TOKEN_3 = "ZgdzwzBuyJJDetail";

	public static final String TYPE_1 = "1";
	public static final String TYPE_2 = "2";
	public static final String TYPE_3 = "3";

	/**
	 * The bundle is used as given: init reads titleVisible, dabaoVisible, sid, isAutoNet, Type and
	 * data, so a missing int key gives 0 (View.VISIBLE) and a missing boolean gives false.
	 */
	public static JingjiaUpdateFragment newInstance(Bundle bundle) {
		JingjiaUpdateFragment fragment = new JingjiaUpdateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * isAutoNet is false, so unless Type is 3, init fills the form from "data"; with a null json
	 * no data is stored and the form keeps its default checks.
	 */
	public static JingjiaUpdateFragment newInstance(int Visible,
			int Visible2, JSONObject json,int Type) {
		Bundle bundle = new Bundle();
		bundle.putInt("titleVisible", Visible);
		bundle.putInt("dabaoVisible", Visible2);
		bundle.putInt("Type", Type);
		bundle.putBoolean("isAutoNet", false);// 有传值说明手动 传值
		if (json != null)
			bundle.putString("data", json.toString());
		JingjiaUpdateFragment fragment = new JingjiaUpdateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores both mid and sid without data; with Type 3, init sends them in the ZgdzwzBuyJJDetail
	 * request, and with any other type the form keeps its defaults.
	 */
	public static JingjiaUpdateFragment newInstance(int Visible,
			int Visible2, String mid, String sid,int Type) {
		Bundle bundle = new Bundle();
		bundle.putInt("titleVisible", Visible);
		bundle.putInt("dabaoVisible", Visible2);
		bundle.putInt("Type", Type);
		bundle.putBoolean("isAutoNet", false);// 有传值说明手动 传值
		bundle.putString("mid", mid);
		bundle.putString("sid", sid);
		JingjiaUpdateFragment fragment = new JingjiaUpdateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Passing isAutoNet true makes init fetch the values for sid from the server instead of
	 * reading a data argument.
	 */
	public static JingjiaUpdateFragment newInstance(int Visible,
			int Visible2, String sid, boolean isAutoNet,int Type) {
		Bundle bundle = new Bundle();
		bundle.putInt("titleVisible", Visible);
		bundle.putInt("dabaoVisible", Visible2);
		bundle.putString("sid", sid);
		bundle.putBoolean("isAutoNet", isAutoNet);
		bundle.putInt("Type", Type);
		JingjiaUpdateFragment fragment = new JingjiaUpdateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jingjiaupdate, container, false);
		// Parse or encoding errors are only printed, so the inflated view is still returned with
		// whatever was filled before the failure.
		try {
			init(view);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	private AlertDialog_PSW dialog;

	private void init(View view) throws UnsupportedEncodingException,
			JSONException {
		// dt must exist before initPayTypeView, which binds the date field to it.
		dt = new DateTimePickDialogUtil(getActivity());
		dt.setDateFormat("yyyy-MM-dd");
		dialog = new AlertDialog_PSW(getActivity());
		// The dialog's callback is the only path to the save request; the password arrives under
		// "psd", and "" + null would send the text "null" to be hashed.
		dialog.setCallBack(new DialogCallBack() {

			@Override
			public void callback(Map<String, Object> map, View v) {
				try {
					SetJingJiaResAdditionalInfo("" + map.get("psd"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

		// Views must be bound before setTitleVisible and the fill paths below touch them.
		initPayTypeView(view);

		setTitleVisible(getArguments().getInt("titleVisible"),
				getArguments().getInt("dabaoVisible"));

		sid = getArguments().getString("sid");
		if (getArguments().getBoolean("isAutoNet")) {
			GetJingJiaResAdditionalInfo(sid);
		} else { // 有传值说明手动传值，不用自动获取
			// Type 3 takes priority over a supplied "data" string.
			if(getArguments().getInt("Type")==3){
				ZgdzwzBuyJJDetail();
			}else if (getArguments().getString("data") != null) {
				initpaymentValue(new JSONObject(getArguments().getString("data")));
			}
		}
	}

	/**
	 * Binds all views, then sets default choices: the last payment option and the third invoicing
	 * and metering options.
	 */
	private void initPayTypeView(View view) {
		ll_title_view = (LinearLayout) view.findViewById(R.id.title_view);
		tv_save = (TextView) view.findViewById(R.id.save);
		ll_chengduiview = (LinearLayout) view.findViewById(R.id.chengduiView);
		ll_chengdanfang = (LinearLayout) view.findViewById(R.id.ll_chengdanfang);
		ll_chengdui = (LinearLayout) view.findViewById(R.id.ll_chengdui);
		ll_chengduqixian = (LinearLayout) view.findViewById(R.id.chengduiqixian_view);
		ll_zfname_view = (LinearLayout) view.findViewById(R.id.zfname_view);
		rg_fk_type = (RadioGroup) view.findViewById(R.id.fk_type);
		rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
		rg_chengdan_type = (RadioGroup) view.findViewById(R.id.chengdan_type);
		tv_zfname = (TextView) view.findViewById(R.id.zfname);
		et_danwen = (EditText) view.findViewById(R.id.danwen);
		et_ziyiding = (EditText) view.findViewById(R.id.ziyiding);
		et_chengduiqixian = (EditText) view.findViewById(R.id.chengduiqixian);

		rg_leixing_type = (RadioGroup) view.findViewById(R.id.leixing_type);
		zidingyi_ll = (LinearLayout) view.findViewById(R.id.zidingyi_ll);
		ll_chengdan = (LinearLayout) view.findViewById(R.id.chengdan);
		tv_KaiChuDate = (TextView) view.findViewById(R.id.KaiChuDate);
		// Picking a date writes the result into tv_KaiChuDate.
		dt.setTargetView(tv_KaiChuDate, null);

		tv_save.setOnClickListener(this);
		tv_KaiChuDate.setOnClickListener(this);
		// 基本参数
		et_TieXiLv = (EditText) view.findViewById(R.id.TieXiLv);
		et_KaiPiaoBank = (EditText) view.findViewById(R.id.KaiPiaoBank);
		et_Remark = (EditText) view.findViewById(R.id.Remark);
		ll_remark_view = (LinearLayout) view.findViewById(R.id.remark_view);

		rg_KaiPiaoFangShi = (RadioGroup) view
				.findViewById(R.id.KaiPiaoFangShi);
		rg_JiLiangFangShi = (RadioGroup) view
				.findViewById(R.id.JiLiangFangShi);
		rg_TieXiLvUnit = (RadioGroup) view.findViewById(R.id.TieXiLvUnit);

		// These two listeners are attached before the default checks below, so checking child 3 of
		// rg_fk_type already runs initShowPayMent and hides the sections that option hides.
		rg_fk_type.setOnCheckedChangeListener(this);
		rg_type.setOnCheckedChangeListener(this);
		((RadioButton) rg_fk_type.getChildAt(3)).setChecked(true);
		((RadioButton) rg_KaiPiaoFangShi.getChildAt(2)).setChecked(true);
		((RadioButton) rg_JiLiangFangShi.getChildAt(2)).setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Type 3 is skipped so isEdit does not replace the false that the TOKEN_3 reply passes to
		// cu.setEdit.
		if(getArguments().getInt("Type")!=3)
			cu.setEdit((ViewGroup) getView(), isEdit);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result means the request gave no usable reply; a string resource is shown.
		if (result == null) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		} else {
			try {
				// Success must equal 1; any other value shows the server's Message through
				// wu.decode2String.
				if (result.getInt("Success") == 1) {
					// succeed

					if (token.equals(TOKEN_1)) {
						initpaymentValue(result);
					} else if (token.equals(TOKEN_2)) {
						ToastUtil.showMsg_By_String(handInfo, wu.decode2String(result
								.getString("Message")), Toast.LENGTH_SHORT);
						// Only Type 1 closes the host activity after a successful save; other
						// types stay open.
						if(getArguments().getInt("Type")==1)
							getActivity().finish();
					}else if (token.equals(TOKEN_3)){
						// The detail reply nests its fields under "Result"; the form is then
						// locked and the save button hidden.
						initpaymentValue(result.getJSONObject("Result"));
						cu.setEdit((ViewGroup) getView(), false);
						setSaveVisiable(View.GONE);
					}
				} else {
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every call first resets all sections to one base state and then shows sections for the group
	 * that changed. For example, checking child 1 of rg_fk_type loads chengdui_list into rg_type
	 * and shows the acceptance-term and acceptor rows. Checking child 3 hides the acceptor row and
	 * the name row and leaves rg_type's buttons unchanged.
	 */
	private void initShowPayMent(int gid, int checkedId, RadioGroup group)
			throws UnsupportedEncodingException, JSONException {
		// 默认是承兑 和 授信额度不显示
		ll_chengdan.setVisibility(View.GONE);
		ll_chengduqixian.setVisibility(View.GONE);
		ll_chengdui.setVisibility(View.GONE);
		ll_chengduiview.setVisibility(View.GONE);
		ll_chengdanfang.setVisibility(View.VISIBLE);
		zidingyi_ll.setVisibility(View.GONE);
		ll_zfname_view.setVisibility(View.VISIBLE);
		int str_id = 0;
		if (gid == rg_fk_type.getId()) {
			if (checkedId == group.getChildAt(0).getId()) {
				str_id = R.string.xianjin2;
				init_fk_rg(Constant.xiankuan_list);
				ll_chengdanfang.setVisibility(View.GONE);
			} else if (checkedId == group.getChildAt(1).getId()) {
				str_id = R.string.chengdui2;
				init_fk_rg(Constant.chengdui_list);
				ll_chengduqixian.setVisibility(View.VISIBLE);
				ll_chengdanfang.setVisibility(View.VISIBLE);
			} else if (checkedId == group.getChildAt(2).getId()) {
				str_id = R.string.qita2;
				init_fk_rg(Constant.other_list2);
				ll_chengdui.setVisibility(View.VISIBLE);
				ll_chengduqixian.setVisibility(View.VISIBLE);
				ll_chengdanfang.setVisibility(View.VISIBLE);
			} else if (checkedId == group.getChildAt(3).getId()) {
				ll_chengdanfang.setVisibility(View.GONE);
				ll_zfname_view.setVisibility(View.GONE);
			}
			// str_id stays 0 for child 3, so the name label keeps its last text.
			if (str_id != 0)
				tv_zfname.setText(getString(str_id));
		} else if (gid == rg_type.getId()) {
			if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
					.getChildAt(2).getId()) {
				if (checkedId == group.getChildAt(1).getId()) {
					ll_chengdan.setVisibility(View.VISIBLE);
					ll_chengduqixian.setVisibility(View.GONE);
				} else if (checkedId == group.getChildAt(2).getId()) {
					if (et_danwen != null)
						et_danwen.setText("");
					ll_chengdui.setVisibility(View.VISIBLE);
					ll_chengduqixian.setVisibility(View.VISIBLE);
				}
			} else if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
					.getChildAt(1).getId()) {
				ll_chengduqixian.setVisibility(View.VISIBLE);
				rg_type.getChildAt(0).getId();
			} else if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
					.getChildAt(0).getId()) {
				// Under the first payment option, the acceptor row stays visible only when the
				// third sub-type is checked.
				if (checkedId != group.getChildAt(2).getId()) {
					ll_chengdanfang.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Replaces rg_type's buttons with one button per label. Each button's tag comes from
	 * Constant.payment_map for its label, and getParam later reads that tag through
	 * cu.filterNullTagView.
	 */
	private void init_fk_rg(List<String> list) {
		rg_type.removeAllViews();
		for (int i = 0; i < list.size(); i++) {

			RadioButton rb = (RadioButton) cu
					.CreateViewByInflater(R.layout.radiobutton, null);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			rb.setText(list.get(i));
			rb.setTag(Constant.payment_map.get(list.get(i)));
			rg_type.addView(rb, lp);
		}
	}

	public void setSaveVisiable(int visibel) {
		tv_save.setVisibility(visibel);
	}
	/**
	 * Invoicing and metering codes "1" and "2" select children 0 and 1; null or any other value
	 * selects child 2. The remark falls back to the "ReMark" key.
	 */
	private void initpaymentValue(JSONObject json)
			throws UnsupportedEncodingException, JSONException {

		if (json.isNull("KaiPiaoFangShi")) {
			((RadioButton) rg_KaiPiaoFangShi.getChildAt(2)).setChecked(true);
		} else if (json.getString("KaiPiaoFangShi").equals("1")) {
			((RadioButton) rg_KaiPiaoFangShi.getChildAt(0)).setChecked(true);
		} else if (json.getString("KaiPiaoFangShi").equals("2")) {
			((RadioButton) rg_KaiPiaoFangShi.getChildAt(1)).setChecked(true);
		} else {
			((RadioButton) rg_KaiPiaoFangShi.getChildAt(2)).setChecked(true);
		}

		if (json.isNull("JiLiangFangShi")) {
			((RadioButton) rg_JiLiangFangShi.getChildAt(2)).setChecked(true);
		} else if (json.getString("JiLiangFangShi").equals("1")) {
			((RadioButton) rg_JiLiangFangShi.getChildAt(0)).setChecked(true);
		} else if (json.getString("JiLiangFangShi").equals("2")) {
			((RadioButton) rg_JiLiangFangShi.getChildAt(1)).setChecked(true);
		} else {
			((RadioButton) rg_JiLiangFangShi.getChildAt(2)).setChecked(true);
		}

		if (!json.isNull("Remark")) {
			et_Remark.setText(json.getString("Remark"));
		} else if(!json.isNull("ReMark")){
			et_Remark.setText(json.getString("ReMark"));
		}
		// A null or "-1" payment code selects the last payment option; any other code goes to
		// initpaymentRgValue.
		if (json.isNull("FuKuanXingShi")||json.getString("FuKuanXingShi").equals("-1")) {
			((RadioButton) rg_fk_type.getChildAt(3)).setChecked(true);
		} else {
			initpaymentRgValue(json);
		}
	}

	public void setData(JSONObject json) throws UnsupportedEncodingException,
			JSONException {
		initpaymentValue(json);
	}

	// 根据付款形式代码选中各单选组对应的选项
	private void initpaymentRgValue(JSONObject json) throws JSONException,
			UnsupportedEncodingException {
		if (json.isNull("FuKuanXingShi")||json.getInt("FuKuanXingShi")==0)
			return;
		// Codes 1–3 map to payment option 1, 4–5 to option 2 and 6–10 to option 3; any other code
		// leaves fkxss at 0, so all three indices stay 0.
		int fkxss = 0;

		int fkxs = json.getInt("FuKuanXingShi");

		if (fkxs == 1 || fkxs == 2 || fkxs == 3) {
			fkxss = 1;
		} else if (fkxs == 4 || fkxs == 5) {
			fkxss = 2;
		} else if (fkxs == 6 || fkxs == 7 || fkxs == 8) {
			fkxss = 3;
		} else if (fkxs == 9 || fkxs == 10) {
			fkxss = 3;
		} else if (fkxs == 0) {
			fkxss = 3;
		}

		
		// Example: code 7 gives fkxss 3, so index 2, index2 1 and index3 1. Code 2 gives index 0
		// and index2 1.
		int index = 0;
		int index2 = 0;
		int index3 = 0;
		// rg_fk_type is checked before rg_type, which matters: that check runs onCheckedChanged,
		// which rebuilds rg_type through init_fk_rg, so the child at index2 exists when it is
		// checked.
		switch (fkxss) {
		case 1:
			index = 0;
			switch (fkxs) {
			case 1:
				index2 = 0;
				break;
			case 2:
				index2 = 1;
				break;
			case 3:
				index2 = 2;
				break;
			}
			break;
		case 2:
			index = 1;
			switch (fkxs) {
			case 4:
				index2 = 0;
				break;
			case 5:
				index2 = 1;
				break;
			}
			break;
		case 3:
			index = 2;
			switch (fkxs) {
			case 6:
				index2 = 0;
				index3 = 0;
				break;
			case 7:
				index2 = 1;
				index3 = 1;
				break;
			case 8:
				index2 = 1;
				break;
			case 9:
				index2 = 2;
				break;
			case 10:
				index2 = 2;
				break;
			}
			break;
		}
		((RadioButton) rg_fk_type.getChildAt(index)).setChecked(true);
		((RadioButton) rg_type.getChildAt(index2)).setChecked(true);
		((RadioButton) rg_leixing_type.getChildAt(index3)).setChecked(true);

		// getInt throws JSONException when "txcd" is missing, which ends the fill here. Codes 1
		// and 2 select children 0 and 1; any other code selects child 2.
		int txcd = json.getInt("txcd");
		switch (txcd) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		default:
			index = -1;
			break;
		}
		if (index != -1) {
			((RadioButton) rg_chengdan_type.getChildAt(index)).setChecked(true);
		} else {
			((RadioButton) rg_chengdan_type.getChildAt(2)).setChecked(true);
		}

		// Re-reads the payment code so that code 8 selects rg_leixing_type child 1, overriding the
		// index3 of 0 set above; code 7 selects child 0.
		int fkxs2 = json.getInt("FuKuanXingShi");
		switch (fkxs2) {
		case 7:
			index = 0;
			break;
		case 8:
			index = 1;
			break;
		default:
			index = -1;
			break;
		}
		if (index != -1)
			((RadioButton) rg_leixing_type.getChildAt(index)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int gid = group.getId();
		// Only the payment group and the sub-type group change the layout; the other groups are
		// read only when saving.
		if (gid == rg_fk_type.getId() || gid == rg_type.getId()) {
			try {
				initShowPayMent(gid, checkedId, group);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The reply returns to onTaskComplete under TOKEN_1 and fills the form.
	 */
	private void GetJingJiaResAdditionalInfo(String Sid) {
		params.clear();
		params.put("action", "GetJingJiaResAdditionalInfo");
		params.put("Sid", Sid);
		httpRequestHelper.sendHTData2Server(this, TOKEN_1,
				params, "ORDERBY");
	}
	/**
	 * The resource and member ids come straight from the arguments under the keys "SID" and "Mid";
	 * the reply returns under TOKEN_3.
	 */
	private void ZgdzwzBuyJJDetail() {
		params.clear();
		params.put("action", "ZgdzwzBuyJJDetail");
		params.put("SID", getArguments().get("sid"));
		params.put("Mid", getArguments().get("mid"));
		httpRequestHelper.sendHTData2Server(this, TOKEN_3,
				params, "ORDERBY");
	}
	private void SetJingJiaResAdditionalInfo(String psd)
			throws UnsupportedEncodingException {
		params.clear();
		// getParam builds a new map that replaces params, and the MD5 of the password is then
		// added as "TradePasswd".
		params = getParam();
		if (params == null)
			return;
		params.put("TradePasswd",
				EncryptionUtil.md5(psd));
		httpRequestHelper.sendHTData2Server(this,
				TOKEN_2, params,
				"ORDERBY");
	}

	private void setTitleVisible(int Visible, int Visible2) {
		// A hidden title also hides the save button; a visible title leaves the save button as it
		// is. Visible2 drives only the remark row.
		if (Visible == View.GONE)
			tv_save.setVisibility(Visible);
		ll_title_view.setVisibility(Visible);
		ll_remark_view.setVisibility(Visible2);
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * When the last payment option is checked, the payment code is "-1". Otherwise it is the
	 * checked sub-type's tag, and a tag of "0" marks the custom choice, so the checked
	 * rg_leixing_type button's tag is sent instead. Type defaults to 1 when the argument is
	 * missing.
	 */
	private HashMap<String, Object> getParam() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "SetJingJiaResAdditionalInfo");
		params.put("Sid", sid);
		params.put("Type", getArguments().getInt("Type", 1));
		if (((RadioButton) rg_fk_type.getChildAt(3)).isChecked()) {
			params.put("FuKuanXingShi", "-1");
		} else {
			params.put("FuKuanXingShi",
					cu.filterNullTagView(getView().findViewById(rg_type
							.getCheckedRadioButtonId())));
			if (params.get("FuKuanXingShi").equals("0")) { // 0 就是 点击的 自定义
				params.put("FuKuanXingShi",
						cu.filterNullTagView(rg_leixing_type.findViewById(rg_leixing_type
										.getCheckedRadioButtonId())));
			} else {
				params.put("FuKuanXingShi",
						cu.filterNullTagView(rg_type
								.findViewById(rg_type
										.getCheckedRadioButtonId())));
			}
		}

		params.put("txcd",
				cu.filterNullTagView(rg_chengdan_type
						.findViewById(rg_chengdan_type
								.getCheckedRadioButtonId())));
		params.put(
				"KaiPiaoFangShi",
				cu.filterNullTagView(rg_KaiPiaoFangShi
						.findViewById(rg_KaiPiaoFangShi
								.getCheckedRadioButtonId())));
		params.put(
				"JiLiangFangShi",
				cu.filterNullTagView(rg_JiLiangFangShi
						.findViewById(rg_JiLiangFangShi
								.getCheckedRadioButtonId())));
		params.put("Remark", et_Remark.getText().toString());
		
		// An empty payment code is sent as "-1", the same as the last payment option.
		if(params.get("FuKuanXingShi").equals("")){
			params.put("FuKuanXingShi","-1");
		}
		
		return params;
	}

	/**
	 * Lets the host read the current choices without going through the password dialog.
	 */
	public HashMap<String, Object> getParams() {
		return getParam();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == tv_KaiChuDate.getId()) {
			dt.showTime();
		}
		else if (id == tv_save.getId()) {
			if (getParam() != null) {
				dialog.showDialog();
				dialog.setTitle("请输入交易密码");
			}
		}
	}

}
