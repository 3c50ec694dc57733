/*
 * Hosts a bottom RadioGroup tab bar and shows one fragment per checked tab in main_content. Every
 * tab except home and more is gated by NeedLogin with REQCODE_MAIN. When the login screen returns
 * result 1, the checked tab is rebuilt; any other result falls back to the first tab. On each
 * resume, tab visibility and labels are recomputed from appType, the device type and whether the
 * stored user's Mid matches the zone Mid. Creation starts BadgeService and requests the constant
 * token.
 */
package com.lorrarel.www.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.fragment.DingZhirResFragment;
import com.lorrarel.www.fragment.HomeFragment;
import com.lorrarel.www.fragment.MoreFragment;
import com.lorrarel.www.fragment.MyBiddingFragment;
import com.lorrarel.www.fragment.MyCheckOrderFragment;
import com.lorrarel.www.fragment.MyGouWuCheFragment;
import com.lorrarel.www.fragment.MyOrderFragment;
import com.lorrarel.www.fragment.SaleFragment;
import com.lorrarel.www.fragment.XiaoShouCaiGouFragment;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.service.BadgeService;

public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "MainActivity";

	/**
	 * Passed to NeedLogin and matched in onActivityResult; LoginActvity answers with result 1 on
	 * success.
	 */
	public static final int REQCODE_MAIN = 1000;
	public static final String BUNDLE_DATA = "json";
	public static final String JSON_ISNULL = "-1";

	/**
	 * When NeedLogin returns true, the branch leaves this unchanged, so setDefaultFragment
	 * receives the previously shown fragment, or null on the first call.
	 */
	private Fragment fragment;

	private RadioGroup rg_buttom_menu;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initService();
		init();
	}

	/**
	 * 界面初始化
	 */
	private void init() {
		initView();
		// The listener is attached after initView, so the initial setChecked there does not
		// re-enter initShowWhichFragment through onCheckedChanged.
		rg_buttom_menu.setOnCheckedChangeListener(this);
		getConstToken(); // 获取ConstToken
	}

	private void initService() {
		startService(new Intent(this, BadgeService.class));
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		rg_buttom_menu = (RadioGroup) findViewById(R.id.tab_buttom_menu);
		tv_titleaname.setText(getResources().getString(R.string.appname));
		// "jiaoyi" picks the third child by position while the other keys use IDs, so reordering
		// the layout's children changes which tab it opens.
		int rg_check = rg_buttom_menu.getChildAt(0).getId();
		bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("fragment") != null) {
			if (bundle.getString("fragment").equals("jiaoyi")) {
				rg_check = rg_buttom_menu.getChildAt(2).getId();
			} else if (bundle.getString("fragment").equals("dingdan")) {
				rg_check = R.id.order;
			} else if (bundle.getString("fragment").equals("faqi")) {
				rg_check = R.id.jingjia;
			}
		}
		initShowWhichFragment(rg_check);
	}
	/** 设置界面的底部空间的显示以及隐藏权限 */
	private void initShow() {
		// Types "1" and "3" always hide order approval. Otherwise it is only made visible for
		// phone type "2"; other devices keep the layout default.
		if (appType.equals("1")||appType.equals("3")) {
			rg_buttom_menu.findViewById(R.id.checkorder).setVisibility(View.GONE);
		} else {
			// 判断是否是平板设备，如果是则显示
			if(handInfo.getPhoneType().equals("2")){
				rg_buttom_menu.findViewById(R.id.checkorder).setVisibility(View.VISIBLE);
			}
		}
		// 根据酷需求以及采购城进行判断
		setZoneTabBar();
	}

	/**
	 * 根据活动分会对应的活动与业务显示不同
	 */
	private void setZoneTabBar() {
		// Re-read on every resume so a login made in another screen updates the tabs; null means
		// nobody is logged in.
		permanentSavedObject = (PermanentSavedObject) spu
				.getInfo("info_user");
		// 如果当前的活动是采购城的活动
		if (appType.equals("4")) {
			// 如果当前是未登录，隐藏购物车、我发起的竞价、接受的竞价
			if (permanentSavedObject == null) {
				// 设置购物车的显示不可见
				rg_buttom_menu.findViewById(R.id.shopcar).setVisibility(
						View.GONE);
				// 设置竞价的显示不可见
				rg_buttom_menu.findViewById(R.id.jingjia).setVisibility(
						View.GONE);
				// 设置接受不可见
				rg_buttom_menu.findViewById(R.id.jieshou).setVisibility(
						View.GONE);
				((RadioButton) rg_buttom_menu.findViewById(R.id.sale))
						.setText("采购需求");
			} else {
				// 如果当前的用户和活动分会的MID不一致，需要显示购物车，即为供应商
				if (!permanentSavedObject.getUser().getMid()
						.equals(handInfo.getZoneMid())) {
					// A logged-in user whose Mid differs from the zone Mid gets the cart and the
					// "采购需求" label. Tablets also get the bids-started tab.
					rg_buttom_menu.findViewById(R.id.shopcar).setVisibility(
							View.VISIBLE);
					((RadioButton) rg_buttom_menu.findViewById(R.id.sale))
							.setText("采购需求");
					//如果是平板设备显示我发起的竞价
					if (handInfo.getPhoneType().equals("2")){
						rg_buttom_menu.findViewById(R.id.jingjia)
								.setVisibility(View.VISIBLE);
					}
				} else {
					// 如果当前未活动分会的采购者，隐藏购物车
					rg_buttom_menu.findViewById(R.id.shopcar).setVisibility(
							View.GONE);
					((RadioButton) rg_buttom_menu.findViewById(R.id.sale))
							.setText("销售与采购");
					//如果是平板设备显示我接受的竞价
					if (handInfo.getPhoneType().equals("2")){
						rg_buttom_menu.findViewById(R.id.jieshou)
								.setVisibility(View.VISIBLE);
					}
				}
			}
			
		} else if (appType.equals("1")
				|| appType.equals("3")) {
			// Types "1" and "3" show the custom-resource tab; other non-"4" types leave it as laid
			// out.
			rg_buttom_menu.findViewById(R.id.custom).setVisibility(View.VISIBLE);
		}
	}
	
	/** 当底部滚动栏和对应的活动对应起来时 */
	private void setZonePhone(int show){

	}
	
	/** 当底部滚动栏和对应的活动对应平板的时候 */
	private void setZonePad(int show){
	}
	
	/**
	 * 根据RadioGroup选择不同的fragment显示不同的界面
	 */
	private void initShowWhichFragment(int checkedId) {
		((RadioButton) findViewById(checkedId)).setChecked(true);
		if (checkedId == R.id.home) {// 首页
			Log.e("mainac", "首页");
			fragment = new HomeFragment();
		} else if (checkedId == R.id.sale) {// 销售与采购
			Log.e("mainac", "销售与采购");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN))
			fragment = new XiaoShouCaiGouFragment();
		} else if (checkedId == R.id.trading) {// 交易
			Log.e("mainac", "交易");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN))
				fragment = new SaleFragment();
		} else if (checkedId == R.id.custom) {// 定制资源
			Log.e("mainac", "定制资源");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN))
			fragment = new DingZhirResFragment(this);
		} else if (checkedId == R.id.shopcar) {// 采购车
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN))
				fragment =new MyGouWuCheFragment();
		} else if (checkedId == R.id.more) {// 更多
			Log.e("mainac", "更多");
			fragment = new MoreFragment();
		}  else if(checkedId == R.id.order){//我的订单
			Log.e("mainac", "我的订单");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN)){
				tv_titleaname.setText("我的订单");
				fragment = new MyOrderFragment();
			}
		}else if(checkedId==R.id.checkorder){//订单审批
			Log.e("mainac", "订单审批");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN)){
				// The title is set unless appType is "4" on phone type "1".
				if(!appType.equals("4") || !handInfo.getPhoneType().equals("1")){
					tv_titleaname.setText("订单审批");
				}
				fragment = new MyCheckOrderFragment();
			}
		}else if(checkedId==R.id.jingjia){//我发起的竞价
			Log.e("mainac", "我发起的竞价");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN)){
				tv_titleaname.setText("我发起的竞价");
				// "0" selects bids this user started; the jieshou tab below passes "1" for bids
				// received.
				fragment = new MyBiddingFragment("0");
			}
		}else if(checkedId==R.id.jieshou){//我接受的竞价
			Log.e("mainac", "我接受的竞价");
			//判断是否需要登录，如果需要登录则返回requestCode进行登录
			if(!NeedLogin(null, REQCODE_MAIN)){
				tv_titleaname.setText("我接受的竞价");
				fragment = new MyBiddingFragment("1");
			}
		}
		
		// Called on every path, including when NeedLogin blocked the switch and the field still
		// holds the old fragment.
		setDefaultFragment(R.id.main_content, fragment, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initShow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		/*
		 * 选择是否切换界面
		 */
		if (group.getId() == rg_buttom_menu.getId()) {
			initShowWhichFragment(checkedId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 添加主界面请求码的回调
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 rebuilds whichever tab is checked, now with a login. Anything else checks the
		// first child, which changes the checked state and, through onCheckedChanged, shows home.
		if (requestCode == REQCODE_MAIN) {
			if (resultCode == 1) {
				initShowWhichFragment(rg_buttom_menu.getCheckedRadioButtonId());
			} else {
				((RadioButton) rg_buttom_menu.getChildAt(0)).setChecked(true);
			}
		}

	}

	/**
	 * 获取网站token
	 */
	private void getConstToken() {
		// Clears the shared params before the request; the reply is tagged with token
		// "getConstToken".
		params.clear();
		params.put("action", "ZgdzwzGetConstToken");
		httpRequestHelper.sendHTData2Server(this, "getConstToken", params,
				"data");
	}
}
