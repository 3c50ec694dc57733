/*
 * Builds a settings screen where the user ticks up to five entries in each of three checkbox
 * groups (varieties, delivery cities, mills), fills up to five trader rows, and saves these
 * choices with a password. onStart clears the selection state and requests the current settings.
 * onTaskComplete dispatches each reply by its token, and a GET reply rebuilds the grids and trader
 * rows. Checkbox changes reach the per-group lists through onCheckedChanged and chooseType, while
 * the maps tie each checkbox to its server ID. Saving opens a password dialog whose callback
 * hashes the password and posts the lists as comma-joined strings; a successful save reloads the
 * data.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.AlertDialog_PSW;
import com.lorrarel.www.view.Choose_GangChang_Dialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for radio groups, checkboxes, clicks and dialog callbacks, so
 * each handler tells its sources apart by group id or view tag.
 */
public class ResDingZhiFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, android.widget.CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		DialogCallBack {

	private LinearLayout ll_rootview;
	private LinearLayout ll_jhdrootview;
	private LinearLayout ll_gcrootview;
	private LinearLayout mysdingzhi_ll;
	private LinearLayout pzdingzhi_ll;
	private RadioGroup rg_zytpye_menu;
	private RadioGroup rg_tab_top_menu;
	private ScrollView sc_pzscroll;
	private ScrollView sc_jhdscroll;
	private ScrollView sc_gcscroll;
	private Button btn_save;

	/**
	 * Maps each generated checkbox to the ID the server sent for that entry; list2String reads
	 * variety and city IDs from here when saving.
	 */
	private HashMap<CompoundButton, String> pz_map;
	private HashMap<CompoundButton, String> jhd_map;
	private HashMap<CompoundButton, String> gc_map;

	/**
	 * Checkboxes currently ticked in each group, in tick order; chooseType keeps each list at most
	 * COUNT long, and clear empties them before each reload.
	 */
	private ArrayList<CompoundButton> pz_list;
	private ArrayList<CompoundButton> jhd_list;
	private ArrayList<CompoundButton> gc_list;
	/**
	 * Trader text views whose tag holds a member ID; filled by initMYS and by the member chooser
	 * callback.
	 */
	private ArrayList<TextView> mys_list;

	private TextView resname;
	private LinearLayout ll_restypechild;
	private LinearLayout ll_restype;

	private static final String ARRNAME_PZ = "sonpz";
	private static final String ARRNAME_CITY = "soncity";

	private static final String NAME_PZ = "VarietyName";
	private static final String NAME_JHD = "cityname";
	private static final String NAME_GC = "zmname";
	private static final String TOKEN_GET = "GetResourceCustomizeInfo";
	private static final String TOKEN_SET = "SetResourceCustomizeInfo";
	private static final String TOKEN_GETMEMBER = "GetMemberList";

