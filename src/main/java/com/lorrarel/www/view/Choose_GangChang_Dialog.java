/*
 * Runs a paged chooser dialog whose entries come from JSON results supplied by the caller.
 * showDialog shows the window and, on first use only, builds the layout and wires the paging and
 * save buttons; setMemberInfo sets the paging buttons from the result count and fills the rows
 * through initChooseMys. Every click is reported through the shared callback_map to the fragment,
 * which must implement DialogCallBack: a page number for paging, a name and id for a chosen entry,
 * nothing for save.
 */
package com.lorrarel.www.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.util.DecodeAndEncodeUtil;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_GangChang_Dialog implements DialogInterface.OnCancelListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "mys";
	private Context context;
	private Dialog dialog;
	private Fragment fragment;

	private Window window;
	@SuppressWarnings("unused")
	private AsyncTask<List<NameValuePair>, Void, JSONObject> task;

	private LinearLayout ll_mysrootview;
	private TextView prepage, nextpage;
	/**
	 * One-based page index, reset to 1 each time the dialog is shown and moved by the paging
	 * buttons.
	 */
	private int current_page = 1;

	private DecodeAndEncodeUtil wu;

	private HashMap<CompoundButton, String> map;

	public static final String KEY_PAGE = "page";
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";

	/**
	 * Reused for every callback and cleared right after it returns, so a receiver must copy
	 * anything it wants to keep.
	 */
	private HashMap<String, Object> callback_map;

	private Button btn_save;

	public Choose_GangChang_Dialog(Context context, DecodeAndEncodeUtil wu,
			Fragment fragment) {
		this.context = context;
		dialog = new Dialog(context);
		this.fragment = fragment;

		this.wu = wu;

	}

	@SuppressWarnings("deprecation")
	public void showDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
			current_page = 1;
			// The window is set up only on the first show; later shows reuse the same views, so
			// rows from the previous results stay until setMemberInfo replaces them.
			if (window == null) {
				window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				window.getDecorView().setPadding(10, 10, 10, 10);
				// Dialog width is 60% of the display, e.g. 648 pixels on a 1080-pixel-wide screen.
				lp.width = (int) (window.getWindowManager().getDefaultDisplay()
						.getWidth() * 0.6);
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

				window.setAttributes(lp);
				window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 全透明

				window.setContentView(R.layout.choose_gc_layout);
				ll_mysrootview = (LinearLayout) window
						.findViewById(R.id.mysrootview);
				dialog.setOnCancelListener(this);

				map = new HashMap<CompoundButton, String>();

				callback_map = new HashMap<String, Object>();

				prepage = (TextView) window.findViewById(R.id.prepage);
				prepage.setOnClickListener(this);
				nextpage = (TextView) window.findViewById(R.id.nextpage);
				nextpage.setOnClickListener(this);

				btn_save = (Button) window.findViewById(R.id.save);
				btn_save.setOnClickListener(this);

			}
		}

	}

	@SuppressLint("InflateParams")
	private void initChooseMys(JSONArray arr) throws JSONException,
			UnsupportedEncodingException {
		// Rows hold two entries each: count drops from 2 to 0 and a new horizontal row starts at
		// 0, so 5 results give rows of 2, 2 and 1.
		ll_mysrootview.removeAllViews();
		int count = 0;
		LinearLayout ll = null;
		for (int i = 0; i < arr.length(); i++) {
			TextView tv = initTextView(TAG);

			if (count == 0) {
				ll = new LinearLayout(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setLayoutParams(lp);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				ll_mysrootview.addView(ll);
				count = 2;
			}
			JSONObject obj = arr.getJSONObject(i);
			// Replaces the placeholder tag from initTextView with the entry id, which onClick
			// sends back as KEY_ID; a missing ID or ComNameShort key throws JSONException.
			tv.setTag(obj.getString("ID"));
			tv.setText(wu.decode2String(obj.getString("ComNameShort")));
			ll.addView(tv);

			count--;
		}

	}

	@SuppressLint("InflateParams")
	private TextView initTextView(String tag) {
		TextView tv = (TextView) LayoutInflater.from(context).inflate(
				R.layout.textview, null);
		tv.setTag(tag);
		// Zero width with weight 1 makes the entries in a row share its width equally, and a lone
		// last entry fills it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		tv.setLayoutParams(lp);
		tv.setOnClickListener(this);
		return tv;
	}

	public void hideDialog() {
		dialog.cancel();
	}

	/**
	 * Requires showDialog first, since the paging buttons are bound there. A full page is 30
	 * results: fewer hides next and shows previous only past page 1, e.g. 12 results on page 2
	 * show previous only; 30 or more show next.
	 */
	public void setMemberInfo(JSONObject json, EditText targetEt)
			throws UnsupportedEncodingException, JSONException {
		if (json.isNull("Results")) {
			ToastUtil.showMsg_By_ID(context, R.string.meiyousoudao,
					Toast.LENGTH_SHORT);
		} else {
			int size = json.getJSONArray("Results").length();

			if (size < 30) {
				// 表示不足30条
				if (current_page == 1) {
					prepage.setVisibility(View.GONE);
					nextpage.setVisibility(View.GONE);
				} else {
					// 上一页 开启
					prepage.setVisibility(View.VISIBLE);
					// 下一页 关闭
					nextpage.setVisibility(View.GONE);
				}
				// With no results the target field is cleared and the rows from the last page are
				// left in place.
				if (size == 0) {
					ToastUtil.showMsg_By_ID(context, R.string.meiyousoudao,
							Toast.LENGTH_SHORT);
					targetEt.setText("");
				} else {
					initChooseMys(json.getJSONArray("Results"));
				}
			} else {
				// 表示可能是30条
				// 下一页 开启
				nextpage.setVisibility(View.VISIBLE);
				if (current_page == 1) {
					prepage.setVisibility(View.GONE);
				} else {
					// 上一页 开启
					prepage.setVisibility(View.VISIBLE);
				}

				initChooseMys(json.getJSONArray("Results"));
			}

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (task != null)
			task.cancel(true);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == nextpage.getId()) {
			current_page++;
			callback_map.put(KEY_PAGE, current_page);
		} else if (v.getId() == prepage.getId()) {
			current_page--;
			callback_map.put(KEY_PAGE, current_page);
		} else if (v.getId() != btn_save.getId()) {
			callback_map.put(KEY_NAME, ((TextView) v).getText().toString());
			callback_map.put(KEY_ID, v.getTag());
			dialog.cancel();
		}
		((DialogCallBack) fragment).callback(callback_map, null);
		callback_map.clear();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

}
