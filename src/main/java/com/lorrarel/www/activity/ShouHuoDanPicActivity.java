/*
 * Shows the receipt and shipping photos of one order in two tabs, and lets the user tick and
 * delete them or add new ones. The radio group chooses which kind is listed: current_type holds
 * the kind ("1" or "2") sent with each request, while type is the order's own kind from the
 * intent. Editing is allowed only when the two match and the server's CanModify is non-zero. Each
 * list or delete response comes back through onTaskComplete, told apart by its token; a delete
 * reloads the list, and onStart reloads it each time the screen returns. Row checkboxes and the
 * ids list are rebuilt together on every load.
 */
package com.lorrarel.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.ImageShower;
import com.lorrarel.www.activity.fileupload.UploadActivity;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.util.fileupload.Bimp;
import com.lorrarel.www.util.fileupload.ImageItem;
import com.lorrarel.www.view.AlertDialog_PSW;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouHuoDanPicActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>,View.OnClickListener ,RadioGroup.OnCheckedChangeListener{


	/**
	 * Token passed with each list request and handed back to onTaskComplete to tell a list
	 * response from a delete response (see TOKEN_GETDEL).
	 */
	private static final String TOKEN_GETPIC="GetShouHuoPicList";

	/**
	 * Bundle key sent to UploadActivity with how many pictures the order's own tab already has.
	 */
	public static final String PICNUM = "picnum";
	/**
	 * Intent key for the order's kind; read here as an int and forwarded to UploadActivity as a
	 * string.
	 */
	public static final String SHOUFAHUOTYPE = "shoufahuo";
	public static final String SHOUFAHUOTYPE_1 = "1";
	public static final String SHOUFAHUOTYPE_2 = "2";
	private LinearLayout ll_detail_pic;
	private TextView tv_tips;
	private String orderId;
	private LayoutInflater inflater;
	private static final String TOKEN_GETDEL="DelShouHuoPics";
	private AlertDialog_PSW alerDialog;
	private Button btn_add,btn_del,btn_upload;
	private CheckBox chooseall;
	private LinearLayout ll_view_btn;
	private RadioGroup rg_type;
	/**
	 * Row count of the latest list response; select-all is ticked once this many IDs are selected.
	 */
	private int picSize=0;
	/**
	 * Pictures on the order's own tab, updated only while that tab is shown; doAdd(View) refuses
	 * at 5.
	 */
	private int picNum=0;
	private String type;
	/**
	 * IDs of the ticked pictures, kept free of duplicates, sent as PicIds on delete.
	 */
	private List<String> ids;
	private List<CheckBox> cbs;
	private boolean canUploadPic;
	/**
	 * Kind shown by the checked tab, set in onCheckedChanged; both the list and delete requests
	 * send it as Type.
	 */
	private String current_type;
	private int AllowMultiFh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuodanpic);
		init();
	}

	private void init() {
		orderId=getIntent().getStringExtra("OrderId");
		// A missing extra gives "-1", which matches neither kind, so initType leaves the labels
		// alone and no tab becomes editable.
		type = getIntent().getIntExtra(SHOUFAHUOTYPE, -1)+"";
		AllowMultiFh = getIntent().getIntExtra("AllowMultiFh", 1);
		alerDialog=new AlertDialog_PSW(this);
		alerDialog.setCallBack(new DialogCallBack() {

			@Override
			public void callback(Map<String, Object> map, View v) {
			}
		});
		orderId=getIntent().getStringExtra("OrderId");
		inflater=LayoutInflater.from(this);
		rg_type = (RadioGroup) findViewById(R.id.dingzhiziyuan_menu);
		rg_type.setVisibility(View.VISIBLE);
		findViewById(R.id.titleaname).setVisibility(View.GONE);
		// The listener is attached before the first tab is checked, so checking it runs
		// onCheckedChanged, which sets current_type and sends the first list request.
		rg_type.setOnCheckedChangeListener(this);
		((RadioButton) rg_type.getChildAt(0)).setChecked(true);
		initType();
		ids=new ArrayList<String>();
		cbs = new ArrayList<CheckBox>();
		initView();
		initListener();
	}
	private void initView() {
		ll_detail_pic = (LinearLayout) findViewById(R.id.detail_pic);
		tv_tips = (TextView) findViewById(R.id.tips);
		ll_view_btn = (LinearLayout) findViewById(R.id.view_btn);
		chooseall = (CheckBox) findViewById(R.id.chooseall);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_add = (Button) findViewById(R.id.add);
	}

	private void initType() {
		// Children 0 and 2 are the two tabs; the first is labelled as the order's own kind,
		// matching the mapping in onCheckedChanged.
		if (type.equals(SHOUFAHUOTYPE_1)) {
			((RadioButton) rg_type.getChildAt(0)).setText("收货图片");
			((RadioButton) rg_type.getChildAt(2)).setText("发货图片");
		} else if (type.equals(SHOUFAHUOTYPE_2)) {
			((RadioButton) rg_type.getChildAt(2)).setText("收货图片");
			((RadioButton) rg_type.getChildAt(0)).setText("发货图片");
		}
	}

	private void initListener() {
		chooseall.setOnClickListener(this);
		btn_del.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
	}

	private void doAdd(){
		Intent intent = new Intent();
		intent.setClass(this, UploadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("OrderId", orderId);
		bundle.putInt(PICNUM, picNum);
		bundle.putString(SHOUFAHUOTYPE, type);
		bundle.putString("flagtype", "1002");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Handler for the add control, which initListener does not register; capped at five pictures
	 * on the order's own tab.
	 */
	public void doAdd(View view){
		if (picNum == 5) {
			ToastUtil.showMsg_By_String(this, "图片已达到上限,请删除后再添加", Toast.LENGTH_SHORT);
		} else {
			doAdd();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GetShouHuoPicList();
	}
	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result means the request failed; a Success other than "1" shows the server's
		// Message instead.
		if (result != null) {
			try {
				if (result.getString("Success").equals("1")) {
					if (token.equals(TOKEN_GETPIC)) {
						// CanModify 0 makes the page read-only: no checkboxes, no button bar and
						// no add link.
						if (result.getInt("CanModify") == 0) {
							canUploadPic = false;
						}else {
							canUploadPic = true;
						}
						// A null Results and an empty one are handled alike: rows cleared, empty
						// tip shown, button bar hidden.
						if (result.isNull("Results")) {
							tv_tips.setVisibility(View.VISIBLE);
							ll_detail_pic.removeAllViews();
							setAddPic();
							// picNum is reset only on the order's own tab, since only that count
							// limits uploads.
							if (type.equals(current_type)) {
								picNum = 0;
							}
							ll_view_btn.setVisibility(View.GONE);
						}else if (result.getJSONArray("Results").length()==0) {
							tv_tips.setVisibility(View.VISIBLE);
							ll_detail_pic.removeAllViews();
							setAddPic();
							if (type.equals(current_type)) {
								picNum = 0;
							}
							ll_view_btn.setVisibility(View.GONE);
						}else {
							setPic(result.getJSONArray("Results"));
						}

					}else if (token.equals(TOKEN_GETDEL)) {
						ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
					// Selections are dropped before the reload; setPic would also clear them, but
					// only if rows come back.
					ids.clear();
						GetShouHuoPicList();
					}
				}else {
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Fills the empty-state tip: on an editable own tab part of the text becomes a link that opens
	 * the uploader, otherwise it is plain text.
	 */
	private void setAddPic() {
		String tips;
		tv_tips.setVisibility(View.VISIBLE);
		if (canUploadPic && type.equals(current_type)) {
			tips = "暂无图片,点击添加按钮";
			SpannableString ss1 = new SpannableString(tips);
			ClickableSpan cs = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					doAdd();
				}
			};
			// Indices 7 to 9 cover the two characters 添加 in the tip, so only that word is
			// clickable; the movement method is needed for the span to receive taps.
			ss1.setSpan(cs, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_tips.setMovementMethod(LinkMovementMethod.getInstance());
			tv_tips.setText(ss1);
		}else {
			tips = "没有上传图片";
			tv_tips.setText(tips);			
		}

	}

	@SuppressLint("NewApi")
	private void setPic(JSONArray arr) throws JSONException {
		// picSize counts every row, including rows shown without a checkbox.
		picSize = arr.length();
		tv_tips.setVisibility(View.GONE);
		if (canUploadPic && type.equals(current_type)) {
			ll_view_btn.setVisibility(View.VISIBLE);	
		}else {
			ll_view_btn.setVisibility(View.GONE);
		}
		ll_detail_pic.removeAllViews();
		cbs.clear();
		ids.clear();
		// The shared Bimp list is refilled in row order, so the index each row passes to
		// ImageShower is its position in this list.
		Bimp.tempReadBitmap.clear();
		if (type.equals(current_type)) {
			picNum = arr.length();
		}
		for (int i = 0; i < arr.length(); i++) {
			final ImageItem imageItem =new ImageItem();
			final JSONObject json = arr.getJSONObject(i);
			View v = inflater.inflate(R.layout.item_shouhuodan_pic, null,false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every row but the first gets a 10dp top margin.
			if (i != 0) {
				params.setMargins(0, CommonUtils.dip2px(this, 10), 0,0);
			}
			imageItem.setThumbnailPath(json.getString("PicURL"));
			Bimp.tempReadBitmap.add(imageItem);
			initPicView(v,json,i);
			ll_detail_pic.addView(v,params);
		}
	}

	private void initPicView(View v, final JSONObject josn, final int index) throws JSONException {
		ImageView iV = (ImageView) v.findViewById(R.id.pic);
		CheckBox cb = (CheckBox) v.findViewById(R.id.choose);
		if (canUploadPic && type.equals(current_type)) {
			cb.setVisibility(View.VISIBLE);
			// Each shown checkbox is collected so "select all" can toggle them. The list is
			// emptied with the rows in setPic, so a reload keeps no checkboxes of removed rows.
			cbs.add(cb);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					try {
						if (isChecked) {
							// The contains checks keep ids free of duplicates when the same box is
							// set twice.
							if (!ids.contains(josn.getString("ID"))) {
								ids.add(josn.getString("ID"));
							}
							// Ticking the last unticked row ticks select-all; setChecked does not
							// fire its click listener, so the rows are not toggled again.
							if (picSize == ids.size()) {
								if (!chooseall.isChecked()) {
									chooseall.setChecked(true);
								}
							}
						}else {
							if (ids.contains(josn.getString("ID"))) {
								ids.remove(josn.getString("ID"));
							}
							// Unticking any row clears select-all, again without the click handler
							// unticking the others.
							if (chooseall.isChecked()) {
								chooseall.setChecked(false);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Rows built while select-all is ticked start ticked; the listener is already
			// attached, so their IDs enter ids.
			if (chooseall.isChecked()) {
				cb.setChecked(true);
			}
		}else {
			cb.setVisibility(View.INVISIBLE);
		}
		
		TextView tv = (TextView) v.findViewById(R.id.date);

		tv.setText(josn.getString("Date"));
		iV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShouHuoDanPicActivity.this, ImageShower.class);
				intent.putExtra("poistion", index);
				startActivity(intent);				
			}
		});
		// The row shows ThumbnailURL, while the Bimp list holds PicURL.
		Glide.with(this).load(josn.getString("ThumbnailURL")).into(iV);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setBtn(View.GONE, View.GONE, View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==btn_del.getId()) {
			if (ids==null||ids.isEmpty()) {
				ToastUtil.showMsg_By_String(this, "请选择删除图片", Toast.LENGTH_SHORT);
			}else {
				// The request goes out and select-all is cleared at once; the list reloads only
				// when the delete response arrives.
				DelShouHuoPics();
				if (chooseall.isChecked()) {
					chooseall.setChecked(false);
				}
			}
			return;
		}
		if (v.getId()==btn_upload.getId()) {
			return;
		}
		if (v.getId()==chooseall.getId()) {
			// Clicking select-all copies its new state to every row checkbox, and each row's
			// listener then adds or removes its ID.
			if (chooseall.isChecked()) {
				for (int i = 0; i < cbs.size(); i++) {
					cbs.get(i).setChecked(true);
				}
			}else {
				for (int i = 0; i < cbs.size(); i++) {
					cbs.get(i).setChecked(false);
				}
			}
		}
	}

	private void GetShouHuoPicList(){
		// params and httpRequestHelper are inherited and reused across requests, so each request
		// clears params first.
		params.clear();
		params.put("action", "GetShouFaHuoPicList");
		params.put("Type", current_type);
		params.put("OrderId", orderId);
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETPIC, params, "ORDERBY");
	}
	
	private void DelShouHuoPics(){
		params.clear();
		params.put("action", "DelShouFaHuoPics");
		// The selected IDs go as a JSON array, together with the kind being shown.
		params.put("PicIds", new JSONArray(ids));
		params.put("Type", current_type);
		Log.e("BaseActivity", params.toString());
		httpRequestHelper.sendHTData2Server(this, TOKEN_GETDEL, params, "ORDERBY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Clearing on stop pairs with the reload in onStart, which rebuilds the rows and
		// checkboxes.
		cbs.clear();
		ids.clear();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// For an order of kind "1" the first tab is kind "1" and the other "2"; for any other
		// value the mapping flips, e.g. type "2" with child 0 checked gives current_type "2".
		if (type.equals(SHOUFAHUOTYPE_1)) {
			if (checkedId == group.getChildAt(0).getId()) {
				current_type = "1";
			}else {
				current_type = "2";
			}
		}else {
			if (checkedId == group.getChildAt(0).getId()) {
				current_type = "2";
			}else {
				current_type = "1";
			}
		}
		// Every tab change reloads the list for the new kind.
		GetShouHuoPicList();
	}
}
