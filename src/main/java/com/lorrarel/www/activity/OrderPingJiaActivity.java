/*
 * Shows a rating form for one order, fills it with any rating the server already holds, and lets
 * the user submit ratings with a remark and add or delete attached pictures. onCreate reads the
 * order id, order number and side flag from the intent extras, binds the views, then asks the
 * server for the existing rating. Every server reply comes back through onTaskComplete, which
 * picks its branch by request token. Thumbnails are rebuilt from a JSONArray by initPic, which
 * also refills Bimp.tempReadBitmap in the same order so a tapped index matches the viewer's list.
 * Checkbox listeners collect picture IDs into ids for the delete request, and the static Pics
 * array is redrawn in onResume.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.fileupload.ImageShower;
import com.lorrarel.www.activity.fileupload.UploadActivity;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.ToastUtil;
import com.lorrarel.www.util.fileupload.Bimp;
import com.lorrarel.www.util.fileupload.ImageItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 */
public class OrderPingJiaActivity extends BaseActivity implements
		AsyncTaskCompleteListener<JSONObject>, View.OnClickListener {

	private LayoutInflater inflater;
	private Bundle bundle;
	/**
	 * 1 selects the single-rating layout (ManYi plus Purches); any other value selects the
	 * four-bar layout, though verification only accepts 0 or 1.
	 */
	private int isSeller;
	private String DDID;
	private TextView tv_ddid, tv_xiaoshoufang, tv_caigoufangfang;
	private LinearLayout caigou_layout, xiaoshou_layout, ll_buyer_name,
			ll_seller_name, caigoubtn_layout, img_pingjia_linearlayout;
	public static final String CAIGOUFANG = "0";
	public static final String XIAOSHOUFANG = "1";
	private RatingBar rb_manyidu, rb_miaoshu, rb_fuwutaidu, rb_fahuojishi,
			rb_huowuzhiliang, rb_zhifuxiaolv;

	private EditText et_pjsm;
	private Button btn_cgpj, btn_add_pic, btn_delete_pic;
	private String OrderNo;
	/** 显示评价图片布局 */
	private HorizontalScrollView img_pingjia_layout;
	/**
	 * Public and static, so it outlives this instance; it holds the picture list that onResume
	 * redraws.
	 */
	public static JSONArray Pics;
	/**
	 * Last picture list received; initDelPingJiaPic falls back to it when handed null.
	 */
	private JSONArray pic_arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpingjia_layout);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent flag takes the non-seller
		// branch; the extras themselves must be present or this line throws.
		isSeller = bundle.getInt("isSeller");
		DDID = bundle.getString("ddid");
		OrderNo = bundle.getString("OrderNo");
		// Views must be bound by init before initValue and the listeners touch them, and
		// GetPingJia runs last so its reply finds a ready form.
		init();
		initValue();
		initListener();
		// Same values as View.GONE, View.GONE, View.VISIBLE.
		setBtn(8, 8, 0);
		GetPingJia();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The checked IDs are cleared only when the thumbnails are rebuilt. New views start
		// unchecked, so stale IDs would otherwise be sent on the next delete.
		if (Pics != null && Pics.length() != 0) {
			ids.clear();
			try {
				initPic(Pics);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied so the next instance's onResume finds no pictures to redraw.
		Pics = new JSONArray();
	}

	private void init() {

		tv_titleaname = (TextView) findViewById(R.id.titleaname);
		tv_ddid = (TextView) findViewById(R.id.tv_pj_ddid);

		xiaoshou_layout = (LinearLayout) findViewById(R.id.xiaoshou_layout);
		caigou_layout = (LinearLayout) findViewById(R.id.caigou_layout);
		ll_buyer_name = (LinearLayout) findViewById(R.id.ll_buyer_name);
		ll_seller_name = (LinearLayout) findViewById(R.id.ll_seller_name);
		caigoubtn_layout = (LinearLayout) findViewById(R.id.caigoubtn_layout);
		img_pingjia_layout = (HorizontalScrollView) findViewById(R.id.img_pingjia_layout);
		img_pingjia_linearlayout = (LinearLayout) findViewById(R.id.img_pingjia_linearlayout);
		tv_xiaoshoufang = (TextView) findViewById(R.id.tv_pj_xsfname);
		tv_caigoufangfang = (TextView) findViewById(R.id.tv_pj_cgfname);
		et_pjsm = (EditText) findViewById(R.id.et_pjsm);

		rb_manyidu = (RatingBar) findViewById(R.id.rb_manyidu);
		rb_miaoshu = (RatingBar) findViewById(R.id.rb_xiangfudu);
		rb_fuwutaidu = (RatingBar) findViewById(R.id.rb_fuwutaidu);
		rb_fahuojishi = (RatingBar) findViewById(R.id.rb_fahuojishidu);
		rb_huowuzhiliang = (RatingBar) findViewById(R.id.rb_huowuzhiliang);
		rb_zhifuxiaolv = (RatingBar) findViewById(R.id.rb_zhifuxiaolv);

		btn_cgpj = (Button) findViewById(R.id.btn_cgpj);
		btn_add_pic = (Button) findViewById(R.id.btn_add_pj);
		btn_delete_pic = (Button) findViewById(R.id.btn_delete_pj);
		inflater = LayoutInflater.from(this);
		// Must exist before any checkbox listener fires or onResume clears it.
		ids = new ArrayList<String>();
	}

	private void initValue() {
		try {
			tv_titleaname.setText(getResources().getString(R.string.ddpj));
			tv_ddid.setText(OrderNo);
			doSeller(isSeller, bundle);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		btn_cgpj.setOnClickListener(this);
		btn_add_pic.setOnClickListener(this);
		btn_delete_pic.setOnClickListener(this);
	}

	/**
	 * 初始化评价内容
	 * 
	 * @param arr
	 */
	private void initPingJia(JSONArray arr) {
		try {
			// Only the first result is read; an empty array throws, is caught, and leaves the form
			// blank.
			JSONObject obj = arr.getJSONObject(0);
			if (!obj.isNull("ManYi"))
				rb_manyidu.setRating(obj.getLong("ManYi"));
			if (isSeller == 1) {
				if (!obj.isNull("Purches"))
					rb_zhifuxiaolv.setRating(obj.getLong("Purches"));
			} else {

				if (!obj.isNull("Description"))
					rb_miaoshu.setRating(obj.getLong("Description"));
				if (!obj.isNull("Service"))
					rb_fuwutaidu.setRating(obj.getLong("Service"));
				if (!obj.isNull("FaHuoSpeed"))
					rb_fahuojishi.setRating(obj.getLong("FaHuoSpeed"));
				if (!obj.isNull("Quality"))
					rb_huowuzhiliang.setRating(obj.getLong("Quality"));
			}
			// If the reply has no Pics, pic_arr keeps whatever it held before.
			if (!obj.isNull("Pics"))
				pic_arr = obj.getJSONArray("Pics");
			if (pic_arr != null)
				initPic(pic_arr);
			// A missing Remark throws after the ratings and pictures are already applied, so only
			// the remark stays unchanged.
			et_pjsm.setText(wu.decode2String(obj.getString("Remark")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Count of pictures last drawn; passed to UploadActivity as picnum.
	 */
	private int picSize = 0;

	/**
	 * 删除图片后，更新图片
	 * 
	 * @param arr
	 */
	private void initDelPingJiaPic(JSONArray arr) {
		try {
			if (arr != null)
				pic_arr = arr;
			// A null arr redraws the previous list instead of clearing the strip.
			initPic(pic_arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the strip from scratch: old views and Bimp entries are removed, then each entry
	 * gets an inflated item with a 10 dp top margin and an ImageItem carrying its PicURL, so view
	 * i and list entry i describe the same picture.
	 */
	private void initPic(JSONArray pic_arr) throws JSONException {
		picSize = pic_arr.length();
		img_pingjia_layout.setVisibility(View.VISIBLE);
		img_pingjia_linearlayout.removeAllViews();
		Bimp.tempReadBitmap.clear();
		if (pic_arr == null)
			img_pingjia_layout.setVisibility(View.GONE);
		else {
			for (int i = 0; i < pic_arr.length(); i++) {
				ImageItem imageItem = new ImageItem();
				JSONObject json = pic_arr.getJSONObject(i);
				View view = inflater.inflate(R.layout.order_pingjia_item, null,
						false);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, CommonUtils.dip2px(
						OrderPingJiaActivity.this, 10.0F), 0, 0);
				imageItem.setThumbnailPath(json.getString("PicURL"));
				Bimp.tempReadBitmap.add(imageItem);
				initPicView(view, json, i);
				img_pingjia_linearlayout.addView(view, lp);
			}
		}
	}

	private void initPicView(View view, final JSONObject json,
			final int index) throws JSONException {
		ImageView iv = (ImageView) view.findViewById(R.id.img_pingjia);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_check_pic);
		// Keeps ids as a set of checked picture IDs; the contains checks stop duplicates on
		// repeated checks.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					if (isChecked) {
						if (!ids.contains(json.getString("ID")))
							ids.add(json.getString("ID"));
					} else {
						if (ids.contains(json.getString("ID")))
							ids.remove(json.getString("ID"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderPingJiaActivity.this, ImageShower.class);
				// The index is the position in Bimp.tempReadBitmap; the extra key is spelled
				// "poistion" and the viewer must read that exact key.
				intent.putExtra("poistion", index);
				startActivity(intent);
			}
		});
		// The strip loads the small ThumbnailURL, while PicURL is what goes into the viewer's
		// list.
		Glide.with(this).load(json.getString("ThumbnailURL")).into(iv);
	}

	/**
	 * For side 1 the seller row is hidden and the counterpart name goes into the buyer-name view;
	 * otherwise the mirror image, plus the button row is shown.
	 */
	private void doSeller(int isseller, Bundle bundle)
			throws UnsupportedEncodingException {
		if (isseller == 1) {
			ll_seller_name.setVisibility(View.GONE);
			tv_caigoufangfang.setText(wu.decode2String(bundle
					.getString("DuiFangComShort")));
			xiaoshou_layout.setVisibility(View.VISIBLE);
			caigou_layout.setVisibility(View.GONE);
		} else {
			ll_buyer_name.setVisibility(View.GONE);
			caigoubtn_layout.setVisibility(View.VISIBLE);
			tv_xiaoshoufang.setText(wu.decode2String(bundle
					.getString("DuiFangComShort")));
			xiaoshou_layout.setVisibility(View.GONE);
			caigou_layout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The upload screen gets the order id, the current picture count and flagtype "1001"; no
	 * result is read back, and onResume redraws from Pics when it is non-empty.
	 */
	private void doAddPic() {
		Intent intent = new Intent();
		intent.setClass(OrderPingJiaActivity.this, UploadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flagtype", "1001");
		bundle.putString("ddid", DDID);
		bundle.putInt("picnum", picSize);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btn_add_pic.getId()) {
			doAddPic();
		} else if (id == btn_cgpj.getId()) {
			if (verification())
				PingJiaDingDan(isSeller);
			else
				Toast.makeText(OrderPingJiaActivity.this, "评分不能为空",
						Toast.LENGTH_SHORT).show();
		} else if (id == btn_delete_pic.getId()) {
			if (!ids.isEmpty())
				PingJiaDingDanDelPicture();
			else
				Toast.makeText(OrderPingJiaActivity.this, "请选择要删除的图片",
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every required bar for the side must be above zero: five for side 0, two for side 1; any
	 * other side returns false. Example: side 1 with ManYi 3 and Purches 0 gives false and the
	 * toast.
	 */
	private boolean verification() {
		boolean b = false;
		if (isSeller == 0) {
			if (rb_manyidu.getRating() == 0 || rb_miaoshu.getRating() == 0
					|| rb_fuwutaidu.getRating() == 0
					|| rb_fahuojishi.getRating() == 0
					|| rb_huowuzhiliang.getRating() == 0)
				b = false;
			else
				b = true;
		} else if (isSeller == 1) {
			if (rb_manyidu.getRating() == 0 || rb_zhifuxiaolv.getRating() == 0)
				b = false;
			else
				b = true;
		}
		return b;
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		if (result == null) {
			ToastUtil.showMsg_By_ID(OrderPingJiaActivity.this,
					R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// Success is compared as the string "1"; any other value shows the server Message
				// instead.
				if (result.getString("Success").equals("1")) {
					if (token.equals(TOKEN_PINGJIA)) {
						Toast.makeText(
								OrderPingJiaActivity.this,
								wu.decode2String(result
										.getString("Message")),
								Toast.LENGTH_SHORT).show();
						// A successful submit closes the form.
						finish();
					} else if (token.equals(TAKEN_GET_PINGJIA)) {
						JSONArray arr = result.getJSONArray("Results");
						initPingJia(arr);
					} else if (token.equals(TAKEN_DEL_PIC)) {
						Toast.makeText(
								OrderPingJiaActivity.this,
								wu.decode2String(result
										.getString("Message")),
								Toast.LENGTH_SHORT).show();
						// A null "Results" means no pictures remain. Pics is emptied too, so
						// onResume does not redraw the deleted pictures.
						if (result.isNull("Results")) {
							Pics = new JSONArray();
							img_pingjia_layout.setVisibility(View.GONE);
						} else {
							Pics = result.getJSONArray("Results");
							initDelPingJiaPic(result.getJSONArray("Results"));
						}
						// Cleared because the deleted IDs are gone and any rebuilt checkboxes
						// start unchecked.
						ids.clear();
					}
				} else {
					Toast.makeText(
							OrderPingJiaActivity.this,
							wu.decode2String(result
									.getString("Message")), Toast.LENGTH_SHORT)
							.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tokens only tag requests so onTaskComplete can tell the replies apart.
	 */
	private static final String TOKEN_PINGJIA = "token_pingjia";
	private static final String TAKEN_GET_PINGJIA = "token_get_pingjia";
	private static final String TAKEN_DEL_PIC = "token_del_pic";
	private static final String TAKEN_ADD_PIC = "token_add_pic";

	/**
	 * 获取订单评价
	 */
	private void GetPingJia() {
		// params is shared across requests, so it is cleared to drop fields left by an earlier
		// call.
		params.clear();
		params.put("action", "GetDingDanPingJia");
		params.put("DDid", DDID);
		httpRequestHelper.sendHTData2Server(this, TAKEN_GET_PINGJIA, params,
				"ORDERBY");
	}

	/**
	 * 订单评价
	 * 
	 * @param isseller
	 */
	private void PingJiaDingDan(int isseller) {
		// Sends the same fields that initPingJia reads back, choosing the set by side; ratings go
		// as floats.
		params.clear();
		params.put("action", "PingJiaDingDan");
		params.put("DDid", DDID);
		params.put("ManYi", rb_manyidu.getRating());
		if (isseller == 1) {
			params.put("Purches", rb_zhifuxiaolv.getRating());
		} else {
			params.put("Description", rb_miaoshu.getRating());
			params.put("Service", rb_fuwutaidu.getRating());
			params.put("FaHuoSpeed", rb_fahuojishi.getRating());
			params.put("Quality", rb_huowuzhiliang.getRating());
		}
		params.put("Remark", et_pjsm.getText().toString());
		httpRequestHelper.sendHTData2Server(this, TOKEN_PINGJIA, params,
				"ORDERBY");
	}

	/** 选中待删除的图片ID */
	private List<String> ids;

	/**
	 * 删除订单评价图片
	 */
	private void PingJiaDingDanDelPicture() {
		params.clear();
		params.put("action", "PingJiaDingDanDelPicture");
		params.put("DDid", DDID);
		// Sent as a JSON array of the checked IDs, for example ["12","15"].
		params.put("PicIds", new JSONArray(ids));
		httpRequestHelper.sendHTData2Server(this, TAKEN_DEL_PIC, params,
				"ORDERBY");
	}

}
