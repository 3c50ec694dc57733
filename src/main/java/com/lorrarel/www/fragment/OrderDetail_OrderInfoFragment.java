/*
 * Shows and edits one order's contract details, and sends the user's choices back in a confirm
 * request. onCreateView reads the fragment arguments, binds every view through the init methods,
 * then getData asks the server for the order; onTaskComplete sends each reply to a branch chosen
 * by the token string that went with the request. The load reply fills the form through
 * initOrderValue and colors differing titles through UnSameValue; lookups open search activities
 * whose results come back in onActivityResult. lastJson, order_map, the inherited params map,
 * yq_level_no and HTZhengYiJieJueFangShi are shared between the handlers. getFragmentValue
 * validates the form and then builds the confirm payload.
 */
package com.lorrarel.www.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.activity.JiaoHuoDiZhiActivity;
import com.lorrarel.www.activity.RegistActvity;
import com.lorrarel.www.activity.SearchShouAndFaUserActivity;
import com.lorrarel.www.activity.SearchWareActivity;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.holderview.BaseInfo_HolderView;
import com.lorrarel.www.holderview.HolderView;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流订单 订单信息
 * 
 * 
 */
public class OrderDetail_OrderInfoFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		ICustomCallBack.onListViewItemClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener {
	/**
	 * Serves both as the server action name and as the callback token, so onTaskComplete
	 * recognizes the load reply by comparing its token with this value.
	 */
	public static final String GETHTDATA_ACTION = "ZgdzwzGetHTData";
	/**
	 * Token echoed back to onTaskComplete; the ware, addr and city tokens all lead to
	 * SearchWareActivity, with request codes 1001, 1002 and 1003.
	 */
	private static final String TOKEN_WARE = "getWare";

	private static final String TAG = "OrderDetail_OrderInfoFragment";

	/**
	 * Value that a *SameFlag or *IsSame key in the load reply must hold for UnSameValue to paint
	 * the matching title with colorID.
	 */
	private static final int UNSAME = 1;

	private Intent intent;
	private LinearLayout ll_chengdanfang, ll_chengdui, ll_chengduqixian,
			ll_payinfo, zidingyi_ll, ll_chengdan, ll_shenpiliu, ll_fahuoinfo,
			ll_shouhuoinfo;
	private EditText et_yufukuai_prc, et_yufuqixian, et_chengduiqixian,
			et_danwen, et_qingdingdizhi, et_ziyiding,et_htfujia;
	private TextView tv_zfname,tv_caigoufang,tv_gonghuofang;
	private HashMap<String, LinearLayout> order_map;

	private EditText ed_jiage, ed_shuliang;

	int IsConfirmSo = -1;
	int IsConfirmSj = -1;
	int IsConfirmBo = -1;
	int IsConfirmBj = -1;
	private Bundle bundle;
	private LinearLayout ll_dingdanmingx,ll_htbianhao;
	/**
	 * Holds null until a button in rg_shenpiliu is checked. It is reset to null after a successful
	 * save, and filterValue rejects null while the approval row is visible and isYunqianHT is 1.
	 */
	private String yq_level_no = null;
	private LinearLayout rview;
	/**
	 * Each stays -1 until onCreateView reads the arguments. A status below 5 allows editing, and
	 * isSeller 0 versus any other value decides which party's fields the user may change.
	 */
	private int status = -1;
	private int paymode = -1;
	private int isSeller = -1;
	private EditText et_GongChengWuLiuHeTongNo, et_ChengBanName, et_HTSummary,et_zhongcaicity;
	private TextView tv_ZhengYiJieJueFangShiTitle,tv_ZhongCaiCitytitle;
	private RadioButton rb_fayuan, rb_zhongcaiweiyuanhui;
	private LinearLayout ll_ZhongCaiCity;
	/**
	 * Holds "1" or "2", written by onCheckedChanged(CompoundButton) when one of the two dispute
	 * buttons is checked. It stays null until then, and filterValue refuses to pass while it is
	 * null.
	 */
	private String HTZhengYiJieJueFangShi;

	private TextView et_realname, et_tel, et_fax, et_email, et_qq, et_province,
			et_city, et_postcode, et_address, et_mobile;
	private TextView et_realname2, et_tel2, et_fax2, et_email2, et_qq2,
			et_province2, et_city2, et_postcode2, et_mobile2, et_address2;

	private TextView tv_PayModeSameFlag, tv_yufukuan, tv_jiaogechengshi,
			tv_qiandingdidan, tv_fukuanxingshi,
			tv_fukuanqixian, tv_danweimingcheng,
			tv_ZiDingYiNameSameFlag, tv_DeliverySameFlag, tv_fkxs2SameFlag,
			tv_ysfySameFlag, tv_txcdSameFlag, tv_cdhpSameFlag, tv_htfujia;

	/**
	 * isYunqianHT equal to 1 turns on the approval-group row and the focus listeners on the
	 * line-item count and price fields.
	 */
	private int isYunqianHT, isClassCHT;
	private RadioGroup rg_fk_type, rg_type, rg_zhifutype, rg_fahuoyunshu_type,
			rg_shouhuoyunshu_type2, rg_tihuo_type, rg_chengdanfang_type,
			rg_leixing_type, rg_chengdan_type;
	private TextView tv_showmore;
	private TextView tv_jiaohuochengshi;
	private Button btn_save, btn_submit;
	private RadioGroup rg_shenpiliu;
	private TextView tv_fahuocangku, tv_shouhuocangku;
	private View wareView;
	private TextView tv_fahuoname;
	private CheckBox yunzafei, chukufei, diaozhuangfei, baoguanfei, baoxianfei;
	private CheckBox yunzafei2, chukufei2, diaozhuangfei2, baoguanfei2,
			baoxianfei2;
	/**
	 * Last load reply. It is read by the receiving-transport handler and by reStoreRg to restore
	 * saved values after the user switches options.
	 */
	private JSONObject lastJson;

	/**
	 * Red color resolved in onCreateView and applied by UnSameValue to the titles of fields that
	 * differ.
	 */
	private int colorID = 0;
	private String WareName = "";
	private String Address = "";
	private String City = "";
	/**
	 * Comma-joined fee codes for the two checkbox sets; both are rebuilt from empty on every
	 * DDQueRen call.
	 */
	private String ysf_1 = "",ysf_2="";

	private HolderView holder;

	private View cityView;

	/**
	 * Sentinel that Map2JsonString returns when any line item has a zero or unparsable count or
	 * price.
	 */
	private static final String ISNULL = "-1";

	/**
	 * Both stay null until a contact is picked through request 1004 or 1005, and are sent as
	 * FanHuoRenUserId and ShouHuoRenUserId.
	 */
	private String UserId_fa = null;

	private String UserId_shou = null;

	private static final String TOKEN_ADDR = "getaddr";

	private static final String TOKEN_ORDERSAVE = "token_ordersave";

	private static final String TOKEN_CITY = "getcity";

	private static final String TOKEN_MEMBERDH = "getMemberDh";

	private boolean isSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The popup reports item taps back to onListViewItemClick because this fragment registers
		// as its listener.
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setOnListViewListListener(this);
		adapter2 = new SpinerPopSingleAdpater(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params come only from the layout file.
		View view = inflater.inflate(R.layout.orderdetail_orderinfo_part_layout,
				null);

		// All setup is skipped while the fragment is not attached, in which case the bare layout
		// is returned with nothing bound.
		if (this.isAdded()) {
			colorID = handInfo.getResources().getColor(R.color.red);

			bundle = getArguments();
			// Bundle.getInt yields 0 for a missing key, so an absent isSeller falls into the
			// isSeller == 0 branches throughout.
			status = bundle.getInt("status");
			isSeller = bundle.getInt("isSeller");
			paymode = bundle.getInt("PayMode");

			isYunqianHT = bundle.getInt("isYunqianHT");
			isClassCHT = bundle.getInt("isClassCHT");

			// This one Intent is reused for every startActivityForResult call; putExtras merges
			// into it, so extras from earlier calls stay on it.
			intent = new Intent();

			initView(view);

		}

		return view;
	}

	/**
	 * Views are bound first because the load reply, which getData requests last, writes into all
	 * of them. order_map is created before that request, so initOrderInfo has a map to fill.
	 */
	private void initView(View view) {
		ll_htbianhao = (LinearLayout)view.findViewById(R.id.htbianhao);
		ll_dingdanmingx = (LinearLayout) view.findViewById(R.id.dingdanmingxi);
		rview = (LinearLayout) view.findViewById(R.id.orderinfo);

		initLinkerView(view);

		initJiaoGeView(view);

		initPayTypeView(view);

		initShenPiLiuView(view);

		initTitleView(view);

		initOtherView(view);
		
		initZhongCaiView(view);
		
		initShouAndFaLianXiRenView(view);

		// Replaces the adapter made in onCreate; the member-lookup branch hands this instance to
		// the popup.
		adapter2 = new SpinerPopSingleAdpater(getActivity());

		order_map = new HashMap<String, LinearLayout>();

		setHTZhaiYao(view);

		getData(bundle, GETHTDATA_ACTION);

	}

