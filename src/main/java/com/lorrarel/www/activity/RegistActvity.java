/*
 * An Android screen that handles both new-account registration and profile editing, depending on
 * the KEY_FLAG extra read in onCreate. init finds the views, attaches listeners and builds the
 * required-field table. In update mode it also requests the current profile, and onTaskComplete
 * later fills the form from the reply. The area and company-type pop-ups report picks through
 * onListViewItemClick, and the province pop-up reports through onValueCallBack; both store codes
 * in the Country, Province and ComType fields. Submit runs validation, builds one JSON from the
 * form plus those codes, and sends it under a token that onTaskComplete uses to dispatch the
 * reply.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.SelectProvinceCityPopupWindow;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all four listener interfaces so this activity is the single receiver for its own
 * network replies, button and field clicks, list pop-up picks and province pop-up values.
 */
public class RegistActvity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,View.OnClickListener,ICustomCallBack.onListViewItemClickListener,ICustomCallBack.onValueCallBackListener{
	private static final String TAG = "RegistActvity";
	/**
	 * Intent extra key whose value must be FLAG_RESGIST or FLAG_UPDATE. current_type is compared
	 * with these constants everywhere the two modes differ.
	 */
	public static final String KEY_FLAG = "keyflag";
	public static final String FLAG_RESGIST = "registe";
	public static final String FLAG_UPDATE = "update";
	/**
	 * Tokens are passed with each request and handed back to onTaskComplete, which uses them to
	 * tell the four kinds of reply apart.
	 */
	private static final String TOKEN_RESGIST = "regist";
	private static final String TOKEN_INFO = "getuserinfo";
	private static final String TOKEN_UPDATE = "update";
	private static final String TOKEN_CODE2 = "getcode2";
	
	private Button btn_submit;
	private Button btn_getCode;
	private TextView tv_area;
	private TextView tv_province;
	private TextView tv_company_type;
	private TextView tv_company_type2;
	private TextView tv_company_type3;
	
	/* 物流运输方面 */
	private EditText et_matou;
	private EditText et_matou2;
	private EditText et_matou3;
	private EditText et_matou4;
	private EditText et_matou5;
	private EditText et_huochezhan;
	private EditText et_huochezhan2;
	private EditText et_huochezhan3;
	private EditText et_huochezhan4;
	private EditText et_huochezhan5;

	private EditText  et_username; 
	private EditText  et_psw; 
	private EditText  et_psw2; 
	private EditText  et_phone; 
	private EditText  et_code; 
	private EditText  et_company_name; 
	private EditText  et_company_name2; 
	private EditText  et_city; 
	private EditText  et_province2; 
	private EditText  et_contact; 
	private EditText  et_telphone; 
	private EditText  et_mail; 
	private EditText  et_Address; 
	private EditText  et_GongShangZhiZhao; 
	private EditText  et_postion; 
	private EditText  et_bankAccount; 
	
	private String  current_type;
	private Bundle  bundle;
	private SelectProvinceCityPopupWindow mSelectProvinceCityPopupWindow;

	/**
	 * Maps each required field to the toast text shown when it is blank. Because it is a HashMap,
	 * the order of checks, and so which missing field is reported first, is not fixed.
	 */
	private HashMap<TextView, String> tv_map = null;

	
	private CommonUtils cu;
	private LinearLayout ll_regiset;
	private static final String  IS_NULL = "null";
	/**
	 * Compared against field text to detect blank input in validation and commonKongjian.
	 */
	private static final String  ISNULL = "";
	/**
	 * Data file handed to the province pop-up. setPath and checkArea switch it to match the chosen
	 * area.
	 */
	private String currentPaht ="province_dl_data.xml";
	
