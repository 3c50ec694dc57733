/*
 * Base class for the app's list fragments, holding the helpers and request state that subclasses
 * share. onCreate reads the mode from the HandInfo singleton, and onAttach builds the utility
 * objects, the HTTP helper and an empty params map. Subclasses fill params and send them through
 * httpRequestHelper with this fragment as the listener, so replies come back to onTaskComplete
 * tagged with a token; the default onTaskComplete ignores them. The class also provides
 * pull-to-refresh label setup, fragment replacement, visibility control for the host's three
 * buttons, a login check and a pending-count request.
 */
package com.lorrarel.www.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.BaseActivity;
import com.lorrarel.www.activity.LoginActvity;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.adapter.SpinerPopBaseAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ConstantInferFace;
import com.lorrarel.www.interfaces.FragmentCallBack;
import com.lorrarel.www.model.MyRunnable;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.CreateSelectTitle;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.HTTPRequestHelper;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.SharedPreUtil;
import com.lorrarel.www.view.SpinerPopWindow;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AsyncTaskCompleteListener<JSONObject>, AdapterView.OnItemClickListener ,ConstantInferFace{
	public static final String RES_KEY = "res_map";
	protected SharedPreUtil spu;
	protected PropertiesUtils pu;
	protected CreateSelectTitle sct;
	protected PullToRefreshListView pullToRefresh;
	protected DecodeAndEncodeUtil wu;
	protected CommonUtils cu;
	protected ParentAdpater adapter;
	protected SpinerPopBaseAdpater adapter2;
	protected Button btn_back;
	protected FragmentCallBack fragmentCallBack = null;
	protected TextView tv_titleaname;
	protected SpinerPopWindow mSpinerPopWindow;
	protected HTTPRequestHelper httpRequestHelper = null;
	protected PermanentSavedObject permanentSavedObject;
	/**
	 * One request map reused for every request; each sender clears it first, so values from an
	 * earlier request never leak into the next one.
	 */
	protected HashMap<String, Object> params;
	private static final String TOKEN_GETNUM = "getnum";
	protected String appType = null;
	protected HandInfo handInfo;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handInfo = HandInfo.getInstance();
		appType = handInfo.getMode();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Schedules a MyRunnable for this list to run one second later on the view's queue;
		// subclasses that call super keep this delayed step.
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pullToRefresh.postDelayed(new MyRunnable(pullToRefresh), 1000);
	}

	protected void initpullToRefresh(PullToRefreshListView pullToRefresh, PullToRefreshBase.Mode mode){
		pullToRefresh.setMode(mode);
		// The proxy flags are (includeStart, includeEnd), so the first set of labels applies only
		// to the header shown when pulling down and the second only to the footer shown when
		// pulling up.
		ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true,false);
		startLabels.setPullLabel("上一页...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("下一页...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException
		// while attaching.
		fragmentCallBack = (BaseActivity) act;
		wu = DecodeAndEncodeUtil.getInstanceWieght();
		pu = PropertiesUtils.newInstance(handInfo);
		// The helper is built from the attached activity, so requests can only be sent after
		// onAttach.
		httpRequestHelper = HTTPRequestHelper.getHTTPRequestHelper(getActivity());
		params = new HashMap<String, Object>();
		sct=CreateSelectTitle.newInstance(handInfo);
		cu=CommonUtils.newInstance(handInfo);
		spu = SharedPreUtil.newInstance(handInfo);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * 设置Fragment
	 */
	protected void setDefaultFragment(int LayoutID,Fragment fragment,boolean isAddBack){
			FragmentManager fm = getFragmentManager();
			// commit() only schedules the change, and calling it after the host has saved its
			// state throws IllegalStateException.
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(LayoutID, fragment);
			if(isAddBack){
			// With a null name the entry can only be popped by position, for example by the Back
			// key, which restores the previous fragment in LayoutID.
			transaction.addToBackStack(null);
			}
			transaction.commit();
		}
	protected void setDefaultFragmentByTag(int LayoutID,Fragment fragment,boolean isAddBack,String tag){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The tag allows the new fragment to be found later with findFragmentByTag.
		transaction.replace(LayoutID, fragment,tag);
		if(isAddBack){
		transaction.addToBackStack(null);
		}
		transaction.commit();
	}
	
	/**
	 * 获取 Fragment 中的参数，默认为 null
	 */
	public HashMap<String,Object> getFragmentValue() {
		return null;
	}
	
	/**
	 * 获取附加费的总计，默认为 0
	 */
	public double getOtherFeeTotal(){
		return 0.0;
	}

	protected void setBtn(int showBtn1, int showBtn2, int showBtn3) {
		// The method returns without changes before resume, because the host's button views are
		// only touched while this fragment is in front.
		if (!isResumed())
			return;
		// Only btn1 is checked, so a host layout that has btn1 must also have btn2 and btn3. The
		// arguments are View visibility constants such as View.VISIBLE or View.GONE.
		if (getActivity().findViewById(R.id.btn1) == null)
			return;
		getActivity().findViewById(R.id.btn1).setVisibility(showBtn1);
		getActivity().findViewById(R.id.btn2).setVisibility(showBtn2);
		getActivity().findViewById(R.id.btn3).setVisibility(showBtn3);
	}
	
	/**
	 * 是否需要登录
	 */
	protected boolean NeedLogin(Bundle data,int RequestCode){
		boolean flag = false;
		// Also caches the stored user object in permanentSavedObject for later use by the
		// subclass.
		permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
		if (permanentSavedObject == null
				|| permanentSavedObject.getOutOfDate()) {
			// 需要登录
			flag = true;
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActvity.class);
			if (data!=null) {
				intent.putExtras(data);
			}
			// The result returns to onActivityResult with RequestCode, and any extras in data are
			// passed on to the login screen. A true return tells the caller to stop its own
			// action.
			startActivityForResult(intent,RequestCode);
		}
		return flag;
	}
	
	/**
	 * 获取条数
	 */
	protected void getNum() {
		// Clearing the shared map discards any parameters a subclass had built before calling this
		// method.
		params.clear();
		params.put("action", "GetNeedOperateBizNum");
		if (handInfo.getMode().equals("4")) {
			permanentSavedObject = (PermanentSavedObject)spu.getInfo("info_user");	
			// Only mode "4" sends the zone id with the request.
			params.put("ZoneMid", HandInfo.getInstance().getZoneMid());
		}
		try{
			// The reply arrives in onTaskComplete under the token "getnum", so a subclass must
			// check for that token in order to use it.
			httpRequestHelper.sendHTData2Server(this, TOKEN_GETNUM, params,"ORDERBY");	
		}catch(Exception E){
			// A failure to send is only logged; the caller gets no signal.
			Log.e("test", "GetNUM is GG");
		}
		
	}
}
