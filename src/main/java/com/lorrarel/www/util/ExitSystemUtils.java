/*
 * Handles the back key for an activity. It pops a fragment when the back stack has one, otherwise
 * finishes the current activity. On MainActivity it needs two presses within two seconds before it
 * notifies the registered exit listener. A single lazily created instance is shared, so the press
 * timestamps and the remembered activity name persist across activities.
 */
package com.lorrarel.www.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorrarel.www.interfaces.ICustomCallBack;

import java.util.List;

public class ExitSystemUtils {

    private static ExitSystemUtils esu;
    /**
     * Time of the last press on MainActivity; it starts at 0, so the first press always shows the
     * toast.
     */
    private long exitTime;
    /**
     * Static name of the activity recorded for finishing, set back to null right after finishing
     * it.
     */
    private static String lastActivty = null;
    /**
     * Time at which lastActivty was last recorded.
     */
    private long firstExitTime;

    private final static String TAG = "ExitSystemUtils";

    private ICustomCallBack.onExitSuccessListener listener;

    private ExitSystemUtils() {
    }

    public static ExitSystemUtils newInstance() {
        if (esu == null) {
            esu = new ExitSystemUtils();
        }
        return esu;
    }

    public void setOnExitListener(ICustomCallBack.onExitSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * 处理返回事件，如果堆栈中有fragment，在back，如果没有，退出
     */
    public void backOrExit(final Activity context) {
        Log.e("点击返回", "返回");
        // Counts the framework FragmentManager's back stack.
        int count = context.getFragmentManager().getBackStackEntryCount();
        Log.e("当前含有的fragment个数:", count + "");
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                Log.e("baseac", "当前的fragment" + context.getFragmentManager().getBackStackEntryAt(i).getName());
            }
            //popBackStack参数，若传一个字符串，代表pop出该fragment，若传null，pop出当前，返回上一个fragment；
            context.getFragmentManager().popBackStack();
        } else {
            isTopAc(context);
        }
    }

    private void isTopAc(final Activity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list holds at most one task, the one in front.
        List<RunningTaskInfo> task = am.getRunningTasks(1);
        RunningTaskInfo ti = task.get(0);
        // 获取当前activity的名字
        String runningActivity = ti.topActivity.getClassName();
        Log.e(TAG, "当前ac名称:" + runningActivity);

        // 打印上一次记录的activity名字
        Log.e("第二个ac名称", lastActivty + "");

        // Compared against the top activity's fully qualified class name.
        if (runningActivity.equals("com.lorrarel.www.activity.MainActivity")) {
            exit(context);
        } else {
            //当前activity与记录的不同时，若距上次记录超过2000毫秒则重新记录，然后结束当前activity
            if (!runningActivity.equals(lastActivty)) {
                if ((System.currentTimeMillis() - firstExitTime) > 2000) {
                    lastActivty = runningActivity;
                    firstExitTime = System.currentTimeMillis();
                    Log.e(TAG, "上一个ac名称3:" + lastActivty);
                }
                if (lastActivty != null) {
                    context.finish();
                    lastActivty = null;
                }
            }
        }
    }

    /**
     * 退出整个程序
     */
    private void exit(Activity context) {
        // Example: presses at t=0 and t=1500 ms exit. A press at t=2500 ms after that first one
        // instead shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(context.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            if (listener != null) {
                listener.onExit();
            } else {
                Log.e(TAG, "事件没有绑定");
            }
        }
    }

}
