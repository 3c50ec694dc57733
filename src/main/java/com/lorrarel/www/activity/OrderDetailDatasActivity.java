/*
 * Shows one order's details and drives its next workflow step. onCreate requests the order data,
 * and onTaskComplete routes each server reply by its action token. initBaseOrderInfo fills the
 * header and stores the role, payment and confirmation flags in the shared intent bundle. It then
 * replays the status sequence through LoadFragment, which attaches the detail fragments and sets
 * up the single submit button. The button's tag selects the step: clicking it opens a password
 * dialog whose callback hashes the password and sends the matching request, using values from the
 * most recently attached fragment. Any other successful reply triggers a fresh detail load, so the
 * screen is rebuilt from the new status.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.BaseFragment;
import com.lorrarel.www.fragment.OrderDetail_FaAndShouHuoFragment;
import com.lorrarel.www.fragment.OrderDetail_JieSuanInfoFragment;
import com.lorrarel.www.fragment.OrderDetail_OrderInfoFragment;
import com.lorrarel.www.fragment.OrderDetail_PayMentInfoFragment;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ConstantInferFace;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "ResourceAsColor" })
public class OrderDetailDatasActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>, DialogCallBack,
		ConstantInferFace, android.view.View.OnClickListener {

	// Prompt prefixes; the amount is appended on a new line and formatted with df, so a wk_price
	// of 1234.5 shows as 1234.50.
	private static final String GET_WEIKUAN_MSG = "所收尾款金额为(元):";
	private static final String PAY_WEIKUAN_MSG = "所需支付尾款金额为(元):";
	private static final String GET_YUFUKUAN_MSG = "所收预付款金额为(元):";
	private static final String PAY_YUFUKUAN_MSG = "所需支付预付款金额为(元):";
	private static final String INPUTJYPWD = "请输入您的交易密码";
	private static final String INPUTPAUMENTPWD = "请输入您的支付密码";
	// Same string as the action sent by getZgdzwzGetNotApprovalSignList, so onTaskComplete
	// recognises that reply by its token.
	private static final String TOKEN_GETYUNQIAN = "ZgdzwzGetNotApprovalSignList";
	private static final String ORDINARY_MSG = "请输入正确的密码";
	// Compared against the server's isSeller value in the role switches of LoadFragment.
	private static final int SELLER = 1;
	private static final int BUYER = 0;
	private TextView orderNo;
	private TextView DidComName;// 卖方单位
	private TextView tv_orderstatus;// 订单状态
	private TextView MidComName;// 买方单位
	private TextView totalmoney;
	private TextView totalcount;
	private TextView orderDate;// 订单日期
	private Button submitorder;
	private Button btn_other;
	private BaseFragment fragment;
	private Bundle bundle;
	private TranslateAnimation showanimation;
	private TranslateAnimation hiddenanimation;
	private final static int XHCG = 2;
	private final static int XKHH = 1;
	private final static int XHHK = 2;
	private final static int XHXS = 5;
	private DecimalFormat df;
	private AlertDialog_PSW dialog_psw;
	// Status sequences that initBaseOrderInfo replays in order up to the current status:
	// ZAIXIANZHFU_ZHUANGTAI when PayMode is 2, this one otherwise. Order matters, because later
	// entries overwrite the button and fragments set by earlier ones.
	private final static int[] BUZAIXIANZHFU_ZHUANGTAI = new int[] { 0, 4, 5,
			16, 17, 105, 11, 12, 7, 13, 8, 9, 14, 110, 15, 10 };
	private final static int[] ZAIXIANZHFU_ZHUANGTAI = new int[] { 0, 4, 5, 16,
			17, 7, 13, 12, 9, 14, 110, 15, 10 };

	// Read from the server; 1 matches SELLER and 0 matches BUYER, and any other value skips the
	// role switches.
	private int isSeller;// 判断这个用户是买家还是卖家，欲作出相关的订单操作和操作权限
	// Read from fkxs and only ever compared with 1 in this class, so any other value takes the
	// non-credit paths.
	private int paytype;// 1为信用，2为正常
	static final private int BUYER_NO_CONFIRMBJ = 0;// 采购账户资金流转的状态码(1.已经确认，0未确认)
	static final private int BUYER_NO_CONFIRMBO = 0;// 采购订单确认状态
	static final private int SELLER_NO_CONFIRMSO = 0;// 销售订单确认状态
	static final private int SELLER_NO_CONFIRMSJ = 0;// 销售账户确认资金流转
	static final private String FAHUO = "1";// 发货
	static final private String SHOUHUO = "2";// 收货
	static final private String WEIKUANG = "2";// 尾款
	static final private String YUFUKUANG = "1";// 预付款
	private String orderNum;
	private int isClassCHT = 0;// 0标识的是正常的合同;1标识的是集采合同
	public static final int YUNQIAN_YES = 1;// 表示启用
	private int isYunqianHT;
	private static int ISCLASSCHT_NO = 0;// 表示的是非集采合同
	private static int ISCLASSCHT_YES = 1;// 表示的是集采合同
	private double yfprice;// 预付款
	private double wk_price;// 尾款

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// This extras bundle is kept, extended with order fields and handed to every fragment as
		// its arguments; it must carry OrderNo and ddid for the requests.
		bundle = intent.getExtras();
		setContentView(R.layout.order_detail_layout);
		init();
		getData(bundle, "ZgdzwzOrderDetailDatas");
	}

	@SuppressLint("NewApi")
	private void init() {
		initView();
		// Two decimals with at least one integer digit: 0.5 formats as 0.50.
		df = new DecimalFormat("#0.00");
		mSpinerPopWindow = new SpinerPopWindow(this);
		dialog_psw = new AlertDialog_PSW(this);

		initAnimation();
		initValue();
	}

	private void initAnimation() {
		// Slides in from one own height above over 500 ms; hiddenanimation runs the reverse path.
		showanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
				0f);
		showanimation.setDuration(500);
		hiddenanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1f);
		hiddenanimation.setDuration(500);
	}

	private void initView() {
		submitorder = (Button) findViewById(R.id.submitorder);
		tv_orderstatus = (TextView) findViewById(R.id.orderstatus);
		orderNo = (TextView) findViewById(R.id.OrderNo);
		DidComName = (TextView) findViewById(R.id.DidComName);
		MidComName = (TextView) findViewById(R.id.MidComName);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
		totalcount = (TextView) findViewById(R.id.Tweight);
		orderDate = (TextView) findViewById(R.id.orderDate);
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		btn_other = (Button) findViewById(R.id.btn2);
	}

	@SuppressLint("NewApi")
	private void initValue() {
		tv_titleaname.setText(getResources().getString(R.string.orderOpr));
		// setBackground is an API 16 call, and the NewApi lint warning is suppressed on this
		// method.
		btn_other.setBackground(getResources().getDrawable(R.drawable.refresh));
		submitorder.setOnClickListener(this);
		btn_other.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, 0, 0);
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		// A null reply is ignored. Success 1 routes by token; any other value shows the server
		// Message, which arrives as Base64-encoded GB2312 text.
		if (null != json) {
			try {
				if (json.getInt("Success") == 1) {
					if (token.equals("ZgdzwzOrderDetailDatas")) {
						JSONObject result = json.getJSONObject("Result");
						initBaseOrderInfo(result);
					} else if (token.equals(TOKEN_GETYUNQIAN)) {
						// Only a non-empty Results array shows the sign button with tag 10; a null
						// or empty list leaves the button as LoadFragment set it.
						if (!json.isNull("Results")) {
							if (json.getJSONArray("Results").length() > 0) {
								setDialogInfo(null, null, "10", "云签审批/签署");
							}
						}
					} else {
						// The remaining tokens sent from this class are the confirmation and
						// payment actions. Reloading rebuilds the screen from the new status, and
						// the button stays hidden until that reply arrives.
						getData(bundle, "ZgdzwzOrderDetailDatas");
						submitorder.setVisibility(View.GONE);
					}
				} else {
					String Message = new String(Base64.decode(
							json.getString("Message"), Base64.DEFAULT), "GB2312");
					Toast.makeText(this, Message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 设置显示按钮的名字、待执行的任务以及提示消息
	 * 
	 * @param title
	 * @param text
	 *            提示消息
	 * @param TAG
	 *            TAG作为每个按钮的标识
	 */
	@SuppressLint("NewApi")
	private void setDialogInfo(String title, String text, String TAG, String msg) {
		// titleName and noticeInfo are only stored here and read later by onClick when it opens
		// the dialog. The tag decides which request callback sends, so the last call wins.
		titleName = title;
		noticeInfo = text;

		submitorder.setVisibility(View.VISIBLE);
		submitorder.setText(msg);
		submitorder.setTag(TAG);
	}

	/**
	 * 初始化订单概要信息
	 * 
	 * @param result
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void initBaseOrderInfo(JSONObject result) throws JSONException,
			UnsupportedEncodingException {
		// All detail containers start hidden and setFragment shows only those a status step fills,
		// so sections from a previous load disappear on refresh.
		findViewById(R.id.fahuoandshouhuoinfo_content).setVisibility(View.GONE);
		findViewById(R.id.jiesuaninfo_content).setVisibility(View.GONE);
		findViewById(R.id.paymentinfo_content).setVisibility(View.GONE);

		// A missing or non-numeric key in this method throws JSONException, stopping it part-way;
		// onTaskComplete only prints the trace.
		isClassCHT = result.getInt("isClassCHT");

		orderNo.setText(result.getString("OrderNo"));
		orderNum = result.getString("OrderNo");
		totalmoney.setText(result.getString("Tmoney") + "元");
		totalcount.setText(result.getString("Tweight") + "吨");
		tv_orderstatus.setText(wu.decode2String(result
				.getString("Status2name")));
		int SlType = result.getInt("SlType");
		// SlType 2 and 8 show the server's DidComName in the buyer view and MidComName in the
		// seller view, and send Mid as mid. SlType 5 keeps the names as labelled and sends Did.
		// Any other SlType leaves both names and mid untouched.
		if (SlType == 2 || SlType == 8) {
			bundle.putString("mid", result.getString("Mid"));
			MidComName.setText(wu.decode2String(result
					.getString("DidComName")));
			DidComName.setText(wu.decode2String(result
					.getString("MidComName")));

		} else if (SlType == 5) {
			DidComName.setText(wu.decode2String(result
					.getString("DidComName")));
			MidComName.setText(wu.decode2String(result
					.getString("MidComName")));
			bundle.putString("mid", result.getString("Did"));
		}

		orderDate.setText(result.getString("CreateDate"));
		// 添加支付方式
		PayMode = result.getInt("PayType");

		// 支付方式4按2处理
		if (PayMode == 4) {
			PayMode = 2;
		}

		// 订单支付确认标识
		IsConfirmSo = result.getInt("IsConfirmSo");
		IsConfirmSj = result.getInt("IsConfirmSj");
		IsConfirmBo = result.getInt("IsConfirmBo");
		IsConfirmBj = result.getInt("IsConfirmBj");

		int status = result.getInt("Status2");
		isSeller = result.getInt("isSeller");
		paytype = result.getInt("fkxs");

		yfprice = 0.0 + result.getDouble("yfkje");// 预付款
		wk_price = 0.0 + result.getDouble("wkmoney");// 尾款

		isYunqianHT = result.getInt("isYunqianHT");

		// These must be in the bundle before any fragment is created, because setFragment passes
		// this same bundle as every fragment's arguments.
		bundle.putInt("status", status);
		bundle.putInt("IsConfirmSo", IsConfirmSo);
		bundle.putInt("IsConfirmSj", IsConfirmSj);
		bundle.putInt("IsConfirmBo", IsConfirmBo);
		bundle.putInt("IsConfirmBj", IsConfirmBj);
		bundle.putInt("isYunqianHT", isYunqianHT);
		bundle.putInt("isClassCHT", isClassCHT);
		bundle.putInt("AllowMultiFh", result.getInt("AllowMultiFh"));
		bundle.putInt("SlType", result.getInt("SlType"));
		bundle.putString("Status2name",
				wu.decode2String(result.getString("Status2name")));
		bundle.putInt("ysfy", result.getInt("ysfy"));
		// The order info fragment is attached first and held in fragment. A later status step may
		// replace that field, and onClick reads parameters from whichever fragment came last.
		fragment = new OrderDetail_OrderInfoFragment();
		setFragment(R.id.orderinfo_content, fragment);
		int[] arr;
		// 设置弹出提示信息
		if (PayMode == 2) {// 在线支付
			arr = ZAIXIANZHFU_ZHUANGTAI;
		} else {
			arr = BUZAIXIANZHFU_ZHUANGTAI;
		}

		// Replays each status up to and including the current one: with PayMode 2 and status 7,
		// LoadFragment runs for 0, 4, 5, 16, 17, 7 and then stops. A status missing from the array
		// runs the whole sequence. The button reflects the last step, but containers filled
		// earlier stay, and requests or toasts from earlier steps are still issued.
		for (int i = 0; i < arr.length; i++) {
			LoadFragment(arr[i]);
			if (arr[i] == status) {
				break;
			}
		}

		Log.e("OrderDetailDatasActivity", "此时的状态" + status);
	}

	/**
	 * 根据对话框的标记显示执行相关的操作
	 * 
	 * @param tag
	 * @param psw
	 * @throws UnsupportedEncodingException
	 */
	private void doEventAction(String tag, String psw, View v)
			throws UnsupportedEncodingException {
		String salesDetail = new String();

		// An empty password sends nothing and skips the cu.hideInput call.
		if (psw == null || psw.length() < 1) {
			Log.e("orderDetaildatas", "输入的密码是null");
		} else {
			// Only the hash reaches the server. Tags 1 and 7 send PayType 1 and 2 with PayPass,
			// tags 2 and 8 do the same with ConfirmPass, and tags 3 and 4 share one action with
			// Type 1 or 2. Unmatched tags send nothing.
			psw = EncryptionUtil.md5(psw);
			if (tag.equals("0")) {
				orderconfirm("ZgdzwzOrderConfirm2", psw);
			} else if (tag.equals("1")) {
				// payment does not clear params, so the clear and the password key must come
				// before the call.
				params.clear();
				params.put("PayPass", psw);
				payment("ZgdzwzOrderPayOutConfirm", "1");
			} else if (tag.equals("2")) {
				params.clear();
				params.put("ConfirmPass", psw);
				payment("ZgdzwzOrderPayInConfirm", "1");
			} else if (tag.equals("3")) {
				// 确认发货
				shfconfirm("ZgdzwzOrderSFhConfirm", "1", salesDetail, psw);
			} else if (tag.equals("4")) {
				// 确认收货
				shfconfirm("ZgdzwzOrderSFhConfirm", "2", salesDetail, psw);
			} else if (tag.equals("5")) {
				yanshou("ZgdzwzOrderYsConfirm2", psw);
			} else if (tag.equals("6")) {
				jiesuanconfirm("ZgdzwzOrderJsConfirm2", psw);
			} else if (tag.equals("7")) {
				params.clear();
				params.put("PayPass", psw);
				payment("ZgdzwzOrderPayOutConfirm", "2");
			} else if (tag.equals("8")) {
				params.clear();
				params.put("ConfirmPass", psw);
				payment("ZgdzwzOrderPayInConfirm", "2");
			}
			cu.hideInput(this, v);
		}
	}

	private String titleName;
	private String noticeInfo = "";// 提示

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Concatenation turns a null tag into the text "null", which matches no branch and falls
		// through to the fragment path.
		String tag = v.getTag() + "";
		if (id == submitorder.getId()) {
			// Tags 3, 4 and 5 open the dialog without checking fragment values and re-apply their
			// own button state.
			if (tag.equals("10")) {
				setShenPiAndQianShu("ZgdzwzApprovalSign");
			} else if (tag.equals("5")) {
				dialog_psw.showDialog();
				dialog_psw.setCallBack(this);
				setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "5", "订单验收");
			} else if (tag.equals("4")) {
				dialog_psw.showDialog();
				dialog_psw.setCallBack(this);
				setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "4", "收货确认");
			} else if (tag.equals("3")) {
				dialog_psw.showDialog();
				dialog_psw.setCallBack(this);
				setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "3", "发货确认");
			} else {
				// Other tags need a non-empty map from the current fragment; a null or empty map
				// makes the click do nothing. A null dialog is only created on this click, not
				// shown.
				params = fragment.getFragmentValue();// 得到fragment的map
				if (params != null && params.size() > 0) {
					if (dialog_psw == null) {
						dialog_psw = new AlertDialog_PSW(this);
					} else {
						if (v.getTag().toString().equals("6")) {
							// The settlement dialog opens only for a non-zero total and shows it
							// through df, so 2500 reads 合计结算总金额:2500.00元.
							if (fragment.getOtherFeeTotal() != 0) {
								dialog_psw.setCallBack(this);
								dialog_psw.showDialog();
								dialog_psw.setTitle(titleName);
								dialog_psw.setMsg("合计结算总金额:"
										+ df.format(fragment.getOtherFeeTotal())
										+ "元");
							}
						} else {
							dialog_psw.setCallBack(this);
							dialog_psw.showDialog();
							dialog_psw.setTitle(titleName);
							dialog_psw.setMsg(noticeInfo);

						}
					}
				}

			}
		} else if (id == btn_other.getId()) {
			getData(bundle, "ZgdzwzOrderDetailDatas");
		}

	}

	/**
	 * 跳转云签页面
	 */
	private void setShenPiAndQianShu(String action) {
		// Passes the contract id from the intent extras, the logged-in user's mid from the saved
		// info_user object and the given action to YunQianHTML.
		Intent intent = new Intent();
		PermanentSavedObject permanentSavedObject = (PermanentSavedObject) spu
				.getInfo("info_user");
		Bundle YQbundle = new Bundle();
		YQbundle.putString("ContractId", bundle.getString("ContractId"));
		YQbundle.putString("mid", permanentSavedObject.getUser().getMid());
		YQbundle.putString("action", action);
		intent.setClass(this, YunQianHTML.class);
		intent.putExtras(YQbundle);
		startActivity(intent);
	}

	/**
	 * 确认订单
	 * 
	 * @param action
	 * @param psw
	 */
	private void orderconfirm(String action, String psw) {
		// The cleared map is replaced by the fragment's map, so the request carries the fragment
		// values plus action and ConfirmPass. The action key is fixed; the argument only names the
		// request and its reply token. Nothing is sent when the map is empty.
		params.clear();
		params = fragment.getFragmentValue();// 得到fragment的map
		if (params.size() > 0) {
			params.put("action", "ZgdzwzOrderConfirm2");
			params.put("ConfirmPass", psw);
			httpRequestHelper.sendHTData2Server(this, action, params,
					"ORDERBY");
			Log.e("map的值", params.keySet().toString());
		}
	}

	/**
	 * 订单尾款或者预付款付款
	 * 
	 * @param action
	 * @param paytype
	 */
	private void payment(String action, String paytype) {
		// Adds to whatever params already holds, so the password key put by doEventAction
		// survives. OrderNo comes from the intent extras, not from orderNum.
		params.put("action", action);
		params.put("OrderNo", bundle.getString("OrderNo"));// 订单编号
		params.put("DdId", bundle.getString("ddid"));
		params.put("PayType", paytype);
		httpRequestHelper.sendHTData2Server(this, action, params,
				"ORDERBY");
	}

	/**
	 * 收发货确认
	 * 
	 * @param action
	 * @param Type
	 * @param SalesDetail
	 * @param psw
	 *            密码 发货：Type=1;收货：Type=2
	 */
	private void shfconfirm(String action, String Type, String SalesDetail,
			String psw) {
		// Sends nothing when the fragment supplies no values; Type is 1 for shipping and 2 for
		// receipt, as passed by doEventAction.
		params.clear();
		params = fragment.getFragmentValue();// 得到fragment的map
		if (params.size() > 0) {
			params.put("action", action);
			params.put("DdId", bundle.getString("ddid"));
			params.put("Type", Type);
			params.put("ConfirmPass", psw);
			httpRequestHelper.sendHTData2Server(this, action, params,
					"ORDERBY");
		}
	}

	/**
	 * 订单验收确定请求
	 * 
	 * @param action
	 * @param psw
	 */
	private void yanshou(String action, String psw) {
		// Needs no fragment values: only the order id and the hashed password are sent.
		params.clear();
		params.put("action", action);
		params.put("DdId", bundle.getString("ddid"));
		params.put("ConfirmPass", psw);
		httpRequestHelper.sendHTData2Server(this, action, params,
				"ORDERBY");
	}

	private void jiesuanconfirm(String action, String psw) {
		// Unlike orderconfirm and shfconfirm, this sends the request without checking that the
		// fragment map has entries.
		params.clear();
		params = fragment.getFragmentValue();// 得到fragment的map
		params.put("action", action);
		params.put("DdId", bundle.getString("ddid"));
		params.put("ConfirmPass", psw);
		httpRequestHelper.sendHTData2Server(this, action, params,
				"ORDERBY");
	}

	@Override
	public void callback(Map<String, Object> map, View v) {
		try {
			// The dialog returns the typed password under psd. The request is chosen from the
			// button's current tag, so the tag must not change between opening the dialog and
			// confirming it.
			doEventAction(submitorder.getTag().toString(), map.get("psd")
					.toString(), v);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void setFragment(int LayoutID, Fragment fragment) {
		// Each call adds the role and payment flags to the one shared bundle and passes that
		// object as arguments; replace swaps out any fragment already in the container.
		findViewById(LayoutID).setVisibility(View.VISIBLE);
		// 添加标识进去
		bundle.putInt("isSeller", isSeller);
		bundle.putInt("paytype", paytype);
		bundle.putInt("PayMode", PayMode);
		fragment.setArguments(bundle);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit);
		transaction.replace(LayoutID, fragment);
		transaction.commit();
	}

	// These stay -1 until the first detail reply. In the role switches only 0 means the step still
	// awaits this party's confirmation.
	private int IsConfirmSo = -1;
	private int IsConfirmSj = -1;
	private int IsConfirmBo = -1;
	private int IsConfirmBj = -1;

	// 1 and 2 select the two status branches of LoadFragment; any other value runs only its first
	// checks.
	int PayMode = -1;

	/**
	 * 加载不同签名
	 * 
	 * @param status
	 */
	private void LoadFragment(int status) {
		// Hidden first so that each replayed step starts clean; only a step that calls
		// setDialogInfo shows it again.
		submitorder.setVisibility(View.GONE);
		// 头事确认订单
		if (status < 5) {
			switch (isSeller) {
			case SELLER:
				if (IsConfirmSo == 0) {
					setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "0", "订单确认");
				}
				break;
			case BUYER:
				if (IsConfirmBo == 0) {
					setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "0", "订单确认");
				}
				break;
			default:
				break;
			}

		}
		// 发货信息确认
		if (status == 13 && isSeller == 1) {
			setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "5", "订单验收");

		} else if (status == 14 && isSeller == 0 && paytype != 1) { // 买方尾款支付(预付款付款成功后->尾款)
			String msg = PAY_WEIKUAN_MSG + "\n" + df.format(wk_price);
			setDialogInfo(INPUTPAUMENTPWD, msg, "7", "尾款支付确认");
		} else if (status == 15 && isSeller == 1) {// 卖方收款
			if (paytype == 1 && PayMode == 2) {
				fragment = new OrderDetail_PayMentInfoFragment();
				setFragment(R.id.paymentinfo_content, fragment);
			}
			String msg = GET_WEIKUAN_MSG + "\n" + df.format(wk_price);
			setDialogInfo(INPUTPAUMENTPWD, msg, "8", "尾款收款确认");
		}
		if (PayMode == 1) {

			switch (status) {
			case 5:// 5订单申请商务审核
				// With cloud signing, the pending sign list is requested and its reply may show
				// tag 10.
				if (isYunqianHT == 1) {
					if (isYunqianHT == 1) {
						getZgdzwzGetNotApprovalSignList();
					}
				} else {// 线下支付
					startLiuCheng();
				}
				break;
			case 7:
				if (isSeller == 0) {
					findViewById(R.id.fahuoandshouhuoinfo_content).setVisibility(
							View.VISIBLE);

					fragment = new OrderDetail_FaAndShouHuoFragment();
					setFragment(R.id.fahuoandshouhuoinfo_content, fragment);
				}
				break;
			case 11:
				if (isSeller == 1) {
					String msg = GET_YUFUKUAN_MSG + "\n" + df.format(yfprice);
					setDialogInfo(INPUTPAUMENTPWD, msg, "2", "预付款收款确认");
				}
				// A credit order attaches the payment fragment for either role.
				if (paytype == 1) {
					fragment = new OrderDetail_PayMentInfoFragment();
					setFragment(R.id.paymentinfo_content, fragment);
				}
				break;
			case 8:// 8待结算
			case 9:// 结算中

				// Settlement offers tag 6 to a party whose own flag (IsConfirmSj or IsConfirmBj)
				// is still 0.
				fragment = new OrderDetail_JieSuanInfoFragment();
				setFragment(R.id.jiesuaninfo_content, fragment);

				switch (isSeller) {
				case SELLER:
					if (IsConfirmSj == 0) {
						setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "6", "订单结算");
					}
					break;
				case BUYER:
					if (IsConfirmBj == 0) {
						setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "6", "订单结算");
					}
					break;
				default:
					break;
				}
				break;

			case 12:// 12已完成
				if (isSeller == 1) {// 卖家还看得到签名
					fragment = new OrderDetail_FaAndShouHuoFragment();
					setFragment(R.id.fahuoandshouhuoinfo_content, fragment);
				} else if (isSeller == 0) {
					findViewById(R.id.fahuoandshouhuoinfo_content).setVisibility(
							View.GONE);
				}
				break;
			case 17:
				startLiuCheng();
				break;
			default:
				break;
			}
		} else if (PayMode == 2) {// 在线支付

			if (status == 17 && isSeller == 1) {
				fragment = new OrderDetail_FaAndShouHuoFragment();
				setFragment(R.id.fahuoandshouhuoinfo_content, fragment);
			}

			// Online payment treats both 12 and 9 as settlement, with the same fragment and flag
			// rules as the branch above.
			if (status == 12 || status == 9) {// 结算中
				fragment = new OrderDetail_JieSuanInfoFragment();
				setFragment(R.id.jiesuaninfo_content, fragment);

				switch (isSeller) {
				case SELLER:
					if (IsConfirmSj == 0) {
						setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "6", "订单结算");
					}
					break;
				case BUYER:
					if (IsConfirmBj == 0) {
						setDialogInfo(INPUTJYPWD, ORDINARY_MSG, "6", "订单结算");
					}
					break;
				default:
					break;
				}

			} else {
				switch (status) {
				case 5:// 5订单申请商务审核
					// A seller on a contract without cloud signing gets the shipping fragment;
					// every other case requests the pending sign list.
					if (isYunqianHT != 1 && isSeller == 1) {
						fragment = new OrderDetail_FaAndShouHuoFragment();
						setFragment(R.id.fahuoandshouhuoinfo_content, fragment);
					} else {
						getZgdzwzGetNotApprovalSignList();
					}
					break;
				case 7:
					if (isSeller == 0) {
						fragment = new OrderDetail_FaAndShouHuoFragment();
						setFragment(R.id.fahuoandshouhuoinfo_content, fragment);
					}
					break;
				default:
					break;
				}
			}

		}
	}

	private void startLiuCheng() {// 启动正常流程
		// Only the buyer gets an action: a non-credit buyer gets the prepayment button (tag 1)
		// with the amount, and a credit buyer only a toast.
		if (paytype != 1 && isSeller == 0) {// 正常
			String msg = PAY_YUFUKUAN_MSG + "\n" + df.format(yfprice);
			setDialogInfo(INPUTPAUMENTPWD, msg, "1", "预付款支付确认");
		} else if (paytype == 1 && isSeller == 0) {// 信用支付提示
			ToastUtil.showMsg_By_ID(this, R.string.qingdaoweb, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取订单详细
	 * 
	 * @param bundle
	 * @param action
	 */
	private void getData(Bundle bundle, String action) {
		// The reply token equals action, so ZgdzwzOrderDetailDatas routes back to
		// initBaseOrderInfo. A missing OrderNo is sent as the text null because of the
		// concatenation.
		params.clear();
		params.put("action", action);
		params.put("OrderId", bundle.getString("OrderNo") + "");
		params.put("DdId", bundle.getString("ddid"));
		httpRequestHelper.sendHTData2Server(this, action, params,
				"ORDERBY");
	}

	/**
	 * 云签验证
	 */
	private void getZgdzwzGetNotApprovalSignList() {
		// SearchDD uses orderNum, which initBaseOrderInfo sets before LoadFragment can call this
		// method.
		params.clear();
		params.put("action", "ZgdzwzGetNotApprovalSignList");
		params.put("SearchDD", orderNum);
		params.put("Type", "10");
		httpRequestHelper.sendHTData2Server(this, "ZgdzwzGetNotApprovalSignList",
				params, "ORDERBY");
	}
}
