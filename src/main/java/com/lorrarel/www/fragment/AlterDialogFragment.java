/*
 * Shows a list of strings in a dialog and, when the user confirms, passes the selected item to a
 * listener along with the view that opened the dialog. Callers must call setView and setList
 * before show, because the list is handed to the adapter only when the dialog's view is built. The
 * selection itself is tracked by SpinnerAdapter and read back through getPosition.
 */
package com.lorrarel.www.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlterDialogFragment extends DialogFragment implements
		OnClickListener {
	private ListView list_city;
	private Button btn_sure,btn_cancel;
	private SpinnerAdapter adapter;
	/**
	 * An empty default keeps the adapter usable when setList is never called.
	 */
	private List<String> list=new ArrayList<String>();
	private OnMyAlterDialogListener listener;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public interface OnMyAlterDialogListener {
		public void getChoosePosition(View view,String name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		init(view);
		return view;
	}
	public void setView(View view){
		this.view=view;
	}
	public void setList(List<String> list){
		this.list=list;
	}

	private void init(View view) {
		list_city = (ListView) view.findViewById(R.id.list_city);
		btn_sure = (Button) view.findViewById(R.id.sure);
		btn_cancel = (Button) view.findViewById(R.id.cancel);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		adapter=new SpinnerAdapter(getActivity());
		// The list is read once here, so later calls to setList do not refresh a dialog that is
		// already showing.
		adapter.setList(list);
		list_city.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		// The dialog closes on either button before the choice is handled. Cancel only dismisses.
		dismiss();
		if (btn_sure.getId() == v.getId()) {
			int position=adapter.getPosition();
			// A position of -1 or less means nothing was selected. That case, like a missing
			// listener, only logs.
			if(position>-1&&listener!=null){
				String name=""+adapter.getItem(position);
				listener.getChoosePosition(view,name);
			}else{
				Log.e(AlterDialogFragment.class.getSimpleName(), "没有设置listener");
			}
		}
	}

	public void setOnMyAlterDialogListener(OnMyAlterDialogListener listener) {
		this.listener = listener;
	}
}
