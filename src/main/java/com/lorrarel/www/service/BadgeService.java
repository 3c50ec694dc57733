/*
 * Background service that keeps the launcher icon badge in step with a count fetched from the
 * server. Each start command rebuilds its helpers and requests the count at once when a GUID is
 * set. It then posts a runnable on a Handler that repeats the request every minute until the
 * service is destroyed. Requests go through the shared HTTP helper with this service as listener,
 * so the reply arrives in onTaskComplete, which sums five counters and applies the total as the
 * badge.
 */
package com.lorrarel.www.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.HTTPRequestHelper;
import com.lorrarel.www.util.SharedPreUtil;

import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeService extends BaseService implements AsyncTaskCompleteListener<JSONObject> {
    private static final String TAG = "BadgeService";
    private static final String TOKEN_GETNUM = "getnum";
    /**
     * 60,000 ms between polls.
     */
    private static final int UPDATE_TIME = 1000 * 60 * 1; //一分钟

    private HandInfo handInfo;
    protected HashMap<String, Object> params;
    protected PermanentSavedObject permanentSavedObject;
    protected SharedPreUtil spu;

    protected HTTPRequestHelper httpRequestHelper = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "BadgeService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "BadgeService onStartCommand!");
        init();
        // Skips the request while the GUID is empty; the repeat is still scheduled below, so
        // polling picks up once a GUID is set.
        if(!"".equals(handInfo.getGUID())){
            getNum();
        }
        // Starts the polling loop; the runnable then reschedules itself.
        handler.postDelayed(runnable, UPDATE_TIME);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化handInfo,params,spu,httpRequestHelper
     */
    private void init() {
        handInfo = HandInfo.getInstance();
        params = new HashMap<>();
        spu = SharedPreUtil.newInstance(this);
        httpRequestHelper = HTTPRequestHelper.getHTTPRequestHelper();
    }

    private void getNum() {
        // params is reused across polls, so it is cleared to drop a ZoneMid left from an earlier
        // request.
        params.clear();
        params.put("action", "GetNeedOperateBizNum");
        // ZoneMid is only sent in mode "4".
        if(handInfo.getMode().equals("4")){
            params.put("ZoneMid", handInfo.getZoneMid());

        }
        params.put("GUID",handInfo.getGUID());
        // The token tags the reply so onTaskComplete can recognise it; the result comes back to
        // this service as the AsyncTaskCompleteListener.
        httpRequestHelper.sendHTData2Server(this, TOKEN_GETNUM, params, "ORDERBY");
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll so the runnable stops rescheduling once the service ends.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void onTaskComplete(JSONObject Result, String token) {
        try {
            // Only replies marked Success "1" update the badge; a null result or any other status
            // leaves it unchanged.
            if (Result != null && Result.getString("Success").equals("1")) {
                if (token.equals(TOKEN_GETNUM)) {
                    String Num1 = Result.getString("Num1");
                    String Num2 = Result.getString("Num2");
                    String Num3 = Result.getString("Num3");
                    String Num4 = Result.getString("Num4");
                    String Num5 = Result.getString("Num5");
                    // Each count must parse as an integer. Example: counts 1, 0, 2, 0 and 3 give a
                    // badge of 6.
                    int Num = Integer.parseInt(Num1) + Integer.parseInt(Num2) + Integer.parseInt(Num3) + Integer.parseInt(Num4) + Integer.parseInt(Num5);
                    Log.e(TAG, "num=======" + Num);
                    //设置角标
                    initBadger(Num);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created along with the service, so its callbacks run on the thread that built the service.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // handler自带方法实现定时器
            if(!"".equals(handInfo.getGUID())){
                getNum();
            }
            // Reschedules itself one interval later, which forms the repeating timer.
            handler.postDelayed(this, UPDATE_TIME);
        }
    };

    private void initBadger(int num) {

        // applyCount reports whether the launcher accepted the count.
        boolean success = ShortcutBadger.applyCount(this, num);
        Log.e(TAG, "Set count=" + num + ", success=" + success);
    }

}
