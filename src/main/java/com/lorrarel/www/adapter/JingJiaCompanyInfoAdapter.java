/*
 * Shows company rows that each hold a RadioButton, and makes those buttons behave as one choice
 * across the whole list. rb_pos maps each button to the row it currently shows, and rb_list keeps
 * each distinct button seen. rb_map holds the checked button and its row, or nothing. Checking a
 * button unchecks the previous choice, while a button tagged "0" is refused with a toast. setList
 * clears all three collections.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.JingJiaCompanyHolderView;
import com.lorrarel.www.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingJiaCompanyInfoAdapter extends ParentAdpater implements
		CompoundButton.OnCheckedChangeListener {
	private Context cxt;
	private JSONArray list;
	private int layoutID;
	/**
	 * False until setRabioCanEdit(true), so buttons start disabled.
	 */
	private boolean canEdit = false;
	private static JingJiaCompanyInfoAdapter adapter;
	private HashMap<CompoundButton, Integer> rb_map;
	private ArrayList<CompoundButton> rb_list;
	private HashMap<CompoundButton, Integer> rb_pos;

	/**
	 * Always builds a new adapter and replaces the static one, so earlier selections are not
	 * carried over.
	 */
	public static JingJiaCompanyInfoAdapter newInstance(Context cxt) {
		adapter = new JingJiaCompanyInfoAdapter(cxt);
		return adapter;
	}

	private JingJiaCompanyInfoAdapter(Context cxt) {
		super(cxt);
		this.cxt = cxt;
		rb_map = new HashMap<CompoundButton, Integer>();
		rb_list = new ArrayList<CompoundButton>();
		rb_pos = new HashMap<CompoundButton, Integer>();
	}

	@Override
	public JSONArray getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int location) {
		Object obj = null;
		try {
			obj = list.get(location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JingJiaCompanyHolderView holder = null;
		if (convertView == null) {
			// layoutID must be set through setLayout before the first row is drawn.
			convertView = LayoutInflater.from(cxt).inflate(layoutID, null);
			holder = JingJiaCompanyHolderView.getInstance();
			convertView.setTag(holder);
		} else {
			holder = (JingJiaCompanyHolderView) convertView.getTag();
		}

		try {
			JSONObject map = (JSONObject) list.get(position);
			holder.initWeight(convertView);
			RadioButton rb = holder.getRB();
			holder.setValue(map);
			rb.setOnCheckedChangeListener(JingJiaCompanyInfoAdapter.this);
			rb.setEnabled(canEdit);
			// A recycled button is re-mapped to its new row; for example, a button moved from row
			// 0 to row 7 now maps to 7.
			rb_pos.put(rb, position);
			if (!rb_list.contains(rb)) {
				rb_list.add(rb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
		rb_list.clear();
		rb_map.clear();
		rb_pos.clear();
	}

	@Override
	public void setLayout(int id) {
		this.layoutID = id;
	}

	public void setRabioCanEdit(boolean isEdit) {
		this.canEdit = isEdit;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Log.e("JingJiaCompanyInfoAdapter", "此时的值" + buttonView.getTag());	
			// Unchecks the earlier choice; that setChecked(false) re-enters this method with
			// isChecked false, which does nothing.
			Set<Map.Entry<CompoundButton, Integer>> eset = rb_map.entrySet();
			for (Map.Entry<CompoundButton, Integer> entry : eset) {
				entry.getKey().setChecked(false);
			}
			// A button tagged "0" cannot be chosen: it is unchecked again and the selection is
			// left empty.
			if (buttonView.getTag().toString().equals("0")) {
				ToastUtil.showMsg_By_ID(cxt, R.string.bunengxuanze,Toast.LENGTH_SHORT);
				buttonView.setChecked(false);
				rb_map.clear();
			} else {
				rb_map.clear();
				// For example, checking the button on row 3 leaves rb_map as {button → 3}.
				rb_map.put(buttonView, rb_pos.get(buttonView));
			}
		}
	}

	/**
	 * Returns the live list, so it reflects every button bound since the last setList.
	 */
	public ArrayList<CompoundButton> getRBList() {
		return rb_list;
	}
	
	public HashMap<CompoundButton, Integer> getRBMap(){
		return rb_map;
	}

}
