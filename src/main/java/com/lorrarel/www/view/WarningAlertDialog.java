/*
 * A centred Android Dialog sized to 70% of the display width and 60% of its height, with a
 * transparent background and a message, an optional text field and sure/cancel buttons. Its views
 * are looked up only inside showDialog, so setMsg, showET, setETInputType and getNameValue must be
 * called after showDialog. The sure button only notifies its listener and leaves the dialog open.
 * Any other click notifies the cancel listener, cancels the dialog and hides the text field.
 */
package com.lorrarel.www.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;

/**
 * 相当于之前出现的dialog,但一般用来做警告，需要接口回调所以重新定義一些方法
 */
public class WarningAlertDialog extends BaseDaiLog implements View.OnClickListener {
    private Dialog dialog;
    private Button btn_sure;
    private Button btn_cancel;
    private EditText et_name;

    private DialogCallBack cb;
    private OnSureButtonListener sureListener;
    private OnCancelButtonListener cancelListener;
    private Window window;
    private Context context;
    private TextView tv_msg;

    public WarningAlertDialog(Context context) {
        if (dialog == null){
            dialog = new Dialog(context);
        }
        this.context = context;
    }

    public WarningAlertDialog showDialog(){
        // The dialog is shown before the window is configured and its content view is set, and the
        // button lookups depend on that content view.
        dialog.show();
        window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.getDecorView().setPadding(10, 10, 10, 10);
        WindowManager m = window.getWindowManager();
        window.setGravity(Gravity.CENTER);
        Display d = m.getDefaultDisplay();
        // On a 1080×1920 display this gives a height of 1152 and a width of 756.
        lp.height = (int)(d.getHeight()*.6); // 高度设置为屏幕的0.6
        lp.width = (int)(d.getWidth()*.7);   // 宽度设置为屏幕的0.7
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.alertdialog_layout);
        init(window);
        return this;

    }

    /**
     * 设置要输入的type
     * 文本
     * 数值
     */
    public void setETInputType(int type){
        et_name.setInputType(type);

    }

    /**
     * 设置一些显示
     * 默认隐藏
     * showET(str)
     */
    public void showET(String hint){
        et_name.requestFocus();
        et_name.setHint(hint);
        et_name.setVisibility(View.VISIBLE);
    }

    /**
     * 获得数据
     */
    public String getNameValue() {
        // Concatenating with an empty string turns the Editable into a String.
        return et_name.getText()+"";
    }

    private void init(Window v) {
        btn_cancel = (Button) v.findViewById(R.id.cancle);
        btn_sure = (Button) v.findViewById(R.id.sure);
        tv_msg = (TextView) v.findViewById(R.id.msg);
        et_name = (EditText) v.findViewById(R.id.name);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so any id other than sure is treated as cancel.
        if (v.getId() == R.id.sure) {// "确定"
            if (sureListener != null) {
            	 sureListener.onSureclick(v);
            }
        } else {
            if(cancelListener != null){
                cancelListener.onCancellick(v);
            }
            dismiss();
            // The field is hidden so it stays out of view until showET is called again.
            et_name.setVisibility(View.GONE);
        }
    }

    public void setMsg(String str){
    	tv_msg.setVisibility(View.VISIBLE);
    	tv_msg.setText(str);
    }

    public void setCallBack(DialogCallBack cb){
        this.cb = cb;
    }

    public void dismiss(){
        dialog.cancel();
    }

    /**
     * Listeners are read at click time, so they may be set before or after showDialog.
     */
    public void setonSureButtonListener(final OnSureButtonListener listener){
        this.sureListener = listener;
    }

    public void setonCancelButtonListener(final OnCancelButtonListener listener){
        this.cancelListener = listener;
    }
}
