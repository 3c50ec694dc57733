/*
 * Shows an animated loading indicator tied to an AsyncTask: cancelling the dialog or calling
 * cancel stops the task with interruption. Touches outside do not dismiss it.
 */
package com.lorrarel.www.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrarel.www.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class LoadingDialog {
	private static final String TAG = "LoadingPopWindow";

	private Context mContext;

	private Dialog dialog;
	private Window window;

	public LoadingDialog(Context context,
			final AsyncTask<List<NameValuePair>, Void, JSONObject> as) {
		mContext = context;

		this.as = as;

		if (dialog == null) {
			dialog = new Dialog(context, R.style.selectorDialog);
			dialog.setCanceledOnTouchOutside(false);
			// Covers cancellation by the user, such as the back key, which does not go through
			// cancel() below.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (!as.isCancelled()) {
						as.cancel(true);
					}
				}
			});

		}
	}

	private AnimationDrawable animationDrawable;
	private ImageView image;
	private AsyncTask<List<NameValuePair>, Void, JSONObject> as;

	public void show() {
		dialog.show();

		window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.getDecorView().setPadding(10, 10, 10, 10);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 全透明

		window.setContentView(R.layout.loading_layout);

		image = (ImageView) window.findViewById(R.id.image);
		image.setImageResource(R.drawable.loadinglist);
		// The animation comes from the drawable set on the image; it is started here and stopped
		// in cancel.
		animationDrawable = (AnimationDrawable) image.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Requires show first, since animationDrawable is only assigned there. Dialog.cancel also
	 * fires the listener above, so both paths check isCancelled before cancelling the task.
	 */
	public void cancel() {
		animationDrawable.stop();
		dialog.cancel();
		if (!as.isCancelled()) {
			as.cancel(true);
		}
	}

}
