/*
 * Builds form parameters for server requests and hands them to a JSONRequestTask, which delivers
 * its completion, with the token, to the caller cast to AsyncTaskCompleteListener. Each public
 * method first replaces null map values with empty strings, then copies the map into name-value
 * pairs. The sendHTData2Server variants add the device model, system version, IMEI as SignCS and
 * the saved Mid and GUID. SetRecvJJCompany and OperateMyGongYingShang add only SignCS and GUID,
 * and getWare adds nothing. One shared instance holds HandInfo statically and keeps the
 * SharedPreUtil set by the latest call.
 */
package com.lorrarel.www.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HTTPRequestHelper {
    private static final String ORDERBY = "ORDERBY";
    /**
     * Static and set only when the instance is first created, so whichever getter runs first
     * decides where it comes from.
     */
    private static HandInfo handInfo;
    private SharedPreUtil spu;
    private static HTTPRequestHelper httpRequestHelper = null;
    public static String loginToken = "Login";
    public static String loadDataToken = "LoadData";

    /**
     * The context matters only on the first call; its application object is cast to HandInfo.
     */
    public static synchronized HTTPRequestHelper getHTTPRequestHelper(Context context) {
        if (null == httpRequestHelper) {
            httpRequestHelper = new HTTPRequestHelper();
            handInfo = (HandInfo) context.getApplicationContext();
        }
        return httpRequestHelper;
    }

    public static synchronized HTTPRequestHelper getHTTPRequestHelper() {
        if (null == httpRequestHelper) {
            httpRequestHelper = new HTTPRequestHelper();
            handInfo = HandInfo.getInstance();
        }
        return httpRequestHelper;
    }

    private void getUserBaseInfo(Map<String, Object> map, List<NameValuePair> nameValuePairs, Context ac) {
        String IMEI;
        if (handInfo.getAppMode().equals("2")) {
            IMEI = handInfo.getIMEI();
        } else {
            IMEI = handInfo.getIMEI();
        }
        String SystemTypeString = handInfo.getMobileModel();
        String SystemVersion = handInfo.getSystemVersion();
        // Relies on spu having been assigned by the calling public method.
        PermanentSavedObject pso = (PermanentSavedObject) spu.getInfo("info_user");
        nameValuePairs.add(new BasicNameValuePair("SystemTypeString", SystemTypeString));
        nameValuePairs.add(new BasicNameValuePair("SystemVersion", SystemVersion));
        nameValuePairs.add(new BasicNameValuePair("SignCS", IMEI));
        if (pso != null) {
            // A Mid supplied by the caller wins; the saved one is added only when the map lacks
            // it.
            if (!map.containsKey("Mid"))
                nameValuePairs.add(new BasicNameValuePair("Mid", pso.getUser().getMid()));
            // Unlike Mid, GUID is added without checking the map.
            nameValuePairs.add(new BasicNameValuePair("GUID", pso.getGUID()));
        }
    }

    private void sendData2Interface2(Object fragment, List<NameValuePair> nameValuePairs, String Token, String url) {
        // The cast throws ClassCastException unless the fragment implements
        // AsyncTaskCompleteListener.
        JSONRequestTask jrt = new JSONRequestTask((AsyncTaskCompleteListener) fragment, url, Token);
        jrt.execute(nameValuePairs);
    }

    private void sendData2Interface(Object ac, List<NameValuePair> nameValuePairs, String Token, String url) {
        // The object passed in must implement AsyncTaskCompleteListener for this cast to succeed.
        JSONRequestTask jrt = new JSONRequestTask((AsyncTaskCompleteListener) ac, url, Token, null);
        jrt.execute(nameValuePairs);
    }

    public void getWare(Fragment fragment, String Token, Map<String, Object> map, String url) {
        map = guolvNull(map);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Values are cast to String, so each must already be a String; nulls have become empty
            // strings by now.
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), (String) entry.getValue()));
        }
        sendData2Interface2(fragment, nameValuePairs, Token, url);
    }

    /**
     * Sends the map plus SignCS and GUID, without the model, version or Mid.
     */
    public void SetRecvJJCompany(Activity ac, String Token, Map<String, Object> map, String url) {
        map = guolvNull(map);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), (String) entry.getValue()));
        }
        String IMEI = handInfo.getIMEI();
        nameValuePairs.add(new BasicNameValuePair("SignCS", IMEI));
        // Assigns the shared spu, which later calls reuse until they set their own.
        spu = SharedPreUtil.newInstance(ac);
        PermanentSavedObject pso = (PermanentSavedObject) spu.getInfo("info_user");
        // Requires saved user info, or this throws NullPointerException.
        nameValuePairs.add(new BasicNameValuePair("GUID", pso.getGUID()));
        sendData2Interface(ac, nameValuePairs, Token, url);
    }

    public void OperateMyGongYingShang(Activity ac, String Token, Map<String, Object> map, String url) {
        map = guolvNull(map);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Concatenation accepts any value type, unlike the String cast in SetRecvJJCompany.
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() + ""));
        }
        String IMEI = handInfo.getIMEI();
        nameValuePairs.add(new BasicNameValuePair("SignCS", IMEI));
        spu = SharedPreUtil.newInstance(ac);
        PermanentSavedObject pso = (PermanentSavedObject) spu.getInfo("info_user");
        // Like SetRecvJJCompany, this needs saved user info.
        nameValuePairs.add(new BasicNameValuePair("GUID", pso.getGUID()));
        sendData2Interface(ac, nameValuePairs, Token, url);
    }

    public void sendHTData2Server(Context ac, String Token, Map<String, Object> map, String url) {
        map = guolvNull(map);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // toString() accepts any type; no value is null after guolvNull.
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
        }
        // Must come before getUserBaseInfo, which reads spu.
        spu = SharedPreUtil.newInstance(ac);
        getUserBaseInfo(map, nameValuePairs, ac);
        sendData2Interface(ac, nameValuePairs, Token, url);
    }

    public void sendHTData2Server(Fragment fragment, String Token, Map<String, Object> map, String url) {
        map = guolvNull(map);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() + ""));
        }
        // Preferences come from the fragment's host activity.
        spu = SharedPreUtil.newInstance(fragment.getActivity());
        getUserBaseInfo(map, nameValuePairs, fragment.getActivity());
        sendData2Interface2(fragment, nameValuePairs, Token, url);
    }

    /**
     * 将map中的空值转成空字符串
     */
    private Map<String, Object> guolvNull(Map<String, Object> map) {
        // Edits the caller's map in place through Entry.setValue and returns that same map:
        // {a=null, b=x} becomes {a="", b=x}.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return map;
    }

}
