/*
 * Title-less two-button dialog showing a message. Confirming starts a new activity of the same
 * class as the object given to setAc; either button then dismisses the dialog.
 */
package com.lorrarel.www.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarel.www.R;

/**
 * 普通alertDialog
 */
public class OrdinaryAlterDialog extends DialogFragment implements
		OnClickListener {
	private Button btn_cancel, btn_sure;
	private TextView tv_msg;
	/**
	 * Only its runtime class is used, as the target activity for the confirm button.
	 */
	private Object ac;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds no extras; onClick sets only its target class.
		intent = new Intent();
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View rootView = layoutInflater.inflate(
				R.layout.ordinary_alterdialog_layout, viewGroup);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		btn_cancel = (Button) rootView.findViewById(R.id.cancel);
		btn_sure = (Button) rootView.findViewById(R.id.sure);
		tv_msg = (Button) rootView.findViewById(R.id.msg);
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}
	
	public void setAc(Object ac){
		this.ac = ac;
	}
	
	/**
	 * tv_msg is assigned in initView, so this works only after onCreateView has run.
	 */
	public void setMsg(String msg){
		tv_msg.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// ac must have been set through setAc before confirm is pressed.
		if(v.getId() == btn_sure.getId()){
			intent.setClass(getActivity(), ac.getClass());
			startActivity(intent);
		}
		this.dismiss();
	}

}
