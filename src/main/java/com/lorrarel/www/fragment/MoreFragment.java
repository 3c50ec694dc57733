/*
 * Shows the "more" menu screen, sends each row tap to its activity and checks for and installs app
 * updates. Taps that need a logged-in user go through NeedLogin, and the shared intent field is
 * reused in onActivityResult once login succeeds. onCreate sends a version request whose answer
 * onTaskComplete stores in info. The check-version row then compares that stored version on a
 * worker thread and posts a code to handler. On the main thread, handler shows a toast or the
 * update dialog, and confirming the dialog downloads and installs the APK on another thread.
 */
package com.lorrarel.www.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.activity.AboutActivity;
import com.lorrarel.www.activity.AccountInfoActivity;
import com.lorrarel.www.activity.CCWLActivity;
import com.lorrarel.www.activity.CaptureActivity;
import com.lorrarel.www.activity.DingZhiZiYuanActivity;
import com.lorrarel.www.activity.GetWebCodeActivity;
import com.lorrarel.www.activity.HeTongCancelActivity;
import com.lorrarel.www.activity.JiaoHuoDiZhiActivity;
import com.lorrarel.www.activity.MyGongYingShangActivity;
import com.lorrarel.www.activity.MyGouWuCheActivity;
import com.lorrarel.www.activity.RegistActvity;
import com.lorrarel.www.activity.SafeManagerActivity;
import com.lorrarel.www.activity.WuLiuGongSiActivity;
import com.lorrarel.www.activity.ZiZhuJieBangActivity;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.UpdataInfo;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DataCleanManager;
import com.lorrarel.www.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener,
		AsyncTaskCompleteListener<JSONObject>, Runnable {

	private LinearLayout ll_erweima;
	private LinearLayout ll_dingzhiziyuan;
	private LinearLayout ll_hetongquxiao;
	private LinearLayout ll_cangchuwuliu;
	private LinearLayout ll_jiaohuodizhi;
	private LinearLayout ll_getcode;
	private LinearLayout ll_about;
	private LinearLayout ll_updateinfo;
	private LinearLayout ll_wodezhanghao;
	private LinearLayout ll_contactus;
	private LinearLayout ll_myshopcar;
	private LinearLayout ll_wuliugongsi;
	private LinearLayout ll_anquanguanli;
	private LinearLayout ll_guanyingshang;
	private LinearLayout ll_cleancache;
	private LinearLayout ll_jiebang;
	private LinearLayout ll_checkversion;
	private final static String TOKEN_VERSION = "getVersion";
	/**
	 * Filled only by onTaskComplete with the CheckLastVersion response, then read by run,
	 * showUpdataDialog and downLoadApk; until the response arrives it holds whatever a new
	 * UpdataInfo holds.
	 */
	private UpdataInfo info = new UpdataInfo();

	/**
	 * Request code that NeedLogin receives; onActivityResult matches it to resume the navigation
	 * that was held back.
	 */
	private static final int REQCODE_LOGIN = 1003;

	/**
	 * Message codes for handler: run posts UPDATA_CLIENT, DOWN_SAME or GET_UNDATAINFO_ERROR, and
	 * the download thread posts DOWN_ERROR.
	 */
	private static final int UPDATA_CLIENT = 1004;
	private static final int GET_UNDATAINFO_ERROR = 1005;
	private static final int DOWN_ERROR = 1006;
	private static final int DOWN_SAME = 1007;

	/**
	 * Set by each navigating branch of onClick and read right after in the same call to decide
	 * whether login is checked first.
	 */
	private boolean isNeedLogin = false;

	/**
	 * Kept as a field, not a local, because onActivityResult starts this same intent after a
	 * successful login.
	 */
	private Intent intent = null;

	/**
	 * Holds the fragment arguments; onClick builds its own local Bundle for extras instead of
	 * using this one.
	 */
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		CheckLastVersion();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_layout, null);
		init(view);

		return view;
	}

	/**
	 * Looks up every menu row by id and registers this fragment as the click listener, so onClick
	 * routes all rows by comparing view ids.
	 */
	private void init(View v) {
		// The title view belongs to the host activity's layout, not this fragment's view, so it is
		// found through getActivity().
		tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);
		tv_titleaname.setText(getResources().getString(R.string.wode));

		ll_erweima = (LinearLayout) v.findViewById(R.id.erweima);
		ll_dingzhiziyuan = (LinearLayout) v.findViewById(R.id.dingzhiziyuan);
		ll_hetongquxiao = (LinearLayout) v.findViewById(R.id.hetongquxiao);
		ll_cangchuwuliu = (LinearLayout) v.findViewById(R.id.cangchuwuliu);
		ll_jiaohuodizhi = (LinearLayout) v.findViewById(R.id.jiaohuodizhi);
		ll_getcode = (LinearLayout) v.findViewById(R.id.getcode);
		ll_updateinfo = (LinearLayout) v.findViewById(R.id.updateinfo);
		ll_about = (LinearLayout) v.findViewById(R.id.about);
		ll_contactus = (LinearLayout) v.findViewById(R.id.contactus);
		ll_wodezhanghao = (LinearLayout) v.findViewById(R.id.wodezhanghao);
		ll_myshopcar = (LinearLayout) v.findViewById(R.id.myshopcar);
		ll_wuliugongsi = (LinearLayout) v.findViewById(R.id.wuliugongsi);
		ll_anquanguanli = (LinearLayout) v.findViewById(R.id.anquanguanli);
		ll_guanyingshang = (LinearLayout) v.findViewById(R.id.gongyingshang);
		ll_cleancache = (LinearLayout) v.findViewById(R.id.clearcache);
		ll_jiebang = (LinearLayout) v.findViewById(R.id.jiebang);
		ll_checkversion = (LinearLayout) v.findViewById(R.id.checkversion);

		ll_erweima.setOnClickListener(this);
		ll_dingzhiziyuan.setOnClickListener(this);
		ll_hetongquxiao.setOnClickListener(this);
		ll_cangchuwuliu.setOnClickListener(this);
		ll_getcode.setOnClickListener(this);
		ll_updateinfo.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_contactus.setOnClickListener(this);
		ll_wodezhanghao.setOnClickListener(this);
		ll_myshopcar.setOnClickListener(this);

		ll_wuliugongsi.setOnClickListener(this);
		ll_jiaohuodizhi.setOnClickListener(this);
		ll_anquanguanli.setOnClickListener(this);
		ll_guanyingshang.setOnClickListener(this);
		ll_cleancache.setOnClickListener(this);
		ll_jiebang.setOnClickListener(this);
		ll_checkversion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is made on every tap, replacing any intent still pending from an
		// unfinished login.
		intent = new Intent();
		Bundle bundle = new Bundle();
		int id = v.getId();
		if (id == ll_anquanguanli.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), SafeManagerActivity.class);
		} else if (id == ll_cangchuwuliu.getId()) {
			isNeedLogin = false;
			intent.setClass(getActivity(), CCWLActivity.class);
		} else if (id == ll_getcode.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), GetWebCodeActivity.class);
		} else if (id == ll_dingzhiziyuan.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), DingZhiZiYuanActivity.class);
		} else if (id == ll_erweima.getId()) {
			isNeedLogin = true;
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(getActivity(), CaptureActivity.class);
		} else if (id == ll_hetongquxiao.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), HeTongCancelActivity.class);
		} else if (id == ll_updateinfo.getId()) {
			isNeedLogin = true;
			bundle.putString("keyflag", "update");
			intent.setClass(getActivity(), RegistActvity.class);
		} else if (id == ll_about.getId()) {
			isNeedLogin = false;
			bundle.putString("type", "4");
			intent.setClass(getActivity(), AboutActivity.class);
		} else if (id == ll_contactus.getId()) {
			isNeedLogin = false;
			bundle.putString("type", "3");
			intent.setClass(getActivity(), AboutActivity.class);
		} else if (id == ll_wodezhanghao.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), AccountInfoActivity.class);
		} else if (id == ll_myshopcar.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), MyGouWuCheActivity.class);
		} else if (id == ll_wuliugongsi.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), WuLiuGongSiActivity.class);
		} else if (id == ll_jiaohuodizhi.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), JiaoHuoDiZhiActivity.class);
		} else if (id == ll_guanyingshang.getId()) {
			isNeedLogin = true;
			intent.setClass(getActivity(), MyGongYingShangActivity.class);
		} else if (id == ll_cleancache.getId()) {
			clearCache();
		} else if (id == ll_jiebang.getId()) {
			isNeedLogin = false;
			intent.setClass(getActivity(), ZiZhuJieBangActivity.class);
		} else if (id == ll_checkversion.getId()) {
			// The version comparison runs in run() on a new thread, and results come back to the
			// UI only through handler.
			Thread thread = new Thread(this);
			thread.start();
		}

		// Cache clearing and version checking don't navigate, so they skip the launch step even
		// though intent was reset above.
		if (id != ll_cleancache.getId() && id != ll_checkversion.getId()) {

			intent.putExtras(bundle);
			// Starts at once when login is not required; otherwise it starts only if NeedLogin
			// returns false, and a true return defers the launch to onActivityResult.
			if (!isNeedLogin || !NeedLogin(null, REQCODE_LOGIN)) {
				startActivity(intent);
			}
		}

	}

	private void clearCache() {
		DataCleanManager.cleanInternalCache(getActivity());
		ToastUtil.showMsg_By_String(getActivity(), getResources()
				.getString(R.string.hint_clearcache), Toast.LENGTH_SHORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a successful login; any other result drops the pending
		// navigation.
		if (requestCode == REQCODE_LOGIN && resultCode == 1) {
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so that row visibility follows the user who is currently saved.
		permanentSavedObject = (PermanentSavedObject) spu
				.getInfo("info_user");
		// Shows the supplier row for appType "2", or for "4" when the saved user's mid equals the
		// zone mid. Example: appType "1" hides both the supplier and custom-resource rows. Nothing
		// in this method ever sets the custom-resource row back to visible.
		if (appType.equals("2")
				|| (appType.equals("4") && permanentSavedObject != null
						&& permanentSavedObject.getUser()
						.getMid().equals(handInfo.getZoneMid()))) {
			ll_guanyingshang.setVisibility(View.VISIBLE);
		} else {
			if (appType.equals("4")) {
				ll_dingzhiziyuan.setVisibility(View.GONE);
			} else if (appType.equals("1") || appType.equals("3")) {
				ll_guanyingshang.setVisibility(View.GONE);
				ll_dingzhiziyuan.setVisibility(View.GONE);
			} else {
				ll_guanyingshang.setVisibility(View.GONE);
			}
		}
		// Runs after the block above, so with appType "4" the custom-resource row is hidden even
		// when the supplier row was just shown. The shopping-cart row is also hidden whenever the
		// phone type is "2".
		if (appType.equals("4") || handInfo.getPhoneType().equals("2")) {
			ll_dingzhiziyuan.setVisibility(View.GONE);
			ll_myshopcar.setVisibility(View.GONE);
		} else {
			ll_myshopcar.setVisibility(View.VISIBLE);
		}

		setBtn(View.GONE, View.GONE, View.GONE);
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result is treated as an interface failure and shown as a toast.
		if (result == null) {
			ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti,
					Toast.LENGTH_SHORT);
		} else {
			try {
				if (result.getInt("Success") == 1) {
					// Only the version token is handled, so a successful response with any other
					// token is ignored.
					if (token.equals(TOKEN_VERSION)) {
						info.setVersionLast(result
								.getString("VersionLast"));
						info.setVersionUrl(result
								.getString("VersionUrl"));
						info.setVersionDate(result
								.getString("VersionDate"));

					}

				} else {
					// A failed response shows its Message field after wu.decode2String. A decoding
					// or JSON error is only printed, and info keeps its previous values.
					ToastUtil.showMsg_By_String(handInfo, wu
							.decode2String(result
									.getString("Message")),
							Toast.LENGTH_SHORT);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {

		try {
			// Called on a background thread. Any exception, such as a missing latest version when
			// the response has not arrived, is turned into GET_UNDATAINFO_ERROR instead of
			// crashing the thread.
			if (cu.CompareInfo(cu.getVersionName(handInfo),
					info.getVersionLast())) {
				Log.i("MoreFragment", "版本号相同无需升级");
				Message msg = new Message();
				msg.what = DOWN_SAME;
				handler.sendMessage(msg);
			} else { // 版本号不同

				Log.i("MoreFragment", "版本号不同 ,提示用户升级 ");
				Message msg = new Message();
				msg.what = UPDATA_CLIENT;
				handler.sendMessage(msg);

			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = GET_UNDATAINFO_ERROR;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private String savedString;
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the fragment. This lets worker threads hand results back to it for the Toast and dialog
	 * calls.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(handInfo, "获取服务器更新信息失败",
						Toast.LENGTH_LONG).show();
				break;
			case DOWN_ERROR:
				// 下载apk失败
				Toast.makeText(handInfo, "下载新版本失败", Toast.LENGTH_LONG)
						.show();
				break;
			case DOWN_SAME:
				Toast.makeText(getActivity(), "目前版本为最新版本无需升级",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 
	 * 弹出对话框通知用户更新程序
	 * 
	 * 弹出对话框的步骤： 1.创建alertDialog的builder. 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框 4.对话框show()出来
	 */
	protected void showUpdataDialog() {
		try {
			// The dialog shows the installed version next to info's latest version; only the
			// positive button acts, starting downLoadApk.
			AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());

			builer.setTitle("版本升级");

			// 当前版本：1.0 ,最新版本：2.0 ,是否下载新版本
			builer.setMessage("当前版本：" + cu.getVersionName(handInfo) + ",最新版本："
					+ info.getVersionLast() + ",是否下载新版本");

			// 当点击确定按钮时从服务器上下载新的apk然后安装

			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("MoreFragment", "下载apk,更新");
					downLoadApk();
				}
			});

			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
				}
			});
			builer.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 
	 * 从服务器中下载APK
	 */
	protected void downLoadApk() {

		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(getActivity());
		// The dialog cannot be dismissed by the user, so it stays until the download thread
		// dismisses it on success or failure.
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The progress dialog is passed along with the URL taken from info. Three
					// seconds pass after the download before cu.installApk is handed the file.
					File file = CommonUtils.getFileFromServer(
							info.getVersionUrl(), pd);
					sleep(3000);
					cu.installApk(file, getActivity());
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// On any failure the dialog is closed, and DOWN_ERROR goes through handler so
					// the toast is shown on the handler's thread.
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void CheckLastVersion() {
		String SystemType = null;
		// Maps appType and phone type to a server SystemType code. Example: appType "4" with phone
		// type "2" gives "6". Any other combination leaves SystemType null, and null is still
		// sent.
		if (appType.equals("2") && handInfo.getPhoneType().equals("1")) {
			SystemType = "1";
		} else if (appType.equals("2") && handInfo.getPhoneType().equals("2")) {
			SystemType = "2";
		} else if (appType.equals("1") && handInfo.getPhoneType().equals("1")) {
			SystemType = "3";
		} else if (appType.equals("1") && handInfo.getPhoneType().equals("2")) {
			SystemType = "4";
		} else if (appType.equals("4") && handInfo.getPhoneType().equals("1")) {
			SystemType = "5";
		} else if (appType.equals("4") && handInfo.getPhoneType().equals("2")) {
			SystemType = "6";
		} else if (appType.equals("3") && handInfo.getPhoneType().equals("1")) {
			SystemType = "7";
		} else if (appType.equals("3") && handInfo.getPhoneType().equals("2")) {
			SystemType = "8";
		}
		// params is cleared first so no keys from an earlier request go out with this one. The
		// TOKEN_VERSION token makes onTaskComplete store the response in info.
		params.clear();
		params.put("action", "CheckLastVersion");
		params.put("SystemType", SystemType);
		httpRequestHelper.sendHTData2Server(this, TOKEN_VERSION, params,
				"data");
	}
}
