/*
 * A full-width popup list that shows the items of a supplied adapter. When the user taps a row, it
 * passes the target view, the adapter's item and its position to the registered listener, then
 * closes itself. While shown, it dims the host activity window to 0.7 alpha, and dismissing it
 * restores full alpha. The expected call order is: construct, call setAdatper, set the target view
 * and listener, then call showAtLocation. The context must be an Activity because showing and
 * dismissing both cast it to one.
 */
package com.lorrarel.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.util.CommonUtils;

import org.json.JSONObject;

public class SpinerPopWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {

    private static final String TAG = "SpinerPopWindow";

    private Context mContext;
    private ListView mListView;
    private ParentAdpater mAdapter;
    private ICustomCallBack.onListViewItemClickListener callback;// 接口回调
    private int cbType;
    private JSONObject json;
    private View target;// 需要被弹出popwindow的那个view
    private CommonUtils cu;

    public SpinerPopWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The list view already exists because init runs in the constructor, so this can be called at
     * any time after construction, but it must come before the popup is shown so the height is
     * set.
     */
    public void setAdatper(ParentAdpater adapter) {
         this.mAdapter = adapter;
         mListView.setAdapter(mAdapter);
         setWindowHeight();
    }

    private void init() {
        cu = CommonUtils.newInstance(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key and touch focus away from the activity while it
        // is open.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置背景图片
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        update();
        /**消除popwindow后的黑边 */
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
				// This cast throws a ClassCastException on dismiss if the popup was built with a
				// context that is not an Activity.
				WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

    }

//     动态根据item和内容的数量改变
    private void setWindowHeight() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // getDimension returns pixels, so with a 48px row and a 1920px display the cap is 960: 25
        // items (1200) get height 960, while 10 items (480) get WRAP_CONTENT.
        if(mAdapter.getCount()*mContext.getResources().getDimension(R.dimen.item_min_height)>height/2){
        	setHeight(height/2);
        }else{
        	setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
    public void setType(int cbType){
    	this.cbType = cbType;
    }
    /**
     * The target is handed back unchanged on every click, so one popup can serve several views if
     * the caller swaps it before each show.
     */
    public void setTargetView(View target){
    	this.target = target;
    }
    public View getTargetView(){
    	return target;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Without a listener the tap is only logged, yet the popup still dismisses below.
    	if(null == callback){
    		Log.e(TAG, "请设置cb");
    	}else{
    		callback.onListViewItemClick(target,mAdapter.getItem(position),position);
    	}
        dismiss();

    }
    public void getValue(){
    }

    public void setOnListViewListListener(ICustomCallBack.onListViewItemClickListener cb){
    	this.callback = cb;
    }

}