	/**
	 * Only the two name fields get a click listener. onClick opens the contact search just for the
	 * side that isSeller allows.
	 */
	private void initShouAndFaLianXiRenView(View view) {
		ll_fahuoinfo = (LinearLayout) view.findViewById(R.id.ll_fahuoinfo);
		ll_shouhuoinfo = (LinearLayout) view.findViewById(R.id.ll_shouhuoinfo);

		et_realname = (TextView) view.findViewById(R.id.et_realname);

		et_tel = (TextView) view.findViewById(R.id.et_tel);
		et_fax = (TextView) view.findViewById(R.id.et_fax);
		et_email = (TextView) view.findViewById(R.id.et_email);
		et_qq = (TextView) view.findViewById(R.id.et_qq);
		et_province = (TextView) view.findViewById(R.id.et_province);

		et_city = (TextView) view.findViewById(R.id.et_city);
		et_postcode = (TextView) view.findViewById(R.id.et_postcode);
		et_address = (TextView) view.findViewById(R.id.et_address);
		et_mobile = (TextView) view.findViewById(R.id.et_mobile);

		et_realname2 = (TextView) view.findViewById(R.id.et_realname2);


		et_tel2 = (TextView) view.findViewById(R.id.et_tel2);
		et_fax2 = (TextView) view.findViewById(R.id.et_fax2);
		et_email2 = (TextView) view.findViewById(R.id.et_email2);
		et_qq2 = (TextView) view.findViewById(R.id.et_qq2);
		et_province2 = (TextView) view.findViewById(R.id.et_province2);
		et_city2 = (TextView) view.findViewById(R.id.et_city2);
		et_postcode2 = (TextView) view.findViewById(R.id.et_postcode2);
		et_address2 = (TextView) view.findViewById(R.id.et_address2);
		et_mobile2 = (TextView) view.findViewById(R.id.et_mobile2);

		et_realname.setOnClickListener(this);
		et_realname2.setOnClickListener(this);
	}

	private void setHTZhaiYao(View view) {
		// appType "1" or "3" hides the three contract sections; any other value shows them.
		if (appType.equals("1") || appType.equals("3")) {
			view.findViewById(R.id.chengbanView).setVisibility(View.GONE);
			view.findViewById(R.id.htbianhao).setVisibility(View.GONE);
			view.findViewById(R.id.ht_zhaiyao).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.ht_zhaiyao).setVisibility(View.VISIBLE);
			view.findViewById(R.id.htbianhao).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ht_zhaiyao).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Each flag is read with getInt, so a missing key throws JSONException, skips the remaining
	 * highlights and is caught in onTaskComplete. Only the arbitration-city field is set back to
	 * black when its flag is not 1; the other titles keep whatever color they already had. For
	 * example, fkxsSameFlag 1 colors both tv_fukuanxingshi and tv_zfname.
	 */
	private void UnSameValue(JSONObject json) throws JSONException {
		if (json.getInt("PayModeSameFlag") == UNSAME) {
			tv_PayModeSameFlag.setTextColor(colorID);
		}

		if (json.getInt("YuFuKuanPercentSameFlag") == UNSAME) {
			tv_yufukuan.setTextColor(colorID);
		}

		if (json.getInt("JiaoHuoCitySameFlag") == UNSAME) {
			tv_jiaogechengshi.setTextColor(colorID);
		}

		if (json.getInt("SignAddressSameFlag") == UNSAME) {
			tv_qiandingdidan.setTextColor(colorID);
		}

		if (json.getInt("fkxsSameFlag") == UNSAME) {
			tv_fukuanxingshi.setTextColor(colorID);
			tv_zfname.setTextColor(colorID);
		}

		if (json.getInt("txcdSameFlag") == UNSAME) {
			tv_txcdSameFlag.setTextColor(colorID);
		}

		if (json.getInt("fkqxSameFlag") == UNSAME) {
			tv_fukuanqixian.setTextColor(colorID);
		}

		if (json.getInt("cdhpSameFlag") == UNSAME) {
			tv_cdhpSameFlag.setTextColor(colorID);
		}
		
		if (json.getInt("HeTongFuJiaTiaoKuanIsSame") == UNSAME) {
			tv_htfujia.setTextColor(colorID);
		}
		if (json.getInt("dwnameSameFlag") == UNSAME) {
			tv_danweimingcheng.setTextColor(colorID);
		}

		if (json.getInt("ZiDingYiNameSameFlag") == UNSAME) {
			tv_ZiDingYiNameSameFlag.setTextColor(colorID);
		}

		if (json.getInt("DeliverySameFlag") == UNSAME) {
			tv_DeliverySameFlag.setTextColor(colorID);
		}

		if (json.getInt("ysfySameFlag") == UNSAME) {
			tv_ysfySameFlag.setTextColor(colorID);
		}


		if (json.getInt("HTZhengYiJieJueFangShiIsSame") == UNSAME) {
			tv_ZhengYiJieJueFangShiTitle.setTextColor(colorID);
		}

		if (json.getInt("ZhongCaiCityIsSame") == UNSAME) {
			
			et_zhongcaicity.setTextColor(colorID);
		} else {
			et_zhongcaicity.setTextColor(handInfo.getResources().getColor(R.color.black));
		}

		if (json.getInt("YzfIsSame") == UNSAME) {
			tv_caigoufang.setTextColor(colorID);
			tv_gonghuofang.setTextColor(colorID);
		}
		
		
	}

	/**
	 * Binds the titles that UnSameValue recolors. It must run before the load reply arrives.
	 */
	private void initTitleView(View view) {
		tv_PayModeSameFlag = (TextView) view
				.findViewById(R.id.tv_PayModeSameFlag);
		tv_yufukuan = (TextView) view.findViewById(R.id.tv_yufukuan);
		tv_jiaogechengshi = (TextView) view
				.findViewById(R.id.tv_jiaogechengshi);
		tv_qiandingdidan = (TextView) view.findViewById(R.id.tv_qiandingdidan);
		tv_fukuanxingshi = (TextView) view.findViewById(R.id.tv_fukuanxingshi);
		tv_fukuanqixian = (TextView) view.findViewById(R.id.tv_fukuanqixian);
		tv_danweimingcheng = (TextView) view
				.findViewById(R.id.tv_danweimingcheng);
		tv_ZiDingYiNameSameFlag = (TextView) view
				.findViewById(R.id.tv_ZiDingYiNameSameFlag);
		tv_DeliverySameFlag = (TextView) view
				.findViewById(R.id.tv_DeliverySameFlag);
		tv_fkxs2SameFlag = (TextView) view.findViewById(R.id.tv_fkxs2SameFlag);
		tv_ysfySameFlag = (TextView) view.findViewById(R.id.tv_ysfySameFlag);
		tv_txcdSameFlag = (TextView) view.findViewById(R.id.txcdSameFlag);
		tv_cdhpSameFlag = (TextView) view.findViewById(R.id.cdhpSameFlag);
		tv_htfujia = (TextView) view.findViewById(R.id.tv_htfujia);
	}

	/**
	 * The plain fee checkboxes map to yzf_Consignee and the ones ending in 2 map to yzf_Shipper,
	 * both in setYunFei and in DDQueRen.
	 */
	private void initOtherView(View view) {
		et_GongChengWuLiuHeTongNo = (EditText) view
				.findViewById(R.id.GongChengWuLiuHeTongNo);
		et_ChengBanName = (EditText) view.findViewById(R.id.ChengBanName);
		et_HTSummary = (EditText) view.findViewById(R.id.HTSummary);
		et_htfujia = (EditText) view.findViewById(R.id.et_htfujia);

	
		yunzafei = (CheckBox) view.findViewById(R.id.yunzafei);
		chukufei = (CheckBox) view.findViewById(R.id.chukufei);
		diaozhuangfei = (CheckBox) view.findViewById(R.id.diaozhuangfei);
		baoguanfei = (CheckBox) view.findViewById(R.id.baoguanfei);
		baoxianfei = (CheckBox) view.findViewById(R.id.baoxianfei);
		
		yunzafei2 = (CheckBox) view.findViewById(R.id.yunzafei2);
		chukufei2 = (CheckBox) view.findViewById(R.id.chukufei2);
		diaozhuangfei2 = (CheckBox) view.findViewById(R.id.diaozhuangfei2);
		baoguanfei2 = (CheckBox) view.findViewById(R.id.baoguanfei2);
		baoxianfei2 = (CheckBox) view.findViewById(R.id.baoxianfei2);
		
		tv_caigoufang = (TextView) view.findViewById(R.id.caigoufang);
		tv_gonghuofang = (TextView) view.findViewById(R.id.gonghuofang);
		// The CompoundButton handler reacts only to the two dispute buttons, so this listener does
		// not change any state.
		baoxianfei2.setOnCheckedChangeListener(this);
	}

