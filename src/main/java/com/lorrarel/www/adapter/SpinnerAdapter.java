package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lorrarel.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：单选的字符串列表适配器（AlterDialogFragment的省份选择） <br>
 * The dialog sets no item listener on its ListView, so each row's RadioButton records the click
 * itself; getPosition is -1 until a row has been chosen.
 */
public class SpinnerAdapter extends BaseAdapter {
	private Context cxt;
	private List<String> list = new ArrayList<String>();
	/**
	 * -1 means no row has been chosen yet.
	 */
	private int position = -1;

	public SpinnerAdapter(Context cxt) {
		this.cxt = cxt;
	}

	public void setList(List<String> list) {
		// The list is kept as given, not copied, and position is not reset, so a chosen index
		// carries over to a new list.
		this.list = list;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(cxt).inflate(R.layout.spinner_item, parent, false);
		}
		RadioButton rb = (RadioButton) convertView.findViewById(R.id.rb);
		rb.setText(list.get(position));
		// Recycled rows take their checked state from the recorded position only.
		rb.setChecked(position == this.position);
		// Set on every bind because rows are recycled; the final position captured here is the row
		// now shown.
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpinnerAdapter.this.position = position;
				// Redraws all rows so the previously checked one is cleared.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
