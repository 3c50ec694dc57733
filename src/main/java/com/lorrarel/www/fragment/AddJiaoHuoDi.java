/*
 * Lets the user create or edit a warehouse record with name, province, city, address and a default
 * flag, then submits it to the server after a password prompt. onCreateView builds the views. In
 * edit mode, it pre-fills them from the "json" string in the fragment arguments. Tapping submit
 * validates the fields and opens the password dialog. The dialog's callback builds the request in
 * addCangku, and the reply arrives in onTaskComplete keyed by the add or update token. The
 * province is picked from a list dialog: its display name goes into the TextView text, and its
 * code is stored in the view's tag, which is what gets sent.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.fragment.AlterDialogFragment.OnMyAlterDialogListener;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddJiaoHuoDi extends BaseFragment implements DialogCallBack,
		AsyncTaskCompleteListener<JSONObject>, OnClickListener,
		OnMyAlterDialogListener {
	/**
	 * The tokens travel with the request and come back in onTaskComplete, where they tell an add
	 * reply apart from an update reply.
	 */
	private static final String TOKEN_ADD = "addcangku";
	private static final String TOKEN_UPDATE = "updatecangku";
	private CheckBox cb_isDefault;
	private EditText et_WareName,et_City,et_Address;
	private TextView tv_Province;
	private Button btn_tijiao;
	private AlertDialog_PSW alert;
	private AlterDialogFragment dialog;
	private RadioGroup rg_ac;
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_cangku_fragment_layout, null);
		if(isAdded())
			init(view);
		return view;
	}
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		if (json != null) {
			try {
				// A Success value of 1 means the server accepted the record. Any other value shows
				// the server's encoded Message.
				if (json.getInt("Success") == 1) {
					if (token.equals(TOKEN_ADD)) {
						ToastUtil.showMsg_By_ID(handInfo,
								R.string.cangkutijiachenggong, Toast.LENGTH_SHORT);
					((RadioButton) rg_ac.getChildAt(0)).setChecked(true);
					} else if (token.equals(TOKEN_UPDATE)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.cangkugengxinchenggong,
								Toast.LENGTH_SHORT);
						// After a successful update, the edit form in cangku_content is replaced
						// by the management fragment.
						Fragment fragment = new MyJiaoHuoDiManger();
						setDefaultFragment(R.id.cangku_content, fragment, false);
					}
				} else {
					ToastUtil.showMsg_By_String(handInfo,
							wu.decode2String(json.getString("Message")), Toast.LENGTH_SHORT);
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
		dialog = new AlterDialogFragment();
		dialog.setOnMyAlterDialogListener(this);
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
		// The tab group is looked up in the activity, not in this fragment's layout, because
		// onTaskComplete drives the activity's tabs.
		rg_ac=(RadioGroup) getActivity().findViewById(R.id.cangku_tab_top_menu);
		et_WareName=(EditText) view.findViewById(R.id.WareName);
		et_City=(EditText) view.findViewById(R.id.City);
		et_Address=(EditText) view.findViewById(R.id.Address);
		tv_Province=(TextView) view.findViewById(R.id.Province);
		cb_isDefault=(CheckBox) view.findViewById(R.id.isDefault);
		btn_tijiao=(Button) view.findViewById(R.id.tijiao);
		btn_tijiao.setOnClickListener(this);
		tv_Province.setOnClickListener(this);
		alert=new AlertDialog_PSW(getActivity());
		alert.setCallBack(this);
	}
	private void initValue() throws UnsupportedEncodingException, JSONException {
		// Edit mode is chosen by the mere presence of a "flag" argument; its value is never read.
		// The record itself comes from the "json" argument.
		if (bundle != null && bundle.getString("flag") != null) {
			btn_tijiao.setText("确认修改");
			JSONObject json=new JSONObject(bundle.getString("json"));
			Log.e(TOKEN_ADD, json.toString());
			et_WareName.setText(wu.decode2String(json.getString("WareName")));
			Log.e(TOKEN_ADD, et_WareName.getText().toString());
			et_City.setText(wu.decode2String(json.getString("City")));
			et_Address.setText(wu.decode2String(json.getString("Address")));
			// The tag keeps the province code for submission, while the text shows the name looked
			// up from that code in province_map.
			tv_Province.setTag(json.getString("Province"));
			tv_Province.setText(Constant.province_map.get(json.getString("Province")));
			// Only a value of 1 checks the box. Any other value leaves the layout's initial state.
			if(json.getInt("isDefault")==1)
				cb_isDefault.setChecked(true);
		}
	}

	public void addCangku(String psw, String id, String token) throws UnsupportedEncodingException,
			JSONException {
		params.clear();
		params.put("action", "ZgdzwzNewOrUpdateWare");
		// The id is "-1" for a new record, or the record's ID when editing.
		params.put("WareInfo", string2json(id));
		// The password is sent only as its MD5 hash.
		params.put("ComfirmPass", EncryptionUtil.md5(psw));
		httpRequestHelper.sendHTData2Server(this, token, params, "data");
	}

	/**
	 * 拼接发送内容
	 * @throws UnsupportedEncodingException 
	 */
	private String string2json(String ID) throws JSONException, UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		json.put("Id", ID);
		json.put("WareName", wu.encodeString2Base(et_WareName.getText().toString()));
		// Province is read from the view's tag (the code), not from the displayed name.
		json.put("Province", cu.filterNullTagView(tv_Province));
		json.put("City", wu.encodeString2Base(et_City.getText().toString()));
		json.put("Address", wu.encodeString2Base(et_Address.getText().toString()));
		// The flag is sent as the string "1" or "0", not as a number.
		if(cb_isDefault.isChecked())
			json.put("isDefault", "1");
		else
			json.put("isDefault", "0");
		return json.toString();
	}
	@Override
	public void callback(Map<String, Object> map, View v) {
		try {
			if (bundle != null && bundle.getString("flag") != null) {
				JSONObject json = new JSONObject(bundle.getString("json"));
			// The record id is read from the "ID" key of the same argument JSON, and the password
			// from the "psd" entry the dialog supplies.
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
			if(filterNull()){
				alert.showDialog();
				alert.setTitle("输入交易密码");
			}
		}else if(v.getId() == tv_Province.getId()){
			// The dialog remembers which view opened it, so getChoosePosition can write the choice
			// back to that view.
			dialog.setView(v);
			dialog.setList(Constant.province_list);
			dialog.show(getFragmentManager(), "ss");
		}
	}
	/**
	 * Fields are checked in order: name, city, province, address. Only the first empty one is
	 * reported. For example, with the name filled and the city blank, the toast formats
	 * meiyoutianxie with "城市" and false is returned.
	 */
	private boolean filterNull(){
		Boolean b=true;
		String msg=null;
		if(et_WareName.getText().toString().trim().length()==0){
			b=false;	msg="仓库名";
		}else if (et_City.getText().toString().trim().length()==0){
			b=false;	msg="城市";
		}else if (tv_Province.getText().toString().trim().length()==0){
			b=false;	msg="省份";
		}else if (et_Address.getText().toString().trim().length()==0){
			b=false;	msg="地址";
		}
		if(msg!=null){
			ToastUtil.showMsg_By_String(handInfo,getResources() .getString(R.string.meiyoutianxie, msg),Toast.LENGTH_SHORT);
		}
		return b;
	}
	@Override
	public void getChoosePosition(View view,String name) {
		((TextView)view).setText(name);
		String tag = null;
		if(view==tv_Province){
			// The chosen name is mapped back to its code through province_map2. A view other than
			// the province view gets a null tag.
			tag = Constant.province_map2.get(name);
		}
		view.setTag(tag);
	}

}