	/**
	 * The form is editable only when status is below 5 and this side's confirm flag is 0:
	 * IsConfirmBo when isSeller is 0, otherwise IsConfirmSo. A flag of 1 locks the form, and any
	 * other flag value skips cu.setEdit and leaves isEdit false. Example: status 3, isSeller 1 and
	 * IsConfirmSo 0 pass true to cu.setEdit, and the line items are built editable.
	 */
	private void isEdit(JSONArray arrs) throws UnsupportedEncodingException, JSONException {
		boolean isEdit = false;
		if (status < 5) {
			if (isSeller == 0) {
				if (bundle.getInt("IsConfirmBo") == 0) {
					cu.setEdit(rview, true);
					isEdit = true;
				} else if (bundle.getInt("IsConfirmBo") == 1) {
					cu.setEdit(rview, false);
					isEdit = false;
				}
			} else {
				if (bundle.getInt("IsConfirmSo") == 0) {
					cu.setEdit(rview, true);
					isEdit = true;
				} else if (bundle.getInt("IsConfirmSo") == 1) {
					cu.setEdit(rview, false);
					isEdit = false;
				}
			}
		} else {
			cu.setEdit(rview, false);
			isEdit = false;
		}

		// Every SlType except 8 hides the contract-number row.
		if (bundle.getInt("SlType") != 8) {
			ll_htbianhao.setVisibility(View.GONE);
			cu.setEidtbleBackGroud(et_GongChengWuLiuHeTongNo, false);
		}

		tv_showmore.setEnabled(true);

		// The same edit flag decides whether the line-item rows accept input.
		initOrderInfo(arrs, isEdit);
	}

	/**
	 * Both transport groups start on their first option; initOrderValue later overrides them from
	 * ShipperYsfs and ConsigneeYsfs.
	 */
	private void initLinkerView(View view) {

		rg_fahuoyunshu_type = (RadioGroup) view
				.findViewById(R.id.tranlate_type);
		((RadioButton) rg_fahuoyunshu_type.getChildAt(0)).setChecked(true);
		rg_shouhuoyunshu_type2 = (RadioGroup) view
				.findViewById(R.id.tranlate_type2);
		((RadioButton) rg_shouhuoyunshu_type2.getChildAt(0)).setChecked(true);
		tv_fahuocangku = (TextView) view.findViewById(R.id.fahuocangku);
		tv_shouhuocangku = (TextView) view.findViewById(R.id.fahuocangku2);
		tv_fahuoname = (TextView) view.findViewById(R.id.ckname);
	}

	/**
	 * The two dispute buttons are kept exclusive by the CompoundButton handler, which unchecks the
	 * other one.
	 */
	private void initZhongCaiView(View view) {
		tv_ZhengYiJieJueFangShiTitle = (TextView) view.findViewById(R.id.ZhengYiJieJueFangShiIsSame);
		tv_ZhongCaiCitytitle = (TextView) view.findViewById(R.id.ZhongCaiCitytitle);
		
		ll_ZhongCaiCity = (LinearLayout) view.findViewById(R.id.zhongcaicityView);
		et_zhongcaicity = (EditText) view.findViewById(R.id.ZhongCaiCity);

		rb_zhongcaiweiyuanhui = (RadioButton) view.findViewById(R.id.chongcaiweiyuanhui);
		rb_fayuan = (RadioButton) view.findViewById(R.id.dangdifangyuan);
		
		rb_fayuan.setOnCheckedChangeListener(this);
		rb_zhongcaiweiyuanhui.setOnCheckedChangeListener(this);
	}

	/**
	 * Tapping tv_jiaohuochengshi starts the TOKEN_CITY lookup. The ID returned for the chosen city
	 * is kept as the view's tag and sent as JiaoHuoCangKuID.
	 */
	private void initJiaoGeView(View view) {
		rg_tihuo_type = (RadioGroup) view.findViewById(R.id.tihuo_type);

		rg_chengdanfang_type = (RadioGroup) view.findViewById(R.id.chengdanfang_type);

		tv_jiaohuochengshi = (TextView) view.findViewById(R.id.jiaogechengshi);
		tv_jiaohuochengshi.setOnClickListener(this);

		et_qingdingdizhi = (EditText) view.findViewById(R.id.signaddress);
		et_ziyiding = (EditText) view.findViewById(R.id.ziyiding);
	}

	/**
	 * rg_tihuo_type and rg_chengdanfang_type are looked up again here with the same ids that
	 * initJiaoGeView used.
	 */
	private void initPayTypeView(View view) {
		ll_chengdanfang = (LinearLayout) view.findViewById(R.id.ll_chengdanfang);
		ll_chengdui = (LinearLayout) view.findViewById(R.id.ll_chengdui);
		ll_chengduqixian = (LinearLayout) view.findViewById(R.id.chengduiqixian_view);

		rg_zhifutype = (RadioGroup) view.findViewById(R.id.paytype);
		rg_fk_type = (RadioGroup) view.findViewById(R.id.fk_type);
		rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
		rg_tihuo_type = (RadioGroup) view.findViewById(R.id.tihuo_type);
		rg_chengdanfang_type = (RadioGroup) view.findViewById(R.id.chengdanfang_type);
		rg_chengdan_type = (RadioGroup) view.findViewById(R.id.chengdan_type);

		tv_zfname = (TextView) view.findViewById(R.id.zfname);

		et_yufukuai_prc = (EditText) view.findViewById(R.id.yufukuai_prc);
		et_danwen = (EditText) view.findViewById(R.id.danwen);
		et_yufuqixian = (EditText) view.findViewById(R.id.yufuqixian);
		et_chengduiqixian = (EditText) view.findViewById(R.id.chengduiqixian);
		tv_showmore = (TextView) view.findViewById(R.id.showmore);

		rg_leixing_type = (RadioGroup) view.findViewById(R.id.leixing_type);

		ll_payinfo = (LinearLayout) view.findViewById(R.id.payinfo);
		zidingyi_ll = (LinearLayout) view.findViewById(R.id.zidingyi_ll);
		ll_chengdan = (LinearLayout) view.findViewById(R.id.chengdan);

		// Listeners are attached before the defaults below are checked. If the default check on
		// rg_fk_type changes its selection, initShowPayMent rebuilds rg_type before its child 1 is
		// checked.
		rg_fk_type.setOnCheckedChangeListener(this);
		rg_type.setOnCheckedChangeListener(this);
		tv_showmore.setOnClickListener(this);

		if (isClassCHT == 1) {
			((RadioButton) rg_fk_type.getChildAt(2)).setVisibility(View.VISIBLE);
		} else {
			((RadioButton) rg_fk_type.getChildAt(2)).setVisibility(View.VISIBLE);
		}

		
		((RadioButton) rg_fk_type.getChildAt(0)).setChecked(true);
		((RadioButton) rg_zhifutype.getChildAt(0)).setChecked(true);
		((RadioButton) rg_type.getChildAt(1)).setChecked(true);
		// Attached after the default check, so setting the default does not run the prepay branch
		// of onCheckedChanged.
		rg_zhifutype.setOnCheckedChangeListener(this);

	
	}

	private void initShenPiLiuView(View view) {
		ll_shenpiliu = (LinearLayout) view.findViewById(R.id.shengpi_view);
		rg_shenpiliu = (RadioGroup) view.findViewById(R.id.shenpiliuhao);

		rg_shenpiliu.setOnCheckedChangeListener(this);
	}