	/**
	 * Area codes matched against Country and the IDs from the area list. FLAG_HW switches the
	 * province input to free text. validation also treats "0" (FLAG_DL) as "no company type
	 * chosen".
	 */
	private static final String  FLAG_DL = "0";
	private static final String  FLAG_HK = "1";
	private static final String  FLAG_AM = "2";
	private static final String  FLAG_TW = "3";
	private static final String  FLAG_HW = "4";
	
	
	/**
	 * Codes rather than display labels. They stay null until initInfo loads them or a pop-up pick
	 * sets them, and commonKongjian sends them unchanged.
	 */
	private String Country = null;
	private String Province = null;
	private String ComType = null;
	private String ComType2 = null;
	private String ComType3 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the launching intent carries extras with KEY_FLAG; both calls dereference the
		// result directly.
		bundle = getIntent().getExtras();
		current_type = bundle.getString(KEY_FLAG);
		 setContentView(R.layout.regiset_layout);
		 init();
	}
	
	/**
	 * Order matters: views must be found before listeners are attached and before initValue and
	 * init_TV_Map use them, and tv_map must exist before init_TV_Map fills it.
	 */
	private void init() {
		initYunShuView();
		cu = CommonUtils.newInstance(this);
		
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setOnListViewListListener(this);
		
		adapter = new SpinerPopSingleAdpater(this);
		adapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		
		tv_map = new HashMap<TextView, String>();
		
		initView();	
	
		initListener();
		
		initValue();
		
		init_TV_Map();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The three arguments equal View.GONE, View.GONE and View.VISIBLE.
		setBtn(8,8,0);
	}
	
	private void initView() {
		 et_username = (EditText) findViewById(R.id.username); 
		 et_psw = (EditText) findViewById(R.id.psw); 
		 et_psw2 = (EditText) findViewById(R.id.psw2); 
		 et_phone  = (EditText) findViewById(R.id.phone); 
		 et_code = (EditText) findViewById(R.id.yzcode); 
		 et_company_name  = (EditText) findViewById(R.id.company_name); 
		 et_company_name2  = (EditText) findViewById(R.id.company_name2); 
		 tv_area  = (TextView) findViewById(R.id.area); 
		 tv_province  = (TextView) findViewById(R.id.province); 
		 et_province2 = (EditText) findViewById(R.id.province2); 
		 et_city  = (EditText) findViewById(R.id.city); 
		 tv_company_type  = (TextView) findViewById(R.id.company_type); 
		 tv_company_type2  = (TextView) findViewById(R.id.company_type2); 
		 tv_company_type3  = (TextView) findViewById(R.id.company_type3); 
		 et_contact = (EditText) findViewById(R.id.contact_name); 
		 et_telphone = (EditText) findViewById(R.id.contact_phone); 
		 et_mail  = (EditText) findViewById(R.id.mail); 
		 et_GongShangZhiZhao  = (EditText) findViewById(R.id.GongShangZhiZhao); 
		 et_Address  = (EditText) findViewById(R.id.Address); 
		 btn_getCode = (Button) findViewById(R.id.getCode); 
		 et_postion  = (EditText) findViewById(R.id.postion); 
		 et_bankAccount  = (EditText) findViewById(R.id.bankAccount); 
		 btn_submit = (Button) findViewById(R.id.submit); 
		 ll_regiset = (LinearLayout) findViewById(R.id.regiset);
	}

	private void initListener() {
		btn_submit.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_company_type.setOnClickListener(this);
		tv_company_type2.setOnClickListener(this);
		tv_company_type3.setOnClickListener(this);
		btn_getCode.setOnClickListener(this);
	}

	/**
	 * In update mode the account block is hidden and the current profile is requested
	 * asynchronously; the form is filled only when that reply arrives. In register mode the
	 * business licence field stays hidden.
	 */
	private void initValue() {
		 tv_titleaname = (TextView) findViewById(R.id.titleaname);
		if(current_type.equals(FLAG_UPDATE)){
			ll_regiset.setVisibility(View.GONE);
			getUserInfo();
			btn_submit.setText("确认修改");
			tv_titleaname.setText(getResources().getString(R.string.ziliaoxiugai));
			findViewById(R.id.yunshufangshiview).setVisibility(View.VISIBLE);
			// When appType is "1" the business licence field is hidden; for any other appType it
			// is shown.
			if(appType.equals("1") && !appType.equals("3")){
				et_GongShangZhiZhao.setVisibility(View.GONE);
				findViewById(R.id.GongShangZhiZhaoName).setVisibility(View.GONE);
			}else{
				et_GongShangZhiZhao.setVisibility(View.VISIBLE);
				findViewById(R.id.GongShangZhiZhaoName).setVisibility(View.VISIBLE);
			}
		}else if(current_type.equals(FLAG_RESGIST)){
			et_GongShangZhiZhao.setVisibility(View.GONE);
			findViewById(R.id.GongShangZhiZhaoName).setVisibility(View.GONE);
			ll_regiset.setVisibility(View.VISIBLE);
			tv_titleaname.setText(getResources().getString(R.string.zhuce));
		}
	}
	
	/**
	 * Fills the form from the profile object. getString throws JSONException on the first missing
	 * key, leaving the later fields unset; onTaskComplete catches it. Phone is the only text field
	 * set without decode2String.
	 */
	private void initInfo(JSONObject json) throws UnsupportedEncodingException, JSONException {
		
		et_company_name.setText(wu.decode2String(json.getString("ComName")));
		et_company_name2.setText(wu.decode2String(json.getString("ComNameShort")));
		
		// These codes are stored before setProvince runs, because setProvince reads the Province
		// field.
		Country = (wu.decode2String(json.getString("Country")));  // 地区 
		Province = (wu.decode2String(json.getString("Province")));  // 省份 
		ComType = (wu.decode2String(json.getString("ComType")));    // 公司类型 
		ComType2 = (wu.decode2String(json.getString("ComType2")));  // 公司类型2
		ComType3 = (wu.decode2String(json.getString("ComType3")));  // 公司类型3

		// Labels are looked up from code-keyed maps in Constant, so the text view shows the name
		// while the field keeps the code.
		tv_area.setText(Constant.area_map.get(Country));
		setProvince(Country);
 		
 		tv_company_type.setText(Constant.qiyeleixing_map.get(ComType));
 		tv_company_type2.setText(Constant.qiyeleixing_map.get(ComType2));
 		tv_company_type3.setText(Constant.qiyeleixing_map.get(ComType3));
 		
		et_city.setText(wu.decode2String(json.getString("City")));
		et_contact.setText(wu.decode2String(json.getString("ContactMember")));
		et_telphone.setText(json.getString("Phone"));
		et_mail.setText(wu.decode2String(json.getString("Mail")));
		et_GongShangZhiZhao.setText(wu.decode2String(json.getString("GongShangZhiZhao")));
		et_Address.setText(wu.decode2String(json.getString("Address")));
		et_postion.setText(wu.decode2String(json.getString("Positon")));
		et_bankAccount.setText(wu.decode2String(json.getString("BankAccount")));
		initYunShu(json);
		
	}

	/**
	 * For overseas (FLAG_HW), the stored Province is shown as editable text. Otherwise it is
	 * translated to a name in the picker view and the text field is emptied, so commonKongjian
	 * sends the code. setPath then points later province pop-ups at the matching data file.
	 */
	private void setProvince(String type) {
		if(type.equals(FLAG_HW)){
 			tv_province.setVisibility(View.GONE);
 			tv_province.setText("");
 			et_province2.setVisibility(View.VISIBLE);
 			et_province2.setText(Province);
 		}else{
  			tv_province.setVisibility(View.VISIBLE);
 			et_province2.setVisibility(View.GONE);
 			tv_province.setText(Constant.province_map.get(Province));
 			et_province2.setText(ISNULL);
 		}
		setPath(type);
	}
	
	/**
	 * Account fields are required only when registering, because their block is hidden in update
	 * mode. et_psw2 is checked only for blank text here; the mismatch check is in validation.
	 */
	private void init_TV_Map() {
		
		tv_map.put(tv_area, "请选择国家/地区");
		if(current_type.equals(FLAG_RESGIST)){
			tv_map.put(et_username, "用户名没有填写");
			tv_map.put(et_psw, "密码不能为空");
			tv_map.put(et_psw2, "两次输入的密码不一致");
			tv_map.put(et_code, "请输入验证码");
			tv_map.put(et_phone, "请输入你的手机号码");
		}
		tv_map.put(et_company_name, "请输入公司名");
		tv_map.put(et_company_name2, "请输入公司简称");
		tv_map.put(et_city, "请输入城市名");
		tv_map.put(et_contact, "请输入联系人");
		tv_map.put(et_telphone, "请输入联系人电话");
		tv_map.put(et_mail, "请输入联系人邮箱");
		tv_map.put(et_postion, "请输入职务");
		tv_map.put(et_bankAccount, "请输入银行账号");
		tv_map.put(et_Address, "请输入详细地址");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onTaskComplete(JSONObject result,String token) {
		if(result == null){
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}else{
			try {
				if(result.getInt("Success")==1){
					super.onTaskComplete(result, token);
					if(token.equals(TOKEN_RESGIST)){
						ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
						finish();
					}else if(token.equals(TOKEN_INFO)){
						initInfo(result.getJSONObject("Result"));
					}else if(token.equals(TOKEN_UPDATE)){
		 				ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
					}else if(token.equals(TOKEN_CODE2)){
						 ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
					}
				}else{
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each list field loads its options into the shared adapter before the pop-up opens, so the
	 * adapter always holds the list of the field just tapped.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		try {
			if (id == tv_area.getId()) {
				adapter.setList(cu.map2JsonArr(Constant.area_map));
				initPop(v);
			} else if (id == tv_province.getId()) {
				// A new pop-up is built on each tap so it reads the current currentPaht. Its
				// result comes back through onValueCallBack.
				mSelectProvinceCityPopupWindow = new SelectProvinceCityPopupWindow(this,this,v,currentPaht);
				mSelectProvinceCityPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (id == tv_company_type.getId()) {
				// The first company type is offered without key "0", so it needs a real choice.
				// Types 2 and 3 use the full map and can be set to "0".
				Map<String, String> qiyeleixing_map = new HashMap<String, String>();
				
				for (Iterator<Entry<String, String>> iter1 = Constant.qiyeleixing_map.entrySet().iterator(); iter1.hasNext();) {
					Entry<String,String> entry = iter1.next();
					if(!entry.getKey().equals("0")){
						qiyeleixing_map.put(entry.getKey(), Constant.qiyeleixing_map.get(entry.getKey()));
					}
				}
				
				adapter.setList(cu.map2JsonArr(qiyeleixing_map));
				initPop(v);
			} else if (id==tv_company_type2.getId() || id==tv_company_type3.getId() ) {
				adapter.setList(cu.map2JsonArr(Constant.qiyeleixing_map));
				initPop(v);
			} else if (btn_getCode.getId() == id) {
				getCode(); 
			} else if (btn_submit.getId() == id) {
				if(current_type.equals(FLAG_UPDATE)){
					update();
				}else if(current_type.equals(FLAG_RESGIST)){
					register();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initPop(View v) {
		mSpinerPopWindow.setTargetView((TextView)v);
		mSpinerPopWindow.setAdatper(adapter);
		mSpinerPopWindow.showAtLocation(v,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Runs when the area changes. City and address are cleared because they belonged to the
	 * previous area.
	 */
	private void checkArea(String flag,String provinceCode){
		et_city.setText("");
		et_Address.setText("");
		if(flag.equals(FLAG_HW)){
 			tv_province.setVisibility(View.GONE);
 			tv_province.setText("");
 			et_province2.setVisibility(View.VISIBLE);
 		}else if(flag.equals(FLAG_DL)){
 			currentPaht = "province_dl_data.xml";
 			tv_province.setEnabled(true);
 			tv_province.setVisibility(View.VISIBLE);
 			et_province2.setVisibility(View.GONE);
 			et_province2.setText("");
 			tv_province.setText(Constant.province_map.get(provinceCode));
 			Province = "1";
 		}else{
 			tv_province.setVisibility(View.VISIBLE);
 			et_province2.setVisibility(View.GONE);
 			et_province2.setText("");
 			tv_province.setText("");
 			et_city.setText("");
 		}
		setPath(flag);
	}

	/**
	 * Maps an area code to its province data file. For FLAG_HW or any unknown code the previous
	 * file is kept.
	 */
	private void setPath(String flag) {
		if(flag.equals(FLAG_DL)){
 			currentPaht ="province_dl_data.xml";
 		}else if(flag.equals(FLAG_TW)){
 			currentPaht ="province_taiwan_data.xml";
 		}else if(flag.equals(FLAG_AM)){
 			currentPaht ="province_aomen_data.xml";
 		}else if(flag.equals(FLAG_HK)){
 			currentPaht ="province_hk_data.xml";
 		}
	}
	
	/**
	 * Returns true when input is rejected, so callers proceed only on false. The first blank
	 * required field stops the loop. The password mismatch is checked only when no field was
	 * blank.
	 */
	private boolean validation(){
		boolean b = false;
		for (Iterator<Entry<TextView, String>> iter1 = tv_map.entrySet().iterator(); iter1.hasNext();) {
			Entry<TextView, String> entry = iter1.next();
			if(entry.getKey().getText().toString().trim().equals(ISNULL)){
				ToastUtil.showMsg_By_String(this, entry.getValue(), Toast.LENGTH_SHORT);
				b = true;
				break;
			}
		}
		if(!b && current_type.equals(FLAG_RESGIST)
				&& !et_psw.getText().toString().equals(et_psw2.getText().toString())){
			ToastUtil.showMsg_By_String(this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
			b = true;
		}
 		// This check runs even after an earlier failure, so two toasts can appear. It fails only
 		// when both the picker label and the free-text province are empty.
 		if(tv_province.getText().toString().equals(ISNULL) 
 				&& et_province2.getText().toString().equals(ISNULL)){
 			ToastUtil.showMsg_By_ID(this, R.string.qingshurushengfen, Toast.LENGTH_SHORT);
 			b = true;
 		}else if((ComType == null || ComType.equals(ISNULL) || ComType.equals(FLAG_DL)) 
				&& (ComType2 == null || ComType2.equals(ISNULL) || ComType2.equals(FLAG_DL))
				&& (ComType3 == null || ComType3.equals(ISNULL) || ComType3.equals(FLAG_DL))){
			ToastUtil.showMsg_By_ID(this, R.string.qingxuanzeleixing, Toast.LENGTH_SHORT);
			b = true;
		}
		return b;
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler. It runs the same register path as the
	 * submit button, without the mode check.
	 */
	public void doRegister(View v){
		try {
			register();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the length is checked: fewer than 11 characters is rejected, and anything longer is
	 * accepted.
	 */
	private void getCode() throws UnsupportedEncodingException {
		String phonenum = et_phone.getText().toString();
		if(phonenum.length()<11){
			ToastUtil.showMsg_By_ID(this, R.string.phoneinfotips, Toast.LENGTH_SHORT);
		}else{
			params.clear();
			/*
			 * 修改时 与注册不同的处理方式 使用获取验证码2
			 * */
			if(current_type.equals(FLAG_UPDATE)){
				params.put("action", "GetMobileCheckedCode");
				params.put("MobileNumber", et_phone.getText().toString());
				// Requires a saved object under "info_user"; the stored user name goes with the
				// phone number so the code request applies to the signed-in account.
				params.put("UserName", wu.decode2String(((PermanentSavedObject) spu.getInfo("info_user")).getUser().getUserName()));
				httpRequestHelper.sendHTData2Server(this, TOKEN_CODE2, params, "data");
			}else{
				getCheckCode(phonenum, btn_getCode);
			}
		}
	}
	
	/**
	 * The account fields go into the JSON first and the shared profile fields after them. The SMS
	 * code is sent as its own parameter, outside the encoded UserInfo.
	 */
	private void register() throws UnsupportedEncodingException {
		boolean b = validation();
		if(!b){
 			JSONObject json = new JSONObject();
			try {
				json.put("UserName", et_username.getText().toString());
				json.put("Password", et_psw.getText().toString());
				json.put("MobileNumber", et_phone.getText().toString());
				commonKongjian(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This runs even if building the JSON threw, in which case a partial object is sent.
			params.clear();
			params.put("action", "ZgdzwzUserRegister");
			params.put("UserInfo", wu.encodeString2Base(json.toString()));
			params.put("MobileCheckCode", et_code.getText().toString());
			httpRequestHelper.sendHTData2Server(this, TOKEN_RESGIST, params, "data");
		}
	}
	
	/**
	 * Same flow as register but without user name, password or phone, and under the update token.
	 */
	private void update() throws UnsupportedEncodingException {
		boolean b = validation();
		if(!b){
			JSONObject json = new JSONObject();
			try {
				commonKongjian(json);
				Log.e(TAG, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			params.clear();
			params.put("action", "ZgdzwzUpdateUserInfo");
			params.put("UserInfo",wu.encodeString2Base(json.toString()));
			httpRequestHelper.sendHTData2Server(this, TOKEN_UPDATE, params, "data");
		}
	}
	
	/**
	 * Writes the shared profile keys. Null codes are removed by JSONObject.put, so a company type
	 * never picked is left out of the JSON rather than sent as null.
	 */
	private void commonKongjian( JSONObject json) throws JSONException, UnsupportedEncodingException{
		json.put("ComName", et_company_name.getText().toString());
		json.put("ComNameShort", et_company_name2.getText().toString());
		json.put("Country", Country);
		// 获取省
		if(tv_province.getText().toString().equals(ISNULL)){
 			// 如果是海外城市手动输入省份的话
			json.put("Province", et_province2.getText().toString());
		}else{
			// 点击选择省份的话
			json.put("Province", Province);
		}
		json.put("City", et_city.getText().toString());
		json.put("ComType", ComType);
		json.put("ComType2", ComType2);
		json.put("ComType3", ComType3);
		json.put("ContactMember", et_contact.getText().toString());
		json.put("Phone", et_telphone.getText().toString());
		json.put("Mail", et_mail.getText().toString());
		json.put("BankAccount", et_bankAccount.getText().toString());
		json.put("Positon", et_postion.getText().toString());
		json.put("GongShangZhiZhao", et_GongShangZhiZhao.getText().toString());
		json.put("Address", et_Address.getText().toString());
		setYunShu(json);
	}

	/**
	 * Always writes five slots per array, including empty strings, so each position lines up with
	 * its input box when initYunShu reads it back.
	 */
	private void setYunShu(JSONObject json) throws JSONException {
		JSONArray array = new JSONArray();
	array.put(0, et_matou.getText()+"");
	array.put(1, et_matou2.getText()+"");
	array.put(2, et_matou3.getText()+"");
	array.put(3, et_matou4.getText()+"");
	array.put(4, et_matou5.getText()+"");
	json.put("MaTou", array);
	
	JSONArray array2 = new JSONArray();
	array2.put(0, et_huochezhan.getText()+"");
	array2.put(1, et_huochezhan2.getText()+"");
	array2.put(2, et_huochezhan3.getText()+"");
	array2.put(3, et_huochezhan4.getText()+"");
	array2.put(4, et_huochezhan5.getText()+"");
	json.put("TieLu", array2);
	json.toString().replace("\\", " ");
	}
	
	private void initYunShuView(){
		 et_matou = (EditText) findViewById(R.id.matou);  
		 et_matou2 = (EditText) findViewById(R.id.matou2); 
		 et_matou3 = (EditText) findViewById(R.id.matou3); 
		 et_matou4 = (EditText) findViewById(R.id.matou4); 
		 et_matou5 = (EditText) findViewById(R.id.matou5); 
		 et_huochezhan = (EditText) findViewById(R.id.huochezhan);  
		 et_huochezhan2 = (EditText) findViewById(R.id.huochezhan2); 
		 et_huochezhan3 = (EditText) findViewById(R.id.huochezhan3); 
		 et_huochezhan4 = (EditText) findViewById(R.id.huochezhan4); 
		 et_huochezhan5 = (EditText) findViewById(R.id.huochezhan5); 
	}
	
	/*物流运输方面*/
	private void initYunShu(JSONObject json) throws JSONException, UnsupportedEncodingException{
		JSONArray matous = json.getJSONArray("MaTou");
		JSONArray tielus = json.getJSONArray("TieLu");
		et_matou.setText(wu.decode2String(matous.getString(0)));
		et_matou2.setText(wu.decode2String(matous.getString(1)));
		et_matou3.setText(wu.decode2String(matous.getString(2)));
		et_matou4.setText(wu.decode2String(matous.getString(3)));
		et_matou5.setText(wu.decode2String(matous.getString(4)));
		et_huochezhan.setText(wu.decode2String(tielus.getString(0)));
		et_huochezhan2.setText(wu.decode2String(tielus.getString(1)));
		et_huochezhan3.setText(wu.decode2String(tielus.getString(2)));
		et_huochezhan4.setText(wu.decode2String(tielus.getString(3)));
		et_huochezhan5.setText(wu.decode2String(tielus.getString(4)));
	}
	
	
	/**
	 * Only the action name is sent; any user identity must come from the helper or a session.
	 */
	private void getUserInfo() {
		params.clear();
		params.put("action", "ZgdzwzGetUserInfo");
		httpRequestHelper.sendHTData2Server(this, TOKEN_INFO, params, "data");
	}

 
	/**
	 * Each list item is a JSON text with "value" as the label and "ID" as the code. The tapped
	 * view shows the label and the matching field stores the code.
	 */
	@Override
	public void onListViewItemClick(View view,Object data, int position) {
		JSONObject json;
		try {
			json = new JSONObject(data.toString());
			String info = json.getString("value");
			String id = json.getString("ID");
			((TextView)view).setText(info);
			if(view.getId() == tv_area.getId()){
				// checkArea runs before Country is set. It uses only the new id, resetting the
				// province to code "1" and clearing city and address.
				checkArea(id,"1");
				Country = id;
			}else if(view == tv_company_type){
				ComType = id;
			}else if(view == tv_company_type2){
				ComType2 = id;
			}else if(view == tv_company_type3){
				ComType3 = id;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the province pop-up reports here; values for any other view are logged and ignored.
	 */
	@Override
	public void onValueCallBack(View v, Map<String, Object> value) {
		Log.e(TAG, value.toString());
		if (v == tv_province) {
			setProviceCity(value);
		} 
	}

	/**
	 * Each value is concatenated with a string, so a missing key becomes the text "null". For
	 * example, a map without "district" gives a city text ending in " null".
	 */
	private void setProviceCity(Map<String, Object> value) {
		Province = value.get("provicecode")+"";
		tv_province.setText(value.get("provice")+"");
		et_city.setText(value.get("city")+" "+value.get("district"));
	}

}