	private static final int CHECKED = 1;
	/**
	 * Serves both as the tick limit per group and as the number of trader rows that initMYS
	 * builds.
	 */
	private static final int COUNT = 5;
	private static final String TAG = "ResDingZhiFragment";
	private static final String TAG_SEARCH = "search";
	private static final String TAG_SAVE = "save";
	private Choose_GangChang_Dialog gangchang_dialog;
	/**
	 * The trader row whose search button was pressed last; the member chooser writes its result
	 * into this field.
	 */
	private EditText current_et;
	private AlertDialog_PSW dialog_psw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.resdingzhi_layout, container,
				false);

		if (isAdded()) {
			init(view);
		}

		return view;
	}

	private void init(View view) {
		ll_rootview = (LinearLayout) view.findViewById(R.id.rootview);
		ll_jhdrootview = (LinearLayout) view.findViewById(R.id.jhdrootview);
		ll_gcrootview = (LinearLayout) view.findViewById(R.id.gcrootview);
		mysdingzhi_ll = (LinearLayout) view.findViewById(R.id.mysdingzhi_ll);

		rg_zytpye_menu = (RadioGroup) view.findViewById(R.id.zytpye_menu);
		rg_tab_top_menu = (RadioGroup) view.findViewById(R.id.tab_top_menu);

		sc_pzscroll = (ScrollView) view.findViewById(R.id.pzscroll);
		sc_jhdscroll = (ScrollView) view.findViewById(R.id.jhdscroll);
		sc_gcscroll = (ScrollView) view.findViewById(R.id.gcscroll);

		btn_save = (Button) view.findViewById(R.id.btn_save);

		pz_map = new HashMap<CompoundButton, String>();
		jhd_map = new HashMap<CompoundButton, String>();
		gc_map = new HashMap<CompoundButton, String>();

		pz_list = new ArrayList<CompoundButton>();
		jhd_list = new ArrayList<CompoundButton>();
		gc_list = new ArrayList<CompoundButton>();

		mys_list = new ArrayList<TextView>();

		pzdingzhi_ll = (LinearLayout) view.findViewById(R.id.pzdingzhi_ll);

		rg_zytpye_menu.setOnCheckedChangeListener(this);
		rg_tab_top_menu.setOnCheckedChangeListener(this);

		btn_save.setOnClickListener(this);
	}

	/**
	 * 初始化品种自定义
	 * 
	 * @param arr
	 * @param view
	 * @param key
	 *            下级key
	 * @param name
	 *            子控件name
	 * @param map
	 *            对应存储
	 */
	private void initPinZhongView(JSONArray arr, LinearLayout view, String key,
			String name, HashMap<CompoundButton, String> map) {
		try {
			// Old views are removed first because each GET reply rebuilds the whole grid.
			view.removeAllViews();
			JSONObject json;
			// Each array element is one titled group: its name field, decoded by wu, becomes the
			// title, and its sub-array under key supplies the checkboxes.
			for (int i = 0; i < arr.length(); i++) {
				json = arr.getJSONObject(i);
				initRestype(view, name, wu.decode2String(json.getString(name)),
						json.getJSONArray(key), map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化交货地自定义
	 */
	private void initJiaoHuoDiView(JSONArray arr, LinearLayout view,
			String arrname, String name, HashMap<CompoundButton, String> map) {
		// Delivery cities use the same grouped layout as varieties, with the sub-array read from
		// the key passed in.
		initPinZhongView(arr, view, arrname, name, map);
	}

	/**
	 * 初始化钢厂自定义<br>
	 * 此处采用了初始化品种的方法，改变了其中标题
	 */
	private void initGangChangView(JSONArray arr, LinearLayout view,
			String name, HashMap<CompoundButton, String> map) {
		try {
			view.removeAllViews();
			// Mills are not grouped: the whole array becomes a single group under a fixed title.
			initRestype(view, name, "选择你关注的钢厂", arr, map);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// clear must run before getData; otherwise checkboxes from the previous build would stay
		// in the lists next to the rebuilt ones and be sent on save.
		clear();
		getData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result != null) {
			try {
				// Success is compared as the string "1"; any other value shows the server's
				// decoded Message instead.
				if (result.getString("Success").equals("1")) {

					if (token.equals(TOKEN_GET)) {
						initValue(result);

					} else if (token.equals(TOKEN_SET)) {
						ToastUtil.showMsg_By_ID(handInfo, R.string.savetips,
								Toast.LENGTH_SHORT);
						// After a save, the lists are cleared and the settings are fetched again,
						// so the grids show what the server stored.
						clear();
						getData();
					} else if (token.equals(TOKEN_GETMEMBER)) {
						// The chooser dialog is created once and reused; setMemberInfo receives
						// current_et so that the chosen member lands in the row whose search was
						// pressed.
						if (null == gangchang_dialog) {
							gangchang_dialog = new Choose_GangChang_Dialog(
									getActivity(), wu, this);
						}
						gangchang_dialog.showDialog();
						gangchang_dialog.setMemberInfo(result, current_et);

					}
				} else {
					ToastUtil.showMsg_By_String(handInfo, wu
							.decode2String(result.getString("Message")),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.GONE);
	}

	/**
	 * 
	 * @param name
	 *            子控件名称
	 * @param restypename
	 *            资源名称
	 * @param arr
	 *            二级控件序列
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	@SuppressWarnings("deprecation")
	private void initRestype(LinearLayout view, String name,
			String restypename, JSONArray arr,
			HashMap<CompoundButton, String> map)
			throws UnsupportedEncodingException, JSONException {

		LinearLayout ll;
		LinearLayout.LayoutParams lp;
		JSONObject obj;
		// Each call inflates a fresh group block; the fields resname, ll_restype and
		// ll_restypechild are overwritten per group and hold only the latest one.
		ll_restype = (LinearLayout) LayoutInflater.from(handInfo).inflate(
				R.layout.restype_item, null);
		resname = (TextView) ll_restype.findViewById(R.id.typename);
		ll_restypechild = (LinearLayout) ll_restype
				.findViewById(R.id.chooseType);

		resname.setText(restypename);

		CheckBox ck;
		int count = 0;
		// Each row holds three checkboxes, each with weight 1 in a weight sum of 3; count tracks
		// how many boxes the current row has.
		ll = new LinearLayout(handInfo);
		ll.setWeightSum(3);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		ll_restypechild.addView(ll);

		for (int i = 0; i < arr.length(); i++) {
			// A new row starts once three boxes are placed. With seven entries, indices 0-2 fill
			// the first row, 3-5 the second, and 6 sits alone in a third.
			if (count > 2) {
				ll = new LinearLayout(handInfo);
				ll.setWeightSum(3);
				ll.setLayoutParams(lp);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				count = 0;
				ll_restypechild.addView(ll);
			}
			obj = arr.getJSONObject(i);

			ck = initCheckBox(name);

			// initCheckBox has already attached the listener, so ticking here runs chooseType and
			// puts server-selected entries into the group's list. A sixth pre-ticked entry is
			// unticked again and the limit toast is shown.
			if (obj.getInt("status") == CHECKED) {
				ck.setChecked(true);
			}
			// 各个子控件的tag都不是固定的，具体看服务器端返回的code
			if (name.equals(NAME_PZ)) {
				// The stored value is what list2String later sends for varieties and cities.
				map.put(ck, obj.getString("ID"));
			} else {
				map.put(ck, obj.getString("id"));
			}
			// The label is the decoded value of the field named by name, so the same string both
			// picks the field and routes the checkbox.
			ck.setText(wu.decode2String(obj.getString(name)));
			ll.addView(ck);
			count++;
		}

		view.addView(ll_restype);
	}

	/**
	 * 初始化毛易商页面
	 * 
	 * @param json
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void initMYS(JSONObject json) throws JSONException,
			UnsupportedEncodingException {
		// Every GET reply rebuilds all COUNT rows, and stored traders are refilled from the reply.
		mysdingzhi_ll.removeAllViewsInLayout();
		for (int i = 0; i < COUNT; i++) {
			LinearLayout parent_view = (LinearLayout) LayoutInflater.from(
					handInfo).inflate(R.layout.maoyishangdingzhi_item, null);
			mysdingzhi_ll.addView(parent_view);

			// Index 2 is taken as the search button and index 1 as the text field, so this relies
			// on the child order of maoyishangdingzhi_item.
			parent_view.getChildAt(2).setOnClickListener(this);

			// The trader block is read only when it is present and not an empty string; otherwise
			// every row stays blank.
			if (null != json
					&& !json.isNull("MaoYiShangResults")
					&& !json.getString("MaoYiShangResults").equals("")) {
				JSONArray arr = cu.json2JsonArr(json
						.getJSONObject("MaoYiShangResults"));
				// With fewer traders than rows, the extra rows stay empty: two stored traders fill
				// rows 0 and 1, and rows 2 to 4 stay blank.
				if (arr.length() > i) {
					TextView tv = (TextView) parent_view.getChildAt(1);
					tv.setText(arr.getJSONObject(i).getString("NAME"));
					//将客户代码储存在其中
					tv.setTag(arr.getJSONObject(i).getString("ID"));
					mys_list.add(tv);
				}
			}
			// tag == search
			parent_view.getChildAt(2).setTag(TAG_SEARCH);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first row gets a top margin of 50 and later rows get 30; setMargins takes
			// pixels.
			if (i == 0) {
				lp.setMargins(0, 50, 0, 0);
			} else {
				lp.setMargins(0, 30, 0, 0);
			}

			parent_view.setLayoutParams(lp);
		}
	}

	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == rg_zytpye_menu.getId()) {
			// Each type button shows one of the three scroll views and hides the other two; note
			// that show_Scroll takes its arguments in the order mill, city, variety.
			if (checkedId == R.id.pzdz) {
				show_Scroll(View.GONE, View.GONE, View.VISIBLE);
			} else if (checkedId == R.id.jhddz) {
				show_Scroll(View.GONE, View.VISIBLE, View.GONE);
			} else if (checkedId == R.id.gcdz) {
				show_Scroll(View.VISIBLE, View.GONE, View.GONE);
			}
		} else if (group.getId() == rg_tab_top_menu.getId()) {
			// If the layout had no trader container, switching tabs only shows a no-permission
			// toast.
			if (null != mysdingzhi_ll) {
				if (checkedId == R.id.pz) {
					mysdingzhi_ll.setVisibility(View.GONE);
					pzdingzhi_ll.setVisibility(View.VISIBLE);
				} else {
					pzdingzhi_ll.setVisibility(View.GONE);
					mysdingzhi_ll.setVisibility(View.VISIBLE);
				}
			}else{
				ToastUtil.showMsg_By_ID(handInfo, R.string.meiyouquanxian, Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * 初始化各个页面的内容
	 * 
	 * @param json
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void initValue(JSONObject json) throws JSONException,
			UnsupportedEncodingException {
		// The reply must hold all three arrays. A missing one throws JSONException up to
		// onTaskComplete, which only logs it, and the groups after it are not built.
		initPinZhongView(json.getJSONArray("ResourceResults"), ll_rootview,
				ARRNAME_PZ, NAME_PZ, pz_map);
		initJiaoHuoDiView(json.getJSONArray("JiaoHuoDiResults"),
				ll_jhdrootview, ARRNAME_CITY, NAME_JHD, jhd_map);
		initGangChangView(json.getJSONArray("ChangJiaResults"), ll_gcrootview,
				NAME_GC, gc_map);

		initMYS(json);
	}

	/**
	 * 清空各个列表数据
	 */
	private void clear() {
		pz_list.clear();
		jhd_list.clear();
		gc_list.clear();
		mys_list.clear();
		pz_map.clear();
		jhd_map.clear();
		gc_map.clear();
	}

	private void show_Scroll(int gc, int jhd, int pz) {
		sc_gcscroll.setVisibility(gc);
		sc_jhdscroll.setVisibility(jhd);
		sc_pzscroll.setVisibility(pz);
	}

	/**
	 * 创建带tag的复选框
	 */
	private CheckBox initCheckBox(String tag) {
		// The tag is the group name, which lets onCheckedChanged route the change; zero width with
		// weight 1 gives each box a third of its row.
		CheckBox cb = (CheckBox) LayoutInflater.from(handInfo).inflate(
				R.layout.checkbox, null);
		cb.setTag(tag);
		cb.setOnCheckedChangeListener(this);
		cb.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return cb;
	}

	private void getData() {
		// params is shared by every request built here, so each builder clears it first to drop
		// keys left from the previous request.
		params.clear();
		params.put("action", TOKEN_GET);
		httpRequestHelper.sendHTData2Server(this, TOKEN_GET, params,
				"ORDERBY");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Routing uses the tag set in initCheckBox; tags matching none of the three names are
		// ignored.
		String tag = buttonView.getTag().toString();
		if (tag.equals(NAME_PZ)) {
			chooseType(buttonView, isChecked, pz_list,
					R.string.pzdingzhitips);
		} else if (tag.equals(NAME_GC)) {
			chooseType(buttonView, isChecked, gc_list,
					R.string.gcdingzhitips);
		} else if (tag.equals(NAME_JHD)) {
			chooseType(buttonView, isChecked, jhd_list,
					R.string.jhddingzhitips);
		}
	}

	/**
	 * 记录定制资源选择
	 * 
	 * @param buttonView
	 * @param isChecked
	 * @param list
	 * @param tipsID
	 */
	private void chooseType(CompoundButton buttonView, boolean isChecked,
			ArrayList<CompoundButton> list, int tipsID) {
		// With five already ticked, a sixth tick makes the size 6, which is over COUNT, so the box
		// is unticked. setChecked(false) re-enters through the listener with isChecked false and
		// removes it, so the later remove finds nothing.
		if (isChecked) {
			// The contains check keeps a box from being listed twice if a tick is reported again.
			if (!list.contains(buttonView)) {
				list.add(buttonView);
			}
			if (isOverMax(list)) {
				ToastUtil.showMsg_By_ID(handInfo, tipsID, Toast.LENGTH_SHORT);
				buttonView.setChecked(false);
				list.remove(buttonView);
			}
		} else {
			if (list.contains(buttonView)) {
				list.remove(buttonView);
			}
		}
	}

	private void setResourceCustomizeInfo(String psw) {
		params.clear();

		params.put("action", TOKEN_SET);
		params.put("Type", TOKEN_SET);

		try {
			params.put("ResourceResults", list2String(pz_list));
			params.put("JiaoHuoDiResults", list2String(jhd_list));
			params.put("ChangJiaResults", list2String(gc_list));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("MaoYiShangResults", list2String2(mys_list));
		// psw arrives from callback already hashed with MD5.
		params.put("ComfirmPass", psw);
		httpRequestHelper.sendHTData2Server(this, TOKEN_SET, params,
				"ORDERBY");
	}

	private boolean isOverMax(ArrayList<CompoundButton> list) {
		// A size of exactly COUNT is allowed; only the sixth entry is over the limit.
		if (list.size() > COUNT) {
			return true;
		}
		return false;
	}

	//毛易商搜索成员,点击确定时的回调函数
	@Override
	public void callback(Map<String, Object> map, View v) {
		// A null v comes from the member chooser; a non-null v is the password dialog's text
		// field.
		if (null == v) {
			
			Log.e(TAG, map.toString());
			
			// A page key requests another page of results for the same search text, encoded in
			// Base64 again.
			if (map.get("page") != null) {
				getMemberList(
						map.get("page").toString(),
						Base64.encodeToString(current_et.getText().toString()
								.getBytes(), Base64.DEFAULT));

			} else if (map.get("id") != null) {
				// An id key is a chosen member: its name is shown, its id is kept in the tag, and
				// the row is added to mys_list only once.
				current_et.setText(map.get("name").toString());
				//将客户代码保存在其中
				current_et.setTag(map.get("id").toString());
				if (!mys_list.contains(current_et)) {
					mys_list.add(current_et);
				}
			}
		} else {
			// The password is hashed with EncryptionUtil.md5 before the save request is built.
			setResourceCustomizeInfo(EncryptionUtil.md5(((EditText) v).getText().toString()));
		}
	}

	/**
	 * 
	 * @param list
	 *            品种或交货地信息链表
	 * @return 返回 ,分隔的字符串
	 * @throws UnsupportedEncodingException
	 */
	private String list2String(ArrayList<CompoundButton> list)
			throws UnsupportedEncodingException {
		String str = "";
		for (Iterator<CompoundButton> iterator = list.iterator(); iterator.hasNext();) {
			// The list is told apart by identity. Entries are prepended, so the output is in
			// reverse tick order: IDs 3 then 7 give "3," then "7,3,", trimmed to "7,3".
			if (list == pz_list) {
				str = pz_map.get(iterator.next()) + "," + str;
			} else if (list == jhd_list) {
				str = jhd_map.get(iterator.next()) + "," + str;
			} else if (list == gc_list) {
				// Mills are sent by their label text, not by a value from gc_map.
				String cityname = iterator.next().getText()
						.toString();
				str = cityname + "," + str;
			}

		}

		// This drops the trailing comma; an empty list gives an empty string here.
		if (str.length() > 0)
			str = str.substring(0, str.length() - 1);

		// Only the mill string is passed through wu.encodeString2Base.
		if (list == gc_list) {
			str = wu.encodeString2Base(str);
		}

		Log.e(TAG, str);
		return str;
	}

	/**
	 * 
	 * @param list
	 *            毛易商信息链表
	 * @return 返回 ,分隔的字符串
	 */
	private String list2String2(ArrayList<TextView> list) {
		String str = "";
		for (Iterator<TextView> iterator = list.iterator(); iterator.hasNext();) {
			TextView tv = iterator.next();
			// Rows with empty text are skipped; for the rest, the tag holding the member ID is
			// sent, prepended as in list2String, so the order is reversed.
			if (tv.getText().toString().length() > 0) {
				str = tv.getTag() + "," + str;
			}
		}

		if (str.length() > 0)
			str = str.substring(0, str.length() - 1);

		return str;
	}

	private void getMemberList(String page, String member) {
		params.clear();
		params.put("action", TOKEN_GETMEMBER);
		params.put("MemberPartString", member);
		params.put("Page", page);
		// Each request asks for a fixed 30 records per page; onClick asks for page "1", and later
		// pages come through the chooser callback.
		params.put("Records", "30");
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETMEMBER, params,
				"ORDERBY");
	}

	@Override
	public void onClick(View v) {
		// Search buttons are matched by the tag set in initMYS, and their text field is the
		// sibling at index 1 in the same row.
		if (v.getTag().equals(TAG_SEARCH)) {
			current_et = (EditText) ((ViewGroup) v.getParent()).getChildAt(1);
			// An empty field shows a hint instead of sending a request.
			if (current_et.getText().toString().length() < 1) {
				ToastUtil.showMsg_By_ID(handInfo, R.string.myschoosetips2, Toast.LENGTH_SHORT);
			} else {
				Log.e(TAG, current_et.getText().toString());
				getMemberList(
						"1",
						Base64.encodeToString(current_et.getText().toString()
								.getBytes(), Base64.DEFAULT));
			}
		} else if (v.getTag().equals(TAG_SAVE)) {
			// The password dialog is created once and reused; its callback returns the password
			// field as v.
			if (null == dialog_psw) {
				dialog_psw = new AlertDialog_PSW(getActivity());
			}
			dialog_psw.showDialog();
			dialog_psw.setCallBack(this);
		}
	}

}