	/**
	 * A null reply shows an error toast and stops; a reply whose Success is not "1" is ignored
	 * without any message. JSON and encoding failures in any branch are only printed.
	 */
	@Override
	public void onTaskComplete(JSONObject json, String token) {
		try {
			if (json == null) {
				ToastUtil.showMsg_By_String(handInfo, handInfo
						.getResources().getString(R.string.jiekouchuwenti),
						Toast.LENGTH_SHORT);
				return;
			}

			if (json.getString("Success").equals("1")) {
				if (token.equals(TOKEN_WARE) || token.equals(TOKEN_ADDR)
						|| token.equals(TOKEN_CITY)) {
					// With an empty Results array, setCangKu offers to add an entry instead of
					// opening the search. The rows themselves are not passed on;
					// SearchWareActivity receives only the shared intent.
					if (json.getJSONArray("Results").length() == 0) {
						setCangKu();
						return;
					}
					adapter2.setLayout(SpinerPopSingleAdpater.LAYOUT_CANGKYU);
					if (token.equals(TOKEN_WARE)) {
						intent.setClass(getActivity(), SearchWareActivity.class);
						startActivityForResult(intent, 1001);
					} else if (token.equals(TOKEN_ADDR)) {
						intent.setClass(getActivity(), SearchWareActivity.class);
						startActivityForResult(intent, 1002);
					} else if (token.equals(TOKEN_CITY)) {
						intent.setClass(getActivity(), SearchWareActivity.class);
						startActivityForResult(intent, 1003);
					}
					
				} else if (token.equals(TOKEN_MEMBERDH)) {
					// Results are converted with cu.getKay_Value_Arr. An empty list offers
					// setStation; otherwise the list, keyed by DHName, is shown in the popup
					// anchored at cityView.
					if (cu.getKay_Value_Arr(json.getJSONArray("Results"))
							.length() == 0) {
						setStation("火车站/码头");
						return;
					}
					adapter2.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
					adapter2.setKey("DHName");
					adapter2.setList(cu.getKay_Value_Arr(json
							.getJSONArray("Results")));
					adapter2.notifyDataSetChanged();
					mSpinerPopWindow.setAdatper(adapter2);
					initPop(cityView);
				} else if(token.equals(TOKEN_ORDERSAVE)){//保存成功
					initShenPiLiuValue1(json);
					yq_level_no = null;
					Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
					tv_htfujia.setFocusable(true);
					tv_htfujia.setFocusableInTouchMode(true);
					tv_htfujia.requestFocus();
					tv_htfujia.requestFocusFromTouch();
					btn_save.setVisibility(View.GONE);
					btn_submit.setVisibility(View.VISIBLE);
				} else if (token.equals(GETHTDATA_ACTION)) {
					// initOrderValue assigns lastJson itself; the second assignment keeps the same
					// object.
					initOrderValue(json);
					lastJson = json;
					UnSameValue(json);
				}


			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to open JiaoHuoDiZhiActivity. No result is requested, so the user has to tap
	 * the field again afterwards to repeat the lookup.
	 */
	private void setCangKu() {
		new AlertDialog.Builder(getActivity())
				.setTitle("警告")
				.setMessage("是否跳转到交货地添加页面")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										JiaoHuoDiZhiActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						null).show();
	}

	/**
	 * The msg argument goes into the question text. Confirming opens RegistActvity with keyflag
	 * "update".
	 */
	private void setStation(String msg) {
		new AlertDialog.Builder(getActivity())
				.setTitle("警告")
				.setMessage("是否添加" + msg + "?")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("keyflag", "update");
								intent.putExtras(bundle);
								intent.setClass(getActivity(),
										RegistActvity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						null).show();
	}

	private void initOrderValue(JSONObject json) throws UnsupportedEncodingException,
			JSONException {
		// Assigned first because the radio checks below can fire onCheckedChanged, and reStoreRg
		// reads lastJson from there.
		lastJson = json;
		int ShipperYsfs = json.getInt("ShipperYsfs");
		int ConsigneeYsfs = json.getInt("ConsigneeYsfs");

		// A transport code of 1 to 3 selects child 0 to 2; a value of 0 or below keeps the current
		// choice.
		if (ShipperYsfs > 0)
			((RadioButton) rg_fahuoyunshu_type.getChildAt(ShipperYsfs - 1))
					.setChecked(true);
		if (ConsigneeYsfs > 0)
			((RadioButton) rg_shouhuoyunshu_type2.getChildAt(ConsigneeYsfs - 1))
					.setChecked(true);

		// Text keys pass through wu.decode2String before display; DDQueRen sends the same fields
		// back through wu.encodeString2Base.
		tv_fahuocangku.setText(this.wu.decode2String(json.getString("ShipperFhck")));
		tv_shouhuocangku.setText(this.wu.decode2String(json.getString("ConsigneeDhck")));

		et_yufukuai_prc.setText(json.getString("YuFuKuanPercent"));

		et_ziyiding.setText(this.wu.decode2String(json.getString("ZiDingYiName")));

		tv_jiaohuochengshi.setText(this.wu.decode2String(json.getString("JiaoHuoCity")));

		et_qingdingdizhi.setText(this.wu.decode2String(json.getString("SignAddress")));

		// Shown without decoding, as are YuFuKuanPercent and cdhp.
		et_yufuqixian.setText(json.getString("fkqx"));

		((RadioButton) rg_zhifutype.getChildAt(paymode - 1)).setChecked(true);

		// PayMode from the arguments becomes a child index: 1 selects child 0 and 2 selects child
		// 1. Its listener then sets the lock on the prepay field.
		et_chengduiqixian.setText(json.getString("cdhp"));

		et_danwen.setText(this.wu.decode2String(json.getString("dwname")));

		et_ChengBanName.setText(this.wu.decode2String(json.getString("ChengBanName")));
		et_GongChengWuLiuHeTongNo.setText(this.wu.decode2String(json
				.getString("GongChengWuLiuHeTongNo")));
		et_HTSummary
				.setText(this.wu.decode2String(json.getString("HTSummary")));
		et_zhongcaicity.setText(this.wu.decode2String(json.getString("ZhongCaiCity")));
		et_htfujia.setText(this.wu.decode2String(json.getString("HeTongFuJiaTiaoKuan")));
		
		// Checking a dispute button here fires the CompoundButton handler, which copies the same
		// code into HTZhengYiJieJueFangShi.
		this.initZhongCaiView(json);
		
		// Payment options are restored before isEdit runs, so the rows and the prepay rule in
		// initOrderInfo see the final selections.
		initpaymentValue(json);

		initShenPiLiuValue(json);

		isEdit(json.getJSONArray("SalesDetail"));

		initshoufahuoinfo(json);
		setYunFei(json);

	}

	/**
	 * Fills both contact blocks from FaHuoLianXiRenInfo and ShouHuoLianXiRenInfo. A missing key
	 * stops the remaining fields and the enable rules below. While status is below 5, only the
	 * opposite party's name stays clickable: isSeller 0 enables et_realname2, and any other value
	 * enables et_realname. These match the isSeller checks in onClick. From status 5 on, both are
	 * disabled and given a white background.
	 */
	private void initshoufahuoinfo(JSONObject result) {

		try {
			JSONObject json = result.getJSONObject("FaHuoLianXiRenInfo");
			JSONObject json2 = result.getJSONObject("ShouHuoLianXiRenInfo");

			et_realname.setText(this.wu.decode2String(json
					.getString("FanHuoRenRealName")));
			et_tel.setText(json.getString("FanHuoRenTel"));
			et_mobile.setText(json.getString("FanHuoRenMobile"));
			et_fax.setText(json.getString("FanHuoRenFax"));
			et_email.setText(json.getString("FanHuoRenEMail"));
			et_qq.setText(json.getString("FanHuoRenQQ"));
			et_province.setText(this.wu.decode2String(json
					.getString("FanHuoRenProvince")));
			et_city.setText(this.wu.decode2String(json
					.getString("FanHuoRenCity")));
			et_postcode.setText(json.getString("FanHuoRenPostCode"));
			et_address.setText(this.wu.decode2String(json
					.getString("FanHuoRenAddr")));

			et_realname2.setText(this.wu.decode2String(json2
					.getString("ShouHuoRenRealName")));
			et_tel2.setText(json2.getString("ShouHuoRenTel"));
			et_mobile2.setText(json2.getString("ShouHuoRenMobile"));
			et_fax2.setText(json2.getString("ShouHuoRenFax"));
			et_email2.setText(json2.getString("ShouHuoRenEMail"));
			et_qq2.setText(json2.getString("ShouHuoRenQQ"));
			et_province2.setText(this.wu.decode2String(json2
					.getString("ShouHuoRenProvince")));
			et_city2.setText(this.wu.decode2String(json2
					.getString("ShouHuoRenCity")));
			et_postcode2.setText(json2.getString("ShouHuoRenPostCode"));
			et_address2.setText(this.wu.decode2String(json2
					.getString("ShouHuoRenAddr")));

			if (status < 5) {
				if (isSeller == 0) {
					et_realname.setEnabled(false);
					et_realname2.setEnabled(true);
					et_realname
							.setBackgroundColor(getResources().getColor(R.color.white));
				} else {
					et_realname.setEnabled(true);
					et_realname2.setEnabled(false);
					et_realname2
							.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else {
				et_realname.setEnabled(false);
				et_realname2.setEnabled(false);
				et_realname
						.setBackgroundColor(getResources().getColor(R.color.white));
				et_realname2
						.setBackgroundColor(getResources().getColor(R.color.white));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Code 1 checks rb_zhongcaiweiyuanhui and code 2 checks rb_fayuan. Any other value checks
	 * nothing, so filterValue later asks for a choice.
	 */
	private void initZhongCaiView(JSONObject json) throws JSONException {
		int HTZhengYiJieJueFangShi = json.getInt("HTZhengYiJieJueFangShi");

		switch (HTZhengYiJieJueFangShi) {
		case 1:
			rb_zhongcaiweiyuanhui.setChecked(true);
			break;
		case 2:
			rb_fayuan.setChecked(true);
			break;
		}
	}

	/**
	 * Each comma-separated code checks one box and nothing is ever unchecked. For example,
	 * yzf_Consignee "1,3" checks yunzafei and diaozhuangfei. An empty string splits to a single
	 * empty element, which matches no code.
	 */
	private void setYunFei(JSONObject json) throws JSONException {
		String yzf_Consignee = json.getString("yzf_Consignee");
		String yzf_Shipper = json.getString("yzf_Shipper");
		String[] Consignees = yzf_Consignee.split(",");
		String[] Shippers = yzf_Shipper.split(",");
		
		for (int i=0; i<Consignees.length; i++) {
			setChooseYunFei(1,Consignees[i]);
		}
		for (int i=0; i<Shippers.length; i++) {
			setChooseYunFei(2,Shippers[i]);
		}
	}

	/**
	 * Type 1 targets the plain boxes and any other type targets the boxes ending in 2. Codes 1 to
	 * 5 select, in order, yunzafei, chukufei, diaozhuangfei, baoguanfei and baoxianfei; other
	 * values are ignored.
	 */
	private void setChooseYunFei(int type, String value) {
		if (value.equals("1")) {
			if (type == 1) {
				yunzafei.setChecked(true);
			} else {
				yunzafei2.setChecked(true);
			}
		} 
		if (value.equals("2")) {
			if (type == 1) {
				chukufei.setChecked(true);
			} else {
				chukufei2.setChecked(true);
			}
		} 
		if (value.equals("3")) {
			if (type == 1) {
				diaozhuangfei.setChecked(true);
			} else {
				diaozhuangfei2.setChecked(true);
			}
		}
		if (value.equals("4")) {
			if (type == 1) {
				baoguanfei.setChecked(true);
			} else {
				baoguanfei2.setChecked(true);
			}
		}
		if (value.equals("5")) {
			if (type == 1) {
				baoxianfei.setChecked(true);
			} else {
				baoxianfei2.setChecked(true);
			}
		}
	}

	private void initPop(View v) {
		// The anchor is recorded as the popup's target, and the popup opens centered at the bottom
		// of the window.
		mSpinerPopWindow.setTargetView(v);
		mSpinerPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			int gid = group.getId();
			int str_id = 0;
			// No action is taken here for the shipper transport group.
			if (gid == rg_fahuoyunshu_type.getId()) {
				if (checkedId == group.getChildAt(0).getId()
						|| checkedId == group.getChildAt(1).getId()) {

				} else if (checkedId == group.getChildAt(2).getId()) {

				}

			} else if (gid == rg_shouhuoyunshu_type2.getId()) {
				// Cleared first, then refilled with ConsigneeDhck only when the new choice equals
				// the loaded ConsigneeYsfs (child index plus 1). The label is switched as well.
				// Example: with ConsigneeYsfs 2 loaded, picking child 0 leaves the field empty,
				// and picking child 1 again restores the loaded value.
				tv_shouhuocangku.setText("");

				if (checkedId == group.getChildAt(0).getId()) {
					if (lastJson.getInt("ConsigneeYsfs") == 1)
						tv_shouhuocangku.setText(this.wu.decode2String(lastJson
								.getString("ConsigneeDhck")));
					str_id = R.string.jiaohuodi2;

				} else if (checkedId == group.getChildAt(1).getId()) {
					str_id = R.string.daozhan;
					if (lastJson.getInt("ConsigneeYsfs") == 2)
						tv_shouhuocangku.setText(this.wu.decode2String(lastJson
								.getString("ConsigneeDhck")));
				} else if (checkedId == group.getChildAt(2).getId()) {
					if (lastJson.getInt("ConsigneeYsfs") == 3)
						tv_shouhuocangku.setText(this.wu.decode2String(lastJson
								.getString("ConsigneeDhck")));
					str_id = R.string.matou;
				}

				tv_fahuoname.setText(getString(str_id));

			} else if (gid == rg_zhifutype.getId()) {

				// Any option other than child 0 locks the prepay percent and sets it to "0". That
				// value passes filterValue's limit of 100 and is what gets sent.
				if (checkedId == rg_zhifutype.getChildAt(0).getId()) { // 预付
					cu.setEidtbleBackGroud(et_yufukuai_prc, true);
				} else {
					cu.setEidtbleBackGroud(et_yufukuai_prc, false);
					et_yufukuai_prc.setText("0");
				}

			} else if (gid == rg_fk_type.getId() || gid == rg_type.getId()
					|| gid == rg_chengdan_type.getId()) {

				try {
					initShowPayMent(gid, checkedId, group);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (gid == rg_shenpiliu.getId()) {

				// The visible text of the checked button becomes the approval group number sent
				// with the confirm request.
				yq_level_no = ""
						+ ((RadioButton) rg_shenpiliu.findViewById(checkedId))
								.getText();
				Log.e(TAG, "此时选中的审批流号是:" + yq_level_no);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initShowPayMent(int gid, int checkedId, RadioGroup group)
			throws UnsupportedEncodingException, JSONException {
		// Every call first resets the four rows to the baseline: chengdanfang visible, the others
		// hidden. The branches then reopen only what the current choice needs.
		ll_chengdan.setVisibility(View.GONE);
		ll_chengduqixian.setVisibility(View.GONE);
		ll_chengdui.setVisibility(View.GONE);
		ll_chengdanfang.setVisibility(View.VISIBLE);
		zidingyi_ll.setVisibility(View.GONE);

		int str_id = 0;
		// Switching the rg_fk_type category rebuilds the rg_type options, so none of them is
		// checked afterwards. reStoreRg then re-applies the saved selection when the loaded fkxs
		// belongs to this category.
		if (gid == rg_fk_type.getId()) {
			if (checkedId == group.getChildAt(0).getId()) {
				str_id = R.string.xianjin2;
				init_fk_rg(Constant.xiankuan_list);
				ll_chengdanfang.setVisibility(View.GONE);
			} else if (checkedId == group.getChildAt(1).getId()) {
				str_id = R.string.chengdui2;
				init_fk_rg(Constant.chengdui_list);
				ll_chengdui.setVisibility(View.VISIBLE);
				ll_chengduqixian.setVisibility(View.VISIBLE);
				ll_chengdanfang.setVisibility(View.VISIBLE);
			} else if (checkedId == group.getChildAt(2).getId()) {
				str_id = R.string.qita2;
				init_fk_rg(Constant.other_list);
				ll_chengdui.setVisibility(View.VISIBLE);
				ll_chengduqixian.setVisibility(View.VISIBLE);
				ll_chengdanfang.setVisibility(View.VISIBLE);
			}

			reStoreRg(checkedId);
			tv_zfname.setText(getString(str_id));
		} else if (gid == rg_type.getId()) {
			if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
					.getChildAt(2).getId()) {
				if (checkedId == group.getChildAt(1).getId()) {
					ll_chengdan.setVisibility(View.VISIBLE);
					ll_chengdui.setVisibility(View.VISIBLE);
					ll_chengduqixian.setVisibility(View.GONE);
				} else if (checkedId == group.getChildAt(2).getId()) {
					zidingyi_ll.setVisibility(View.VISIBLE);
					if (et_danwen != null)
						et_danwen.setText("");
				} else if (checkedId == group.getChildAt(3).getId()) {// 代加修添加单位
					if (et_danwen != null)
						et_danwen.setText("");
					ll_chengdui.setVisibility(View.VISIBLE);
					ll_chengduqixian.setVisibility(View.VISIBLE);
				}
			} else if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
					.getChildAt(1).getId()) {
				ll_chengdui.setVisibility(View.VISIBLE);
				ll_chengduqixian.setVisibility(View.VISIBLE);
			} else {
				if (rg_fk_type.getCheckedRadioButtonId() == rg_fk_type
						.getChildAt(0).getId()
						&& checkedId != group.getChildAt(2).getId()) {// 现款时代加修代物除外
					ll_chengdanfang.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * Loaded fkxs codes are grouped by category: 1 to 3 for child 0, 4 and 5 for child 1, and 6 to
	 * 9 for child 2. A code outside the chosen group, or a null lastJson, leaves the rebuilt
	 * options unselected.
	 */
	private void reStoreRg(int checkID) throws JSONException, UnsupportedEncodingException {
		if (lastJson != null) {

			int fksx = lastJson.getInt("fkxs");
			if (checkID == rg_fk_type.getChildAt(0).getId()) {
				if (fksx == 1 || fksx == 2 || fksx == 3) {
					initpaymentValue(lastJson);
				}
			} else if (checkID == rg_fk_type.getChildAt(1).getId()) {
				if (fksx == 5 || fksx == 4) {
					initpaymentValue(lastJson);
				}
			} else if (checkID == rg_fk_type.getChildAt(2).getId()) {
				if (fksx == 9 || fksx == 6 || fksx == 7 || fksx == 8) {
					initpaymentValue(lastJson);
				}
			}
		}

	}

	/**
	 * Each option's tag comes from Constant.payment_map. DDQueRen sends that tag as fkxs, and
	 * filterValue compares it with "5", "0" and "9".
	 */
	private void init_fk_rg(List<String> list) {
		rg_type.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			RadioButton rb = (RadioButton) cu.CreateViewByInflater(
					R.layout.radiobutton, null);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			rb.setText(list.get(i));
			rb.setTag(Constant.payment_map.get(list.get(i)));
			rg_type.addView(rb, lp);
		}
	}

	/**
	 * The button whose text equals chech_YQ_Level is checked after being added. The group's
	 * listener then copies that text into yq_level_no.
	 */
	private void init_yunqian_rg(JSONArray yq_level_nos, String chech_YQ_Level)
			throws JSONException {
		rg_shenpiliu.removeAllViews();
		for (int i = 0; i < yq_level_nos.length(); i++) {
			RadioButton rb = (RadioButton) cu.CreateViewByInflater(
					R.layout.radiobutton, null);
			rb.setText(yq_level_nos.getString(i));
			rg_shenpiliu.addView(rb);
			if (yq_level_nos.getString(i).equals(chech_YQ_Level)) {
				rb.setChecked(true);
			}
		}

	}

	// 提交审批 后 不选择 审批流 组号
	private void init_yunqian_rg1(JSONArray yq_level_nos) throws JSONException {
		// Every button is left unchecked, so yq_level_no stays null until the user picks again.
		rg_shenpiliu.removeAllViews();
		for (int i = 0; i < yq_level_nos.length(); i++) {
			RadioButton rb = (RadioButton) cu.CreateViewByInflater(
					R.layout.radiobutton, null);
			rb.setText(yq_level_nos.getString(i));
			rg_shenpiliu.addView(rb);
			rb.setChecked(false);
		}

	}

	/**
	 * Maps the saved codes to child indexes. A missing or null fkxss defaults to 3. Checking
	 * rg_fk_type first fires its listener, which rebuilds rg_type, so index2 points into the
	 * rebuilt list. Example: fkxss 2 with fkxs 5 gives category child 1 and option child 1.
	 * Example: fkxss 3 with fkxs 8 gives category child 2 and option child 1, and the fkxs2 step
	 * below then moves rg_leixing_type to child 1.
	 */
	private void initpaymentValue(JSONObject json) throws JSONException,
			UnsupportedEncodingException {
		int index = 0, index2 = 0, index3 = 0, fkxss = 3;
		if (!json.isNull("fkxss")) {
			fkxss = json.getInt("fkxss");
		}
		int fkxs = json.getInt("fkxs");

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
				index2 = 3;
				break;
			}
			break;
		}

		((RadioButton) rg_fk_type.getChildAt(index)).setChecked(true);
		((RadioButton) rg_type.getChildAt(index2)).setChecked(true);
		((RadioButton) rg_leixing_type.getChildAt(index3)).setChecked(true);

		// A txcd of 1 or 2 selects chengdan child 0 or 1; any other value leaves the group as it
		// is.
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

		if (index != -1)
			((RadioButton) rg_chengdan_type.getChildAt(index)).setChecked(true);

		// Read again from fkxs: 7 and 8 pick rg_leixing_type child 0 and 1, overriding the index3
		// choice made above.
		int fkxs2 = json.getInt("fkxs");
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

		// A Delivery of 1 or 2 picks child 0 or 1 of rg_tihuo_type.
		int Delivery = json.getInt("Delivery");
		switch (Delivery) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;

		}

		if (index != -1)
			((RadioButton) rg_tihuo_type.getChildAt(index)).setChecked(true);

		// A ysfy of 1 or 2 picks child 0 or 1 of rg_chengdanfang_type.
		int ysfy = json.getInt("ysfy");
		switch (ysfy) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;

		}

		((RadioButton) rg_chengdanfang_type.getChildAt(index)).setChecked(true);

		int ShipperYsfs = json.getInt("ShipperYsfs");
		switch (ShipperYsfs) {
		case 1:
			index = 0;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 2;
			break;
		}

		((RadioButton) rg_fahuoyunshu_type.getChildAt(index)).setChecked(true);

		// Besides the radio choice, the receiving code also sets the label over the receiving
		// field, the same way the group's change handler does.
		int ConsigneeYsfs = json.getInt("ConsigneeYsfs");
		switch (ConsigneeYsfs) {
		case 1:
			index = 0;
			tv_fahuoname.setText(handInfo.getResources()
					.getString(R.string.jiaohuodi2));
			break;
		case 2:
			index = 1;
			tv_fahuoname.setText(handInfo.getResources()
					.getString(R.string.daozhan));
			break;
		case 3:
			index = 2;
			tv_fahuoname.setText(handInfo.getResources()
					.getString(R.string.matou));
			break;
		}

		((RadioButton) rg_shouhuoyunshu_type2.getChildAt(index)).setChecked(true);

	}

	/**
	 * With isYunqianHT 1 and a non-empty yq_level_nos, the row is shown and the saved yq_level_no
	 * is checked. An empty array leaves the row as the layout had it.
	 */
	private void initShenPiLiuValue(JSONObject json) throws JSONException {
		if (isYunqianHT == 1) {

			JSONArray jsonArray = json.getJSONArray("yq_level_nos");

			if (jsonArray.length() > 0) {
				ll_shenpiliu.setVisibility(View.VISIBLE);
				init_yunqian_rg(jsonArray, json.getString("yq_level_no"));
			}
		} else {
			ll_shenpiliu.setVisibility(View.GONE);
		}
	}

	/**
	 * Same visibility rules as initShenPiLiuValue, but used after a save, where no group is
	 * pre-selected.
	 */
	private void initShenPiLiuValue1(JSONObject json) throws JSONException {
		if (isYunqianHT == 1) {

			JSONArray jsonArray = json.getJSONArray("yq_level_nos");

			if (jsonArray.length() > 0) {
				ll_shenpiliu.setVisibility(View.VISIBLE);
				init_yunqian_rg1(jsonArray);
			}
		} else {
			ll_shenpiliu.setVisibility(View.GONE);
		}
	}

	private void initOrderInfo(JSONArray arrs, boolean b) throws JSONException, UnsupportedEncodingException {
		// Builds one row per SalesDetail element and stores it in order_map under its sdid. A
		// repeated sdid replaces the earlier map entry, so only the last such row is sent,
		// although all rows stay on screen. Odd positions (1, 3, …) get the bgsekuai background.
		ll_dingdanmingx.removeAllViews();
		for (int i = 0; i < arrs.length(); i++) {
			LinearLayout tmp = (LinearLayout) cu.CreateViewByInflater(
					R.layout.orderdetail_info_item, null);

			JSONObject json = arrs.getJSONObject(i);

			holder = BaseInfo_HolderView.getInstance(wu);
			holder.initWeight(tmp).setValue(json).setEnable(b);

			order_map.put(json.getString("sdid"), tmp);

			if (i % 2 == 1) {
				tmp.setBackgroundColor(getResources().getColor(R.color.bgsekuai));
			}

			setShenPiZu(tmp); // 初始化审批组
			ll_dingdanmingx.addView(tmp);
		}

		// Only this side's warehouse field and transport group get listeners; the other party's
		// transport group is passed to cu.setEdit with false.
		if (isSeller == 0) {
			tv_shouhuocangku.setEnabled(b);
			tv_shouhuocangku.setOnClickListener(this);
			rg_shouhuoyunshu_type2.setOnCheckedChangeListener(this);

			cu.setEdit(rg_fahuoyunshu_type, false);
		} else {
			tv_fahuocangku.setEnabled(b);
			tv_fahuocangku.setOnClickListener(this);
			rg_fahuoyunshu_type.setOnCheckedChangeListener(this);

			cu.setEdit(rg_shouhuoyunshu_type2, false);
		}
		// The prepay lock is applied again here, after the cu.setEdit calls, whenever child 1 of
		// rg_zhifutype is checked.
		if (((RadioButton) rg_zhifutype.getChildAt(1)).isChecked()) {
			cu.setEidtbleBackGroud(et_yufukuai_prc, false);
			et_yufukuai_prc.setText("0");
		}
	}

	private void setShenPiZu(View view) {
		// With isYunqianHT 1, the count and price fields get the focus listener that swaps submit
		// for save. The ed_ fields end up holding the last row's views.
		if (isYunqianHT == 1) {
			ed_shuliang = (EditText) view.findViewById(R.id.count);
			ed_jiage = (EditText) view.findViewById(R.id.price);

			ed_shuliang.setOnFocusChangeListener(this);
			ed_jiage.setOnFocusChangeListener(this);
		}
	}

	@Override
	public HashMap<String, Object> getFragmentValue() {
		// params is cleared first. When filterValue fails, the map is returned empty.
		params.clear();
		try {
			if (filterValue()) {
				DDQueRen();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	// 保存
	private void DDSave() {
		// Sends only the line items and DdId. The reply arrives under TOKEN_ORDERSAVE.
		params.put("action", "SaveResPrices");
		params.put("DdId", bundle.getString("ddid")); // ddid
		params.put("SalesDetail", Map2JsonString(order_map)); // 销售详情
		this.httpRequestHelper.sendHTData2Server(this, TOKEN_ORDERSAVE, params, "ORDERBY");
	}

	
	// 确认订单
	private void DDQueRen(){
		try {
			ysf_1 = "";
			ysf_2 = "";
			JSONObject obj = new JSONObject();
			JSONObject obj2 = new JSONObject();
			// JSONObject.put with a null value stores no key, so if no contact was picked the
			// contact object goes out empty.
			obj.put("FanHuoRenUserId", UserId_fa);
			obj2.put("ShouHuoRenUserId", UserId_shou);

			params.put("action", "ZgdzwzOrderConfirm2");

			params.put("FaHuoLianXiRenInfo", obj);
			params.put("ShouHuoLianXiRenInfo", obj2);

			// The Editable itself is stored, not its string.
			params.put("YuFuKuanPercent", et_yufukuai_prc.getText());
			params.put("JiaoHuoCangKuID", cu.filterNullTagView(tv_jiaohuochengshi));
			params.put("SignAddress", this.wu
					.encodeString2Base(et_qingdingdizhi.getText().toString()));
			params.put("PayMode", getView().findViewById(rg_zhifutype.getCheckedRadioButtonId()).getTag().toString());

			params.put("txcd",
					cu.filterNullTagView(getView().findViewById(rg_chengdan_type.getCheckedRadioButtonId())));
			params.put("fkqx", et_yufuqixian.getText().toString());

			// cdhp is sent only while both acceptance rows are visible; dwname needs only
			// ll_chengdui to be visible.
			if (ll_chengduqixian.getVisibility() == View.VISIBLE
					&& ll_chengdui.getVisibility() == View.VISIBLE) {
				params.put("cdhp", et_chengduiqixian.getText().toString());
			} else {
				params.put("cdhp", "");
			}

			if (ll_chengdui.getVisibility() == View.VISIBLE) {
				params.put("dwname", this.wu.encodeString2Base(et_danwen.getText()
						.toString()));
			} else {
				params.put("dwname", "");
			}

			params.put("ZiDingYiName", this.wu.encodeString2Base(et_ziyiding
					.getText().toString()));
			params.put("fkxs",
					cu.filterNullTagView(getView().findViewById(rg_type.getCheckedRadioButtonId())));
			// An option tag of "0" means the real code comes from rg_leixing_type's checked
			// button.
			if (params.get("fkxs").equals("0")) {
				params.put(
						"fkxs",
						cu.filterNullTagView(getView().findViewById(
								rg_leixing_type.getCheckedRadioButtonId())));
			}

			params.put("Delivery",
					cu.filterNullTagView(getView().findViewById(rg_tihuo_type.getCheckedRadioButtonId())));
			params.put("ShipperFhck", this.wu.encodeString2Base(tv_fahuocangku
					.getText().toString()));
			params.put("ConsigneeDhck", this.wu
					.encodeString2Base(tv_shouhuocangku.getText().toString()));
			params.put(
					"ysfy",
					cu.filterNullTagView(getView().findViewById(rg_chengdanfang_type.getCheckedRadioButtonId())));

			params.put(
					"ShipperYsfs",
					cu.filterNullTagView(getView().findViewById(rg_fahuoyunshu_type.getCheckedRadioButtonId()))); // 发货单位运输方式
			params.put("ConsigneeYsfs",
					cu.filterNullTagView(getView().findViewById(rg_shouhuoyunshu_type2.getCheckedRadioButtonId())));
			params.put("DdId", bundle.getString("ddid")); // ddid

			params.put("SalesDetail", Map2JsonString(order_map)); // 销售详情

			params.put("yq_level_no", yq_level_no);

			params.put("GongChengWuLiuHeTongNo", this.wu
					.encodeString2Base(et_GongChengWuLiuHeTongNo.getText()
							.toString()));
			params.put("ChengBanName", this.wu.encodeString2Base(et_ChengBanName
					.getText().toString()));
			params.put("HTSummary", this.wu.encodeString2Base(et_HTSummary
					.getText().toString()));
			params.put("HTZhengYiJieJueFangShi", HTZhengYiJieJueFangShi);
			params.put("ZhongCaiCity", this.wu.encodeString2Base(et_zhongcaicity.getText().toString()));
			params.put("HeTongFuJiaTiaoKuan", this.wu.encodeString2Base(et_htfujia.getText().toString()));
			
			// Builds the code list by appending ",n" for each checked box. Example: only chukufei
			// and baoxianfei checked gives ",2,5". setYunFei splits that into "", "2" and "5", and
			// the empty element matches nothing, so the checks come back unchanged.
			if (yunzafei.isChecked()) {
				ysf_1 = "1";
			}
			if (chukufei.isChecked()) {
				ysf_1 = ysf_1+","+"2";
			}
			if (diaozhuangfei.isChecked()) {
				ysf_1 = ysf_1+","+"3";
			}
			if (baoguanfei.isChecked()) {
				ysf_1 = ysf_1+","+"4";
			}
			if (baoxianfei.isChecked()) {
				ysf_1 = ysf_1+","+"5";
			}
			
			if (yunzafei2.isChecked()) {
				ysf_2  = "1";
			}
			if (chukufei2.isChecked()) {
				ysf_2  = ysf_2 +","+"2";
			}
			if (diaozhuangfei2.isChecked()) {
				ysf_2  = ysf_2 +","+"3";
			}
			if (baoguanfei2.isChecked()) {
				ysf_2  = ysf_2 +","+"4";
			}
			if (baoxianfei2.isChecked()) {
				ysf_2  = ysf_2 +","+"5";
			}
			params.put("yzf_Consignee", ysf_1);
			params.put("yzf_Shipper", ysf_2);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * Reports problems through msg, msg2 and direct toasts. The else-if chain stops at the first
	 * missing required field, and the later acceptance-term check can overwrite msg. The final
	 * toast formats meiyoutianxie with msg. Example: a prepay of "120" shows the limit toast with
	 * msg null and returns false.
	 */
	private boolean filterValue() throws UnsupportedEncodingException {
		String msg = null;
		String msg2 = null;
		Boolean b = true;
		String fkxs2 = cu.filterNullTagView(getView().findViewById(rg_type.getCheckedRadioButtonId()));

		// For any option tag other than "1" and "2", the group itself is passed to
		// cu.filterNullTagView, and a null result demands a selection.
		if (!fkxs2.equals("1") && !fkxs2.equals("2")) {
			if (cu.filterNullTagView(rg_chengdan_type) == null) {
				b = false;
				msg2 = "请选择贴息承担方";
				ToastUtil.showMsg_By_String(getActivity(), msg2, Toast.LENGTH_SHORT);
			}
		}

		if (et_qingdingdizhi.getText().length() == 0) {
			msg = "签订地址";
			b = false;
		} else if (tv_jiaohuochengshi.getText().length() == 0) {
			msg = "交割城市";
			b = false;
		} else if (et_yufukuai_prc.getText().toString().length() == 0) {
			msg = "预付款比例";
			b = false;
		} else if (Double.parseDouble(et_yufukuai_prc.getText().toString()) > 100) {
			msg = null;
			ToastUtil.showMsg_By_String(getActivity(), "预付款比例不能大于100%",
					Toast.LENGTH_SHORT);
			b = false;
		}
		
		else if (tv_fahuocangku.getText().length() == 0
				&& isSeller == 1) {
			msg = "发货仓库";
			b = false;
		} else if (Map2JsonString(order_map).equals(ISNULL)) {
			msg = "数量价格";
			b = false;
		} else if (ll_shenpiliu.getVisibility() == View.VISIBLE
				&& isYunqianHT == 1 && this.yq_level_no == null) {
			msg = "审批流组号";
			b = false;
		} else if(HTZhengYiJieJueFangShi == null){
			msg2 = "争议解决方式";
			ToastUtil.showMsg_By_String(getActivity(), "请选择"+msg2, Toast.LENGTH_SHORT);
			b = false;
		}
		else {
			// A checked option with tag "5" or "0" requires et_danwen, and tag "9" requires
			// et_ziyiding. With no option checked, the toast names the current rg_fk_type choice.
			if (rg_type.findViewById(rg_type.getCheckedRadioButtonId()) != null) {
				String fkxs = "" + rg_type.findViewById(rg_type.getCheckedRadioButtonId()).getTag();

				if (fkxs.equals("5") || fkxs.equals("0")) {
					if (et_danwen.getText().length() == 0) {
						msg = "单位名称";
						b = false;
					}
				} else if (fkxs.equals("9")) {
					if (et_ziyiding.getText().length() == 0) {
						msg = "自定义";
						b = false;
					}
				}
			} else {
				msg2 = null;
				if (rg_fk_type.getCheckedRadioButtonId() == R.id.xianjin) {
					msg2 = "现款形式";
				} else if (rg_fk_type.getCheckedRadioButtonId() == R.id.chengdui) {
					msg2 = "承兑形式";
				} else if (rg_fk_type.getCheckedRadioButtonId() == R.id.qita) {
					msg2 = "其他形式";
				}

				b = false;
				ToastUtil.showMsg_By_String(getActivity(), "请选择"+msg2, Toast.LENGTH_SHORT);
			}
		}

		// Only the exact texts "" and "0" are rejected, so for example "00" passes.
		if (ll_chengduqixian.getVisibility() == View.VISIBLE
				&& ll_chengdui.getVisibility() == View.VISIBLE) {
			if (et_chengduiqixian.getText().toString().equals("")
					|| et_chengduiqixian.getText().toString().equals("0")) {
				msg = "银行承兑期限不能为空且大于0！";
				b = false;
			}
		}

		if (msg != null) {
			ToastUtil.showMsg_By_String(handInfo, handInfo.getResources()
					.getString(R.string.meiyoutianxie, msg), Toast.LENGTH_SHORT);
		}

		return b;
	}

	@Override
	public void onClick(View v) {
		// The lookups set wareView or cityView; the member-lookup branch of onTaskComplete later
		// anchors its popup at cityView.
		int id = v.getId();
		if (id == tv_jiaohuochengshi.getId()) {
			getWare(TOKEN_CITY);
			wareView = v;
		} else if (id == tv_showmore.getId()) {
			// Toggles ll_payinfo and swaps the link text between its two string resources.
			if (ll_payinfo.getVisibility() == View.GONE) {
				ll_payinfo.setVisibility(View.VISIBLE);
				tv_showmore.setText(handInfo.getResources().getString(
						R.string.yincang));
			} else {
				ll_payinfo.setVisibility(View.GONE);
				tv_showmore.setText(handInfo.getResources().getString(
						R.string.xianshigengduo));
			}
		} else if (id == tv_fahuocangku.getId()) {
			getWare(TOKEN_WARE);
			wareView = v;
		} else if (id == tv_shouhuocangku.getId()) {
			getCity(rg_shouhuoyunshu_type2);
			cityView = v;
		} else if (id == et_realname.getId()) {
			// bundle is the arguments object itself, so putString writes "flag" into the fragment
			// arguments before they are copied onto the shared intent.
			if (isSeller == 1) {
				intent.setClass(getActivity(), SearchShouAndFaUserActivity.class);
				bundle.putString("flag", "1");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1004);
			}

		} else if (id == et_realname2.getId()) {
			if (isSeller == 0) {
				intent.setClass(getActivity(), SearchShouAndFaUserActivity.class);
				bundle.putString("flag", "2");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1005);
			}
		}
	}

	/**
	 * Exactly one of the three ifs matches the checked child: child 0 runs the warehouse query
	 * under TOKEN_ADDR, and children 1 and 2 query member data with Type "1" and "2".
	 */
	private void getCity(RadioGroup group) {
		if (group.getCheckedRadioButtonId() == group.getChildAt(0).getId()) {
			wareView = tv_shouhuocangku;
			getWare(TOKEN_ADDR);
		}

		if (group.getCheckedRadioButtonId() == group.getChildAt(1).getId()) {
			getMemberDhInfo("1");
		}

		if (group.getCheckedRadioButtonId() == group.getChildAt(2).getId()) {
			getMemberDhInfo("2");
		}

	}

	private void getWare(String token) {
		// params is cleared so earlier keys are not resent. The token alone decides which search
		// activity follows.
		params.clear();
		params.put("action", "ZgdzwzGetWare");
		this.httpRequestHelper.sendHTData2Server(this, token, params, "ORDERBY");
	}

	private void getMemberDhInfo(String type) {
		params.clear();
		params.put("action", "GetMemberDhInfo");
		params.put("Type", type);
		this.httpRequestHelper.sendHTData2Server(this, TOKEN_MEMBERDH, params, "ORDERBY");
	}

	
	private void getData(Bundle bundle, String action) {
		// The argument key OrderNo is sent as OrderId; the token and the action share one value.
		params.put("action", action); // 请求合同
		params.put("OrderId", bundle.getString("OrderNo"));
		params.put("DdId", bundle.getString("ddid")); // ddid
		this.httpRequestHelper.sendHTData2Server(this, action, params, "ORDERBY");
	}

	/**
	 * Returns ISNULL for the whole map if any row has a count or price that is zero or fails
	 * Double.parseDouble. Example: rows with counts/prices (2, 3.5) and (1, 0) give ISNULL.
	 * Otherwise it returns a JSON array of sdid, ShuLiang and JiaGe in HashMap order, not screen
	 * order. An empty map gives "[]".
	 */
	private String Map2JsonString(Map<String, LinearLayout> map) {

		JSONArray arrs = new JSONArray();
		String res;
		for (Map.Entry<String, LinearLayout> entry : map.entrySet()) {
			JSONObject obj = new JSONObject();
			LinearLayout tmp = entry.getValue();
			EditText count = (EditText) tmp.findViewById(R.id.count);
			EditText price = (EditText) tmp.findViewById(R.id.price);

			try {
				if (Double.parseDouble(count.getText().toString()) == 0 || Double.parseDouble(price.getText().toString()) == 0) {
					arrs = null;
					break;
				}

				obj.put("sdid", entry.getKey());
				obj.put("ShuLiang", count.getText());
				obj.put("JiaGe", price.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				arrs = null;
				break;
			}
			arrs.put(obj);
		}
		if (arrs == null)
			res = ISNULL;
		else
			res = arrs.toString();

		return res;
	}

	@Override
	public void onListViewItemClick(View view, Object data, int position) {

		// The text comes from the key set on adapter2 (DHName in the member branch), and ID
		// becomes the tag when present.
		JSONObject json = (JSONObject) data;
		try {
			((TextView) view).setText(json.getString(adapter2.getKey()));
			if (!json.isNull("ID"))
				view.setTag(json.getString("ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Only checks are handled. The unchecking of the other button fires this method again with
		// false, which is ignored. The codes match initZhongCaiView: "2" for rb_fayuan and "1" for
		// rb_zhongcaiweiyuanhui.
		if (isChecked) {
			if (buttonView == rb_fayuan) {// 中华人民共和国法院
				HTZhengYiJieJueFangShi = "2";
				rb_zhongcaiweiyuanhui.setChecked(false);
			}else if(buttonView == rb_zhongcaiweiyuanhui){ // 中华人民共和国中裁委员会
				HTZhengYiJieJueFangShi = "1";
				rb_fayuan.setChecked(false);
			}
		} 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    Log.e(TAG, "come bb");
     // Request/result pairs handled here: 1001/1002 gives WareName, 1002/1002 gives Address,
     // 1003/1002 gives City plus its ID tag, 1004/1003 gives shipper json, and 1005/1004 gives
     // consignee json. Any other result code, such as a cancel, changes nothing.
     if (1001 == requestCode) {
	       if (resultCode == 1002) {  
	           // 在这里给控件赋值
	    	   WareName = data.getStringExtra("WareName");
	    	   tv_fahuocangku.setText(WareName);
	    	   Log.e("MyOrderFragmentList", WareName);
		   }  
	       
	   } else if(1002 == requestCode){
			if (resultCode == 1002) {  
		        // 在这里给控件赋值
		    	Address = data.getStringExtra("Address");
		    	tv_shouhuocangku.setText(Address);
	       }     
			
		}else if(1003 == requestCode){
			if (resultCode == 1002) {  
				
		        City = data.getStringExtra("City");
		        tv_jiaohuochengshi.setText(City);
		        tv_jiaohuochengshi.setTag(data.getStringExtra("ID"));
	       } 	
	   }else if(1004 == requestCode){
		   if (resultCode == 1003) {  
		        // 在这里给控件赋值
		    	try {
					JSONObject obj = new JSONObject(data.getStringExtra("json"));
					initfahuoinforesult(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		   }
	   }else if(1005 == requestCode){
		   if (resultCode == 1004) {  
		        // 在这里给控件赋值
			   try {
				   JSONObject obj = new JSONObject(data.getStringExtra("json"));
				   initshouhuoinforesult(obj);
			   } catch (JSONException e) {
					e.printStackTrace();
				}
	   }
   }
   }

	/**
	 * The search result uses different keys than the load reply. Province goes through
	 * Constant.province_map, so an unmapped name displays as empty text. A missing key stops
	 * before UserId_fa is stored.
	 */
	private void initfahuoinforesult(JSONObject json) {
		try {
			et_realname.setText(this.wu.decode2String(json.getString("realname")));
			et_tel.setText(json.getString("Tel"));
			et_mobile.setText(json.getString("mobile"));
			et_fax.setText(json.getString("FAX"));
			et_email.setText(json.getString("Email"));
			et_qq.setText(json.getString("QQ"));
			et_province.setText(
					Constant.province_map.get(wu.decode2String(json.getString("Province"))));
			et_city.setText(wu.decode2String(json.getString("City")));
			et_postcode.setText(json.getString("Post"));
			et_address.setText(wu.decode2String(json.getString("Addr")));
			UserId_fa = json.getString("id");
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mirrors initfahuoinforesult for the consignee block, storing id in UserId_shou.
	 */
	private void initshouhuoinforesult(JSONObject json) {
		try {
			et_realname2.setText(this.wu.decode2String(json.getString("realname")));
			et_tel2.setText(json.getString("Tel"));
			et_mobile2.setText(json.getString("mobile"));
			et_fax2.setText(json.getString("FAX"));
			et_email2.setText(json.getString("Email"));
			et_qq2.setText(json.getString("QQ"));
			et_province2.setText(
					Constant.province_map.get(wu.decode2String(json.getString("Province"))));
			et_city2.setText(wu.decode2String(json.getString("City")));
			et_postcode2.setText(json.getString("Post"));
			et_address2.setText(wu.decode2String(json.getString("Addr")));
			UserId_shou = json.getString("id");
		
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus. The buttons are looked up in the hosting activity
		// each time and the save listener is replaced.
		btn_submit = (Button) getActivity().findViewById(R.id.submitorder);
		btn_save = (Button) getActivity().findViewById(R.id.submitorder_save);
		
		btn_submit.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		btn_save.setText("保存");
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Saves only when every line item has a nonzero numeric count and price;
					// otherwise it shows the missing-value toast.
					if (!Map2JsonString(order_map).equals(ISNULL)) {
						DDSave();
					} else {
						ToastUtil.showMsg_By_String(getActivity(), getResources().getString(R.string.meiyoutianxie,"价格或数量"), Toast.LENGTH_SHORT);
					}
			}
		});
	}

}
