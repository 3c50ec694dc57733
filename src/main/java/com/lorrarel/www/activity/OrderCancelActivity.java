/*
 * Drives an order cancellation screen. onCreate sends a request for the order's cancel details;
 * onTaskComplete routes each reply by its token, and for the details reply solveData fills the
 * form and works out the user's role before initLayout decides which fields and buttons are
 * active. Pressing submit or confirm runs filterValue, opens the password dialog and records
 * btn_type; the dialog's callback then sends either the cancel request or the confirm request. On
 * success of either, the decoded server message is shown and the screen closes. The touch listener
 * lets the two multi-line fields scroll inside their parent.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCancelActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,
		RadioGroup.OnCheckedChangeListener, DialogCallBack, View.OnClickListener, View.OnTouchListener {
	/**
	 * Markers for which button opened the password dialog; filterValue and callback both compare
	 * against them.
	 */
	private static final String QUEREN_FLAG = "queren";
	private static final String TIJIAO_FLAG = "tijiao";

	/**
	 * Each request carries one of these tokens and onTaskComplete gets it back to pick the
	 * handler.
	 */
	private static final String TOKEN_GETDATA = "token_getdata";
	private static final String TOKEN_ORDERCANCEL = "token_ordercancel";
	private static final String TOKEN_ORDERSHENHE = "token_ordershenhe";
	private EditText et_shenqingfangMan, et_duifangMan, et_shenqingfangTel, et_duifangTel, et_jiaoyishouxufei,
			et_jiaoyibaozhengjin, et_shenqingyuanying, et_querenbeizhu;
	private CheckBox isAllow, isTongYi;
	private RadioGroup rg_jiaoyishouxufei, rg_jiaoyibaozhengjin;
	private LinearLayout duifang_layout, istongyi_layout;
	private Button btn_tijiao, btn_queding;
	/**
	 * Current user's id; solveData compares it with SQF_MID to set isShenQingFang.
	 */
	private String MID;
	// 用于区分当前是确认方还是申请方
	private boolean isShenQingFang;
	/**
	 * Payer ids copied from SQF_MID or DF_MID by onCheckedChanged and sent by doTijiao.
	 */
	private String jiaoyishouxuzhifufangId;
	private String jiaoyibaozhengjinzhifufangId;
	// 订单状态
	private String Status;
	private String HT_ID;
	private String SQF_MID;
	private String DF_MID;
	private String isBack;
	/**
	 * Set in onClick when the dialog opens and read by callback once the password is entered.
	 */
	private String btn_type;
	private String DD_ID;
	private String HT_CANCEL_TYPE;
	private Bundle bundle;
	/**
	 * Created once in init and reused for both buttons; its callback is this activity.
	 */
	private AlertDialog_PSW alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_cancel_layout);
		// The saved user info must exist here, since its mid decides the role later.
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		MID = permanentSavedObject.getUser().getMid();
		Intent intent = this.getIntent();
		// The starting intent must carry extras with "ddid"; "type" and "isback" are read too.
		bundle = intent.getExtras();
		DD_ID = bundle.getString("ddid");
		HT_CANCEL_TYPE = bundle.getString("type");
		isBack = bundle.getString("isback");
		// The reply is handled in onTaskComplete, which fills the views bound by init, so that
		// handler has to run after init returns.
		getcancelData();
		init();
		initListener();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	private void init() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		duifang_layout = (LinearLayout) findViewById(R.id.duifang_layout);
		istongyi_layout = (LinearLayout) findViewById(R.id.isTongyi_layout);
		et_shenqingfangMan = (EditText) findViewById(R.id.et_shenqingfanglianxiren);
		et_duifangMan = (EditText) findViewById(R.id.et_duifanglianxiren);
		et_shenqingfangTel = (EditText) findViewById(R.id.et_shenqingfanglianxidianhua);
		et_duifangTel = (EditText) findViewById(R.id.et_duifanglianxidianhua);
		et_jiaoyishouxufei = (EditText) findViewById(R.id.et_jiaoyishouxufeijine);
		et_jiaoyibaozhengjin = (EditText) findViewById(R.id.et_jiaoyibaozhengjinjine);
		et_shenqingyuanying = (EditText) findViewById(R.id.et_shenqingyuanyin);
		et_querenbeizhu = (EditText) findViewById(R.id.et_querenbeizhu);
		rg_jiaoyishouxufei = (RadioGroup) findViewById(R.id.rg_jiaoyishouxufeizhifufang);
		rg_jiaoyibaozhengjin = (RadioGroup) findViewById(R.id.rg_jiaoyibaozhengjinzhifufang);
		isAllow = (CheckBox) findViewById(R.id.isAllow);
		isTongYi = (CheckBox) findViewById(R.id.istongyi);
		btn_tijiao = (Button) findViewById(R.id.tijiao);
		btn_queding = (Button) findViewById(R.id.queren);

		// Entered passwords come back through callback.
		alert = new AlertDialog_PSW(this);
		alert.setCallBack(this);
	}

	/**
	 * Must run after solveData has set isShenQingFang. The counterparty with CanModify "1" gets a
	 * locked application section and only the confirm button. CanModify "0" makes everything
	 * read-only for either role and hides both buttons and the agree section. The applicant with
	 * "1", or any other value, keeps the layout as inflated.
	 */
	private void initLayout(String canModify) {
		if (isShenQingFang) {// 申请方
			tv_titleaname.setText(getResources().getString(R.string.htqxsq));
		} else {
			tv_titleaname.setText(getResources().getString(R.string.htqxqr));
		}
		if (!isShenQingFang && canModify.equals("1")) {// 对方
			setLayoutUnEdit(false);
			duifang_layout.setVisibility(View.VISIBLE);
			btn_tijiao.setVisibility(View.GONE);
			btn_queding.setVisibility(View.VISIBLE);
		} else if (canModify.equals("0")) {
			setLayoutUnEdit(false);
			duifang_layout.setVisibility(View.VISIBLE);
			setQrLayoutUnEdit(false);
			btn_tijiao.setVisibility(View.GONE);
			btn_queding.setVisibility(View.GONE);
			istongyi_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Despite the name, true enables editing and false locks it. Each payer group must have at
	 * least two children, since its first two buttons are toggled.
	 */
	private void setLayoutUnEdit(boolean isEdit) {
		et_shenqingfangMan.setEnabled(isEdit);
		et_duifangMan.setEnabled(isEdit);
		et_shenqingfangTel.setEnabled(isEdit);
		et_duifangTel.setEnabled(isEdit);
		et_jiaoyishouxufei.setEnabled(isEdit);
		et_jiaoyibaozhengjin.setEnabled(isEdit);
		et_shenqingyuanying.setEnabled(isEdit);
		rg_jiaoyishouxufei.getChildAt(0).setClickable(isEdit);
		rg_jiaoyishouxufei.getChildAt(1).setClickable(isEdit);
		rg_jiaoyibaozhengjin.getChildAt(0).setClickable(isEdit);
		rg_jiaoyibaozhengjin.getChildAt(1).setClickable(isEdit);
		isAllow.setEnabled(isEdit);

	}

	/**
	 * Also hides the confirm button, whatever isEdit is.
	 */
	private void setQrLayoutUnEdit(boolean isEdit) {
		et_querenbeizhu.setEnabled(isEdit);
		isTongYi.setEnabled(isEdit);
		btn_queding.setVisibility(View.GONE);
	}

	private void initListener() {
		rg_jiaoyishouxufei.setOnCheckedChangeListener(this);
		rg_jiaoyibaozhengjin.setOnCheckedChangeListener(this);
		btn_tijiao.setOnClickListener(this);
		btn_queding.setOnClickListener(this);
		// Lets these multi-line fields take vertical drags; see onTouch.
		et_shenqingyuanying.setOnTouchListener(this);
		et_querenbeizhu.setOnTouchListener(this);
	}

	/**
	 * Maps the checked button's tag: "1" gives the applicant's id and "2" the counterparty's. Any
	 * other tag leaves the payer id unchanged, and a button without a tag would throw.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int rgid = group.getId();
		if (rgid == rg_jiaoyishouxufei.getId()) {
			// 获取交易手续费支付方ID
			if (((RadioButton) rg_jiaoyishouxufei.findViewById(checkedId)).getTag().equals("1")) {
				jiaoyishouxuzhifufangId = SQF_MID;
			} else if (((RadioButton) rg_jiaoyishouxufei.findViewById(checkedId)).getTag().equals("2")) {
				jiaoyishouxuzhifufangId = DF_MID;
			}
		} else if (rgid == rg_jiaoyibaozhengjin.getId()) {
			// 获取交易保证金支付方id
			if (((RadioButton) rg_jiaoyibaozhengjin.findViewById(checkedId)).getTag().equals("1")) {
				jiaoyibaozhengjinzhifufangId = SQF_MID;
			} else if (((RadioButton) rg_jiaoyibaozhengjin.findViewById(checkedId)).getTag().equals("2")) {
				jiaoyibaozhengjinzhifufangId = DF_MID;
			}
		}
	}

	// 根据token处理不同请求的返回结果
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		String Message;
		if (json != null) {
			try {
				if (json.getInt("Success") == 1) {// 当 Success为1时取JSONObject中Results的值，
					if (token.equals(TOKEN_GETDATA)) {
						JSONObject result = json.getJSONObject("Results");
						// solveData has to come first because initLayout reads the isShenQingFang
						// value it sets.
						solveData(result);
						initLayout(result.getString("CanModify"));
					} else if (token.equals(TOKEN_ORDERCANCEL)) {
						Message = new String(Base64.decode(json.getString("Message"), 0), "GB2312");
						Toast.makeText(OrderCancelActivity.this, Message, Toast.LENGTH_SHORT).show();
						finish();
					} else if (token.equals(TOKEN_ORDERSHENHE)) {
						Message = new String(Base64.decode(json.getString("Message"), 0), "GB2312");
						Toast.makeText(OrderCancelActivity.this, Message, Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {// 当 Success不为1时取JSONObject中Message的值。
					Message = new String(Base64.decode(json.getString("Message"), 0), "GB2312");
					Toast.makeText(OrderCancelActivity.this, Message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	// 解析订单数据
	private void solveData(JSONObject json) {
		try {
			try {
				et_shenqingfangMan.setText(wu.decode2String(json.getString("ShenQingFangLianXiRen")));
				et_duifangMan.setText(wu.decode2String(json.getString("DuiFangLianXiRen")));
				et_shenqingfangTel.setText(json.getString("ShenQingFangLianXiTel"));
				et_duifangTel.setText(json.getString("DuiFangLianXiTel"));
				et_jiaoyishouxufei.setText(json.getString("JiaoYiShouXuFeiZhiFuJinE"));
				et_jiaoyibaozhengjin.setText(json.getString("JiaoYiBaoZhengJinZhiFuJinE"));
				et_shenqingyuanying.setText(wu.decode2String(json.getString("ShenQinReason")));
				et_querenbeizhu.setText(wu.decode2String(json.getString("ConfirmRemark")));
				((RadioButton) rg_jiaoyishouxufei.getChildAt(0)).setText(wu.decode2String(json
						.getString("ShenQingFangComShort")));
				((RadioButton) rg_jiaoyishouxufei.getChildAt(1)).setText(wu.decode2String(json
						.getString("DuiFangComShort")));
				((RadioButton) rg_jiaoyibaozhengjin.getChildAt(0)).setText(wu.decode2String(json
						.getString("ShenQingFangComShort")));
				((RadioButton) rg_jiaoyibaozhengjin.getChildAt(1)).setText(wu.decode2String(json
						.getString("DuiFangComShort")));
				// Agreement "1" ticks both the applicant-side and the confirm-side boxes.
				if (json.getString("DuiFangShiFouAgree").equals("1")) {
					isAllow.setChecked(true);
					isTongYi.setChecked(true);
				}

				// These ids must be set before the radio buttons are checked below. Checking a
				// button fires onCheckedChanged once the group listener is attached, and that
				// copies these ids into the payer fields.
				SQF_MID = json.getString("ShenQingFangLianXiRenId");
				DF_MID = json.getString("DuiFangLianXiRenId");
				if (json.getString("JiaoYiShouXuFeiZhiFuFang").equals(SQF_MID)) {
					((RadioButton) rg_jiaoyishouxufei.getChildAt(0)).setChecked(true);
				} else if (json.getString("JiaoYiShouXuFeiZhiFuFang").equals(DF_MID)) {
					((RadioButton) rg_jiaoyishouxufei.getChildAt(1)).setChecked(true);
				}
				if (json.getString("JiaoYiBaoZhengJinZhiFuFang").equals(SQF_MID)) {
					((RadioButton) rg_jiaoyibaozhengjin.getChildAt(0)).setChecked(true);
				} else if (json.getString("JiaoYiBaoZhengJinZhiFuFang").equals(DF_MID)) {
					((RadioButton) rg_jiaoyibaozhengjin.getChildAt(1)).setChecked(true);
				}
				Status = json.getString("Status");
				// Any user who is not the applicant is treated as the counterparty.
				if (MID.equals(SQF_MID)) {
					this.isShenQingFang = true;
				} else {
					this.isShenQingFang = false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 过滤输入的值
	private boolean filterValue(String type) {
		Boolean b = true;
		String msg = null;
		if (et_duifangMan.getText().length() == 0) {
			b = false;
			msg = "对方联系人不能为空";
		} else if (et_duifangTel.getText().length() == 0) {
			b = false;
			msg = "对方联系电话不能为空";
		} else if (et_shenqingfangMan.getText().length() == 0) {
			b = false;
			msg = "申请方联系人不能为空";
		} else if (et_shenqingfangTel.getText().length() == 0) {
			b = false;
			msg = "申请方联系电话不能为空";
		} else if (et_shenqingyuanying.getText().length() == 0) {
			b = false;
			msg = "申请原因不能为空";
		} else if (et_jiaoyishouxufei.getText().length() == 0) {
			b = false;
			msg = "交易手续费不能为空";
		} else if (et_jiaoyibaozhengjin.getText().length() == 0) {
			b = false;
			msg = "交易保证金不能为空";
		} else if (rg_jiaoyibaozhengjin.findViewById(rg_jiaoyibaozhengjin.getCheckedRadioButtonId()) == null) {
			b = false;
			msg = "交易保证金支付方未选择";
		} else if (rg_jiaoyishouxufei.findViewById(rg_jiaoyishouxufei.getCheckedRadioButtonId()) == null) {
			b = false;
			msg = "交易手续费支付方未选择";
		}
		if (type.equals(QUEREN_FLAG)) {
			if (et_querenbeizhu.getText().length() == 0) {
				b = false;
				msg = "确认备注不能为空";
			} else if (!isTongYi.isChecked()) {
				b = false;
				msg = "您还未同意以上选项";
			}
		}
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	/**
	 * Its reply comes back under TOKEN_GETDATA.
	 */
	private void getcancelData() {
		params.clear();
		params.put("action", "GetCancelHTDetail");
		params.put("DdId", DD_ID);
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETDATA, params, "ORDERBY");
	}

	/**
	 * Sends the whole application form, with the agree flag taken from isAllow and the payer ids
	 * from onCheckedChanged. A payer id is null if no button was ever checked.
	 */
	private void doTijiao(String psw) {
		params.clear();
		params.put("action", "CancelConfirmOrder");
		params.put("DdId", DD_ID);
		params.put("ShenQingFangLianXiRen", et_shenqingfangMan.getText().toString());
		params.put("ShenQingFangLianXiTel", et_shenqingfangTel.getText().toString());
		params.put("DuiFangLianXiRen", et_duifangMan.getText().toString());
		params.put("DuiFangLianXiTel", et_duifangTel.getText().toString());
		params.put("JiaoYiShouXuFeiZhiFuFang", jiaoyishouxuzhifufangId);
		params.put("JiaoYiShouXuFeiZhiFuJinE", et_jiaoyishouxufei.getText().toString());
		params.put("JiaoYiBaoZhengJinZhiFuFang", jiaoyibaozhengjinzhifufangId);
		params.put("JiaoYiBaoZhengJinZhiFuJinE", et_jiaoyibaozhengjin.getText().toString());
		params.put("ShenQinReason", et_shenqingyuanying.getText().toString());
		if (isAllow.isChecked()) {
			params.put("DuiFangShiFouAgree", "1");
		} else {
			params.put("DuiFangShiFouAgree", "0");
		}
		// The password is not sent as typed; it goes through EncryptionUtil.md5 first.
		params.put("TradePassword", EncryptionUtil.md5(psw));
		httpRequestHelper.sendHTData2Server(this, TOKEN_ORDERCANCEL, params, "ORDERBY");
	}

	/**
	 * Sends only the counterparty's remark, the agree flag and the hashed password.
	 */
	private void doShenHe(String psw) {
		params.clear();
		params.put("action", "ConfirmCancelingHT");
		params.put("DdId", DD_ID);
		params.put("ConfirmRemark", et_querenbeizhu.getText().toString());
		if (isTongYi.isChecked()) {
			params.put("IsAgree", "1");
		} else {
			params.put("IsAgree", "0");
		}
		params.put("ConfirmPass", EncryptionUtil.md5(psw));
		httpRequestHelper.sendHTData2Server(this, TOKEN_ORDERSHENHE, params, "ORDERBY");
	}

	@Override
	public void callback(Map<String, Object> map, View v) {
		if (btn_type.equals(TIJIAO_FLAG)) {
			doTijiao(map.get("psd").toString());
		} else if (btn_type.equals(QUEREN_FLAG)) {
			doShenHe(map.get("psd").toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tijiao:
			if (filterValue(TIJIAO_FLAG)) {
				alert.showDialog();
				alert.setTitle("输入交易密码");
				// btn_type is set here, and callback only fires later when the user confirms the
				// dialog.
				btn_type = TIJIAO_FLAG;
			}
			break;
		case R.id.queren:
			if (filterValue(QUEREN_FLAG)) {
				alert.showDialog();
				alert.setTitle("输入交易密码");
				btn_type = QUEREN_FLAG;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.et_shenqingyuanyin) {
			if (canVerticalScroll(et_shenqingyuanying)) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		} else if (view.getId() == R.id.et_querenbeizhu) {
			if (canVerticalScroll(et_querenbeizhu)) {
				view.getParent().requestDisallowInterceptTouchEvent(true);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
		}

		return false;
	}

	/**
	 * Example: content 300 px high in a 120 px view with 10 px padding at top and bottom gives an
	 * extent of 100 and a difference of 200. At scrollY 0, the check 0 < 199 holds, so the method
	 * returns true. If the content is shorter than the view the difference is negative, and
	 * scrollY 0 gives false.
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// Content that exactly fills the view cannot scroll.
		if (scrollDifference == 0) {
			return false;
		}

		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

}
