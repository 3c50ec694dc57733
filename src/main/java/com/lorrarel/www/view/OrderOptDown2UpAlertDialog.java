/*
 * Builds a full-width popup menu of order actions from dialog_order_popwindow_down_to_up. The six
 * action buttons share one caller listener, which tells them apart by view id, while btn_cancel
 * only dismisses. The host activity's window is dimmed when the popup is constructed, not when
 * shown, and restored to full opacity on dismiss; the setters show or hide single buttons with
 * View visibility constants.
 */
package com.lorrarel.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorrarel.www.R;

public class OrderOptDown2UpAlertDialog extends PopupWindow {

	private Button btn_hetong, btn_cancelYQ, btn_chakanorder, btn_zhuizong,
			btn_dingdanquxiao, btn_cancel, btn_dingdanpingjia;
	private View mMenuView;

	public OrderOptDown2UpAlertDialog(final Activity context,
			View.OnClickListener itemsOnClick) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.dialog_order_popwindow_down_to_up, null);

		btn_hetong = (Button) mMenuView.findViewById(R.id.hetong);
		btn_chakanorder = (Button) mMenuView.findViewById(R.id.chakanorder);
		btn_zhuizong = (Button) mMenuView.findViewById(R.id.orderzhuizong);
		btn_dingdanquxiao = (Button) mMenuView.findViewById(R.id.orderquxiao);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_dingdanpingjia = (Button) mMenuView.findViewById(R.id.orderpingjia);
		btn_cancelYQ = (Button) mMenuView.findViewById(R.id.cancel_yq);

		// Dismissing here runs the dismiss listener below, which restores the activity window's
		// alpha.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderOptDown2UpAlertDialog.this.dismiss();
			}
		});

		btn_hetong.setOnClickListener(itemsOnClick);
		btn_chakanorder.setOnClickListener(itemsOnClick);
		btn_zhuizong.setOnClickListener(itemsOnClick);
		btn_dingdanquxiao.setOnClickListener(itemsOnClick);
		btn_dingdanpingjia.setOnClickListener(itemsOnClick);
		btn_cancelYQ.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		// Dims the activity to alpha 0.7 at once; a popup built but never shown and dismissed
		// leaves the activity dimmed.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.7f;
		context.getWindow().setAttributes(lp);
		// Returns true so every touch on the menu content is consumed by this listener.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Shows or hides the button with id hetong; pass View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setReadOrderIsShow(int isShow) {
		btn_hetong.setVisibility(isShow);
	}

	/**
	 * Shows or hides the orderquxiao button.
	 */
	public void setCancelButtonIsShow(int isShow) {
		btn_dingdanquxiao.setVisibility(isShow);
	}

	/**
	 * Shows or hides the chakanorder button.
	 */
	public void setOrderDoButtonIsShow(int isShow) {
		btn_chakanorder.setVisibility(isShow);
	}

	/**
	 * Shows or hides the orderpingjia button.
	 */
	public void setOrderPingJiaIsShow(int isShow) {
		btn_dingdanpingjia.setVisibility(isShow);
	}

	/**
	 * Shows or hides the cancel_yq button.
	 */
	public void setCancelYQIsShow(int isShow) {
		btn_cancelYQ.setVisibility(isShow);
	}

}
