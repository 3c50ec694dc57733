/*
 * Lets the user pick images from the system picker and sends them, Base64-encoded and
 * comma-joined, to one of two server actions chosen by flagtype. onCreate reads the order id, the
 * kind and the existing picture count from the extras. The choose button opens a multi-select
 * picker, and onActivityResult replaces the selection and trims it to the remaining quota. The
 * upload button calls upload(), which builds params and posts them. onTaskComplete handles the
 * reply: on success it publishes the new rating pictures and closes; otherwise it shows the
 * decoded server message.
 */
package com.lorrarel.www.activity.fileupload;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.activity.BaseActivity;
import com.lorrarel.www.activity.OrderPingJiaActivity;
import com.lorrarel.www.activity.ShouHuoDanPicActivity;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片
 * flagtype "1001": pictures of an order rating (from OrderPingJiaActivity, extra ddid);
 * flagtype "1002": receiving/shipping pictures (from ShouHuoDanPicActivity, extras OrderId and the
 * String shoufahuo). An order holds at most 5 pictures, so 5 - picnum may be added.
 */
public class UploadActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>, View.OnClickListener {

	public static final String FLAGTYPE_PINGJIA = "1001";
	public static final String FLAGTYPE_SHOUFAHUO = "1002";
	private static final int REQCODE_CHOOSE = 1;
	/**
	 * Token sent with the request and compared in onTaskComplete to recognise the reply to
	 * upload().
	 */
	private static final String TAKEN_ADD_PIC = "token_add_pic";

	private ImageView iv_pic;
	private Button btn_choose, btn_upload;
	private String flagtype;
	private String ddid;
	private String orderId;
	private String shoufahuo;
	/** 还可以添加的图片数 */
	private int max;
	/**
	 * Content URIs of the current selection; each pick replaces them rather than adding to them.
	 */
	private List<Uri> uris;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		Bundle bundle = getIntent().getExtras();
		flagtype = bundle.getString("flagtype");
		ddid = bundle.getString("ddid");
		orderId = bundle.getString("OrderId");
		// ShouHuoDanPicActivity forwards the kind as a String.
		shoufahuo = bundle.getString(ShouHuoDanPicActivity.SHOUFAHUOTYPE);
		// A missing PICNUM extra reads as 0, giving max 5; with 3 existing pictures max is 2.
		max = 5 - bundle.getInt(ShouHuoDanPicActivity.PICNUM);
		uris = new ArrayList<Uri>();
		iv_pic = (ImageView) findViewById(R.id.imageView1);
		btn_choose = (Button) findViewById(R.id.button2);
		btn_upload = (Button) findViewById(R.id.button3);
		btn_choose.setOnClickListener(this);
		btn_upload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btn_choose.getId()) {
			// max is fixed in onCreate, so with 5 existing pictures the picker never opens.
			if (max <= 0) {
				ToastUtil.showMsg_By_String(this, "图片已达到上限,请删除后再添加", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(intent, REQCODE_CHOOSE);
			}
		} else if (v.getId() == btn_upload.getId()) {
			if (uris.isEmpty()) {
				ToastUtil.showMsg_By_String(this, "请选择图片", Toast.LENGTH_SHORT);
			} else {
				upload();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQCODE_CHOOSE && resultCode == RESULT_OK && data != null) {
			// Because a new pick replaces the earlier one, the quota check below sees only this
			// pick.
			uris.clear();
			// Multi-select results arrive in ClipData; a single pick may arrive only through
			// getData().
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			if (uris.size() > max) {
				ToastUtil.showMsg_By_String(this, "最多只能再添加" + max + "张图片", Toast.LENGTH_SHORT);
				// Keeps the first max URIs, so 4 picked with max 2 keeps the first 2. The result
				// is copied into a new list because subList is only a view of the old list.
				uris = new ArrayList<Uri>(uris.subList(0, max));
			}
			if (!uris.isEmpty()) {
				// Only the first chosen image is previewed.
				iv_pic.setImageURI(uris.get(0));
			}
		}
	}

	/**
	 * 上传图片，Pics 为每张图片的 Base64，用逗号隔开
	 */
	private void upload() {
		StringBuilder pics = new StringBuilder();
		try {
			for (int i = 0; i < uris.size(); i++) {
				if (i != 0) {
					pics.append(",");
				}
				// Each image is read whole into memory and then encoded; a read failure ends the
				// upload before any request is sent.
				pics.append(wu.encodeString2Base2(readBytes(uris.get(i))));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// params is reused across requests, so it is cleared first to drop keys left by an earlier
		// call.
		params.clear();
		if (flagtype.equals(FLAGTYPE_PINGJIA)) {
			params.put("action", "PingJiaDingDanAddPicture");
			params.put("DDid", ddid);
		} else {
			params.put("action", "AddShouFaHuoPics");
			params.put("OrderId", orderId);
			params.put("Type", shoufahuo);
		}
		params.put("Pics", pics.toString());
		httpRequestHelper.sendHTData2Server(this, TAKEN_ADD_PIC, params, "ORDERBY");
	}

	private byte[] readBytes(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	public void onTaskComplete(JSONObject result, String token) {
		// A null result counts as a failed request and is only reported.
		if (result == null) {
			ToastUtil.showMsg_By_ID(this, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
		} else {
			try {
				// Success is compared as the string "1"; a missing key throws a JSONException,
				// which is only logged.
				if (result.getString("Success").equals("1")) {
					if (token.equals(TAKEN_ADD_PIC)) {
						// OrderPingJiaActivity does not reload on return; its onResume redraws from
						// Pics, so the rating's updated picture list is left there.
						// ShouHuoDanPicActivity reloads by itself in onStart.
						if (flagtype.equals(FLAGTYPE_PINGJIA)) {
							OrderPingJiaActivity.Pics = result.getJSONArray("Pics");
						}
						ToastUtil.showMsg_By_String(this, "上传成功", Toast.LENGTH_SHORT);
						finish();
					}
				} else {
					// On failure the server's Message is decoded before it is shown, and the
					// screen stays open so the user can try again.
					ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
