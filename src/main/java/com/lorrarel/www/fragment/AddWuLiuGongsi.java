/*
 * Lets the user create or edit a logistics company record with name, province, city, address,
 * contact person and phone, then submits it to the server after a password prompt. The flow
 * matches the warehouse form. Arguments with a "flag" switch it to edit mode, and the form is
 * pre-filled from their "json". Submitting runs validation, then the password dialog, then
 * callback, addCangku and onTaskComplete. Province and city are chosen in a popup window. The
 * popup returns its values through onValueCallBack, which fills the display text and stores the
 * province code in the Province field. That field, not the view's tag, is what the request sends.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;
import com.lorrarel.www.view.SelectProvinceCityPopupWindow;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWuLiuGongsi extends BaseFragment implements DialogCallBack,
		AsyncTaskCompleteListener<JSONObject>, OnClickListener,ICustomCallBack.onValueCallBackListener {
	/**
	 * These token strings are only compared inside this fragment's onTaskComplete, to separate add
	 * replies from update replies.
	 */
	private static final String TOKEN_ADD = "addcangku";
	private static final String TOKEN_UPDATE = "updatecangku";
	private EditText et_Address,et_CompanyName, et_City;
	private TextView et_Tel,tv_Province,et_LinkMan;
	private Button btn_tijiao;
	private AlertDialog_PSW alert;
	private SelectProvinceCityPopupWindow mSelectProvinceCityPopupWindow;
	private RadioGroup rg_ac;
	private Bundle bundle;
	/**
	 * Holds the province code sent with the request. It is set by pre-fill in edit mode or by the
	 * popup callback.
	 */
	private String Province=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_wuliugongsi_fragment_layout,
				null);
		init(view);
		return view;
	}

	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				if (json.getInt("Success") == 1) {
					if (token.equals(TOKEN_ADD)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.wuliugongsitijiachenggong, Toast.LENGTH_SHORT);
					((RadioButton) rg_ac.getChildAt(0)).setChecked(true);
					} else if (token.equals(TOKEN_UPDATE)) {
						// On a successful update, this replaces the content of cangku_content with
						// the company management fragment, then shows the toast.
						Fragment fragment = new MyWuLiuGongsiManger();
						setDefaultFragment(R.id.cangku_content, fragment, false);
						ToastUtil.showMsg_By_ID(handInfo, R.string.wuliugongsigengxinchenggong, Toast.LENGTH_SHORT);
					}
				} else {
					// A rejected request shows the server's Message after decoding it with wu.
					ToastUtil.showMsg_By_String(handInfo, wu.decode2String(json.getString("Message")),Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void init(View view) {
		bundle = getArguments();
		adapter = new SpinerPopSingleAdpater(handInfo);
		adapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
		initView(view);
		try {
			initValue();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView(View view) {
		// The tab group belongs to the host activity; checking its first child after a successful
		// add switches tabs.
		rg_ac = (RadioGroup) getActivity().findViewById(R.id.wuliu_tab_top_menu);
		et_CompanyName = (EditText) view.findViewById(R.id.CompanyName);
		et_City = (EditText) view.findViewById(R.id.City);
		et_Address = (EditText) view.findViewById(R.id.Address);
		tv_Province = (TextView) view.findViewById(R.id.Province);
		et_LinkMan = (TextView) view.findViewById(R.id.LinkMan);
		et_Tel = (TextView) view.findViewById(R.id.Tel);
		btn_tijiao = (Button) view.findViewById(R.id.tijiao);
		btn_tijiao.setOnClickListener(this);
		tv_Province.setOnClickListener(this);
		alert = new AlertDialog_PSW(getActivity());
		alert.setCallBack(this);
	}

	private void initValue() throws UnsupportedEncodingException, JSONException {
		if (bundle != null && bundle.getString("flag") != null) {
			btn_tijiao.setText("更新物流公司");
			JSONObject json=new JSONObject(bundle.getString("json"));
			et_CompanyName.setText(wu.decode2String(json.getString("CompanyName")));
			et_City.setText(wu.decode2String(json.getString("City")));
			et_Address.setText(wu.decode2String(json.getString("Address")));
			// The tag is set for consistency with the display, but string2json reads the Province
			// field instead.
			tv_Province.setTag(json.getString("Province"));
			Province = json.getString("Province");
			tv_Province.setText(Constant.province_map.get(json.getString("Province")));
			et_LinkMan.setText(wu.decode2String(json.getString("LinkMan")));
			// The phone number is used as received, without decoding, and is sent back the same
			// way.
			et_Tel.setText(json.getString("Tel"));
		}
	}

	public void addCangku(String psw, String id, String token)
			throws UnsupportedEncodingException, JSONException {
		params.clear();
		params.put("action", "ZgdzwzNewOrUpdateWuliuInfo");
		// The id is "-1" for a new company, or the stored ID when editing.
		params.put("WuliuInfo", string2json(id));
		// The confirmation password goes out only as an MD5 hash.
		params.put("ComfirmPass", EncryptionUtil.md5(psw));
		httpRequestHelper.sendHTData2Server(this, token, params, "data");
	}

	/**
	 * 拼接发送内容
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private String string2json(String ID) throws JSONException,
			UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		json.put("Id", ID);
		json.put("CompanyName", wu.encodeString2Base(et_CompanyName.getText()
				.toString()));
		// A non-empty province text can only come from pre-fill or the popup, and both also set
		// this field. That makes validation of the text enough to cover the field.
		json.put("Province",Province);
		json.put("City", wu.encodeString2Base(et_City.getText().toString()));
		json.put("LinkMan",
				wu.encodeString2Base(et_LinkMan.getText().toString()));
		json.put("Tel", et_Tel.getText().toString());
		json.put("Address", wu.encodeString2Base(et_Address.getText().toString()));
		// Unlike the warehouse form, this request has no default flag.
		return json.toString();
	}
	@Override
	public void callback(Map<String, Object> map, View v) {
		try {
			if (bundle != null && bundle.getString("flag") != null) {
				JSONObject json = new JSONObject(bundle.getString("json"));
			// The record id is read from the "ID" key of the argument JSON, and the password from
			// the dialog's "psd" entry.
			addCangku(map.get("psd").toString(), json.getString("ID"), TOKEN_UPDATE);
			}else{
				addCangku(map.get("psd").toString(), "-1", TOKEN_ADD);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_tijiao.getId()) {
			if (filterNull()) {
				alert.showDialog();
				alert.setTitle("输入交易密码");
			}
		} else if (v.getId() == tv_Province.getId()) {
			initPop(v);
		}
	}
	/**
	 * Checks run in order: company, city, province, address, contact, phone. Only the first empty
	 * field is named in the toast. With everything filled except the phone, msg becomes "联系电话" and
	 * false is returned.
	 */
	private boolean filterNull() {
		Boolean b = true;
		String msg = null;
		if (et_CompanyName.getText().toString().trim().length() == 0) {
			msg = "物流公司名"; b = false;
		} else if (et_City.getText().toString().trim().length() == 0) {
			msg = "城市"; b = false;
		} else if (tv_Province.getText().toString().trim().length() == 0) {
			b = false;	msg = "省份";
		} else if (et_Address.getText().toString().trim().length() == 0) {
			b = false;
			msg = "地址";
		} else if (et_LinkMan.getText().toString().trim().length() == 0) {
			b = false;
			msg = "联系人";
		} else if (et_Tel.getText().toString().trim().length() == 0) {
			b = false;
			msg = "联系电话";
		}
		if (msg != null) {
			ToastUtil.showMsg_By_String(handInfo, getResources().getString(
					R.string.meiyoutianxie, msg),Toast.LENGTH_SHORT);
		}
		return b;
	}
	private void initPop(View v) {
		mSelectProvinceCityPopupWindow = new SelectProvinceCityPopupWindow(
				getActivity(), this, v, "province_data.xml");
		mSelectProvinceCityPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onValueCallBack(View v, Map<String, Object> value) {
		if(v==tv_Province){
			// The keys "provice" and "provicecode" are read exactly as the popup supplies them.
			// Concatenation with "" turns a missing value into the text null.
			tv_Province.setText(""+value.get("provice"));
			Province=""+value.get("provicecode");
			// The city field gets the city and district joined by a single space.
			et_City.setText(value.get("city")+" "+value.get("district"));
		}
	}
}
