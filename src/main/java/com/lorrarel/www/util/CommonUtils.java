/*
 * Gathers helpers used across the app: dp conversion, network state, view inflation, null-safe
 * reading of tags and text, toggling form editability, conversions between Maps, JSONObjects,
 * JSONArrays and Lists, GZIP round trips and version checks. Static methods need no instance,
 * while instance methods are reached through newInstance, which builds the single object once
 * under the class lock. getFileFromServer and installApk can be chained: the first writes
 * update.apk in the external cache and returns that File, and the second hands it to the package
 * installer.
 */
package com.lorrarel.www.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装的一些公共方法
 * <p>
 * Process-wide singleton; the application context of the first Context passed is kept and
 * later ones (null included) are ignored. Views made by CreateViewByInflater use that context.
 */
public class CommonUtils {

    private static final String CHARSET = "UTF-8";
    /**
     * Created on first use; the synchronized factory makes concurrent first calls still build only
     * one.
     */
    private static CommonUtils cu;
    private Context cxt;

    private CommonUtils(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity
        // beyond its life; a null context throws here on first creation.
        cxt = context.getApplicationContext();
    }

    public static synchronized CommonUtils newInstance(Context context) {
        if (cu == null) {
            cu = new CommonUtils(context);
        }
        return cu;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 is 27.5
        // plus 0.5, giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从服务器下载APK，用进度条显示下载进度
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(5000);
        // The maximum is the byte count the server reports, and the loop below reports bytes
        // written, so both are in bytes.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        // Every download overwrites the same update.apk in the app's external cache directory.
        File file = new File(HandInfo.getAppContext().getExternalCacheDir(), "update.apk");
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        // An IOException while reading or writing propagates to the caller.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        conn.disconnect();
        return file;
    }

    /**
     * 当前网络状态：-1无网络，0移动网络，1无线网络（NetworkInfo.getType()）
     */
    public int getNetWorkState(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // Returns the platform type constant, such as TYPE_MOBILE (0) or TYPE_WIFI (1); other
            // network types return their own values.
            return netInfo.getType();
        }
        return -1;
    }

    /**
     * 加载布局，root只提供LayoutParams，不会把view加入root
     */
    public View CreateViewByInflater(int layoutId, ViewGroup root) {
        // Inflates with the application context, so theme attributes come from the application
        // theme rather than an Activity's.
        return LayoutInflater.from(cxt).inflate(layoutId, root, false);
    }

    /**
     * view的tag，view或tag为null时返回""；单选组取其选中按钮的tag
     */
    public String filterNullTagView(View v) {
        if (v instanceof RadioGroup) {
            // With nothing checked the id is -1, no view is found, and "" is returned.
            v = v.findViewById(((RadioGroup) v).getCheckedRadioButtonId());
        }
        if (v == null || v.getTag() == null) {
            return "";
        }
        return v.getTag().toString();
    }

    /**
     * TextView的文本，为null时返回""
     */
    public String filterNullTextView(TextView tv) {
        if (tv == null || tv.getText() == null) {
            return "";
        }
        return tv.getText().toString();
    }

    /**
     * 设置vg中所有输入框和单选/复选按钮是否可编辑
     * <p>
     * Walks the children recursively: EditTexts go through setEidtbleBackGroud and compound
     * buttons are enabled or disabled. Other views are left as they are.
     */
    public void setEdit(ViewGroup vg, boolean canEdit) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof EditText) {
                setEidtbleBackGroud((EditText) child, canEdit);
            } else if (child instanceof CompoundButton) {
                child.setEnabled(canEdit);
            } else if (child instanceof ViewGroup) {
                // Recursion reaches nested layouts at any depth; other views, such as plain
                // TextViews, are left alone.
                setEdit((ViewGroup) child, canEdit);
            }
        }
    }

    /**
     * 设置是否可编辑，并切换对应的背景（可编辑为输入框背景）
     */
    public void setEidtbleBackGroud(TextView tv, boolean canEdit) {
        // Enabled state and background change together, so the look always matches whether the
        // field accepts input.
        tv.setEnabled(canEdit);
        if (canEdit) {
            tv.setBackgroundResource(R.drawable.corners_bg_gray_white);
        } else {
            tv.setBackgroundResource(R.drawable.corners_bg_white_white);
        }
    }

    /**
     * map转成[{"ID":key,"value":value},...]，按key排序
     */
    public JSONArray map2JsonArr(Map<String, String> map) throws JSONException, UnsupportedEncodingException {
        JSONArray arr = new JSONArray();
        // Entries come out in sortMapByKey order; the keys "10", "2" and "a" give 2, 10, a.
        for (Map.Entry<String, String> entry : sortMapByKey(map).entrySet()) {
            JSONObject json = new JSONObject();
            json.put("ID", entry.getKey());
            json.put("value", entry.getValue());
            arr.put(json);
        }
        return arr;
    }

    /**
     * JSONObject转成map，嵌套的对象取其JSON文本
     */
    public Map<String, String> json2Map(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString turns non-string values into their text, so 5 becomes "5".
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * 按key排序，数字key按数值排序
     */
    public Map<String, String> sortMapByKey(Map<String, String> map) {
        // Integer keys compare by value, so "9" comes before "10"; when either key is not an
        // integer, plain string order is used. Keys with the same integer value, such as "01" and
        // "1", count as one key, and only one entry survives.
        Map<String, String> sortMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                try {
                    return Integer.valueOf(s1).compareTo(Integer.valueOf(s2));
                } catch (NumberFormatException e) {
                    return s1.compareTo(s2);
                }
            }
        });
        // A new map is returned, and the input map is left unchanged.
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * {id:name,...}转成[{"ID":id,"NAME":name},...]
     */
    public JSONArray json2JsonArr(JSONObject json) throws JSONException {
        JSONArray arr = new JSONArray();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject obj = new JSONObject();
            obj.put("ID", key);
            // Order follows the JSONObject's key iteration, with no sorting.
            obj.put("NAME", json.getString(key));
            arr.put(obj);
        }
        return arr;
    }

    /**
     * 火车站/码头名称数组转成[{"ID":序号,"DHName":名称},...]，跳过空的名称
     * <p>
     * The names are the member's registered station (or wharf) slots, Base64 as sent; an empty
     * result means none is registered.
     */
    public JSONArray getKay_Value_Arr(JSONArray arr) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arr.length(); i++) {
            String name = arr.getString(i);
            // The original index is kept as ID, so gaps remain: ["A","","B"] gives IDs 0 and 2.
            if (!"".equals(name)) {
                JSONObject json = new JSONObject();
                json.put("ID", i + "");
                json.put("DHName", name);
                result.put(json);
            }
        }
        return result;
    }

    /**
     * JSONArray转成List，元素是数组里原来的JSONObject
     */
    public List<JSONObject> jsonArr2List(JSONArray arr) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < arr.length(); i++) {
            // getJSONObject throws if any element is not a JSON object.
            list.add(arr.getJSONObject(i));
        }
        return list;
    }

    public JSONArray list2JsonArr(List<JSONObject> list) {
        JSONArray arr = new JSONArray();
        // Objects are added by reference, so later edits to them show in both the list and the
        // array.
        for (JSONObject json : list) {
            arr.put(json);
        }
        return arr;
    }

    public List<String> jsonArr2stringList(JSONArray arr) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            // Elements that are not strings turn into their text.
            list.add(arr.getString(i));
        }
        return list;
    }

    /**
     * 用sep连接，如 5,9
     */
    public String list2String(List<String> list, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items: ["5","9"] with "," gives "5,9", and an empty
            // list gives "".
            if (i > 0) {
                sb.append(sep);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 隐藏软键盘
     */
    public void hideInput(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token is used, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 解压（GZIP）成文本，与compress对应；出错时返回""
     */
    public String unzipString(byte[] data) {
        String str = "";
        try {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            gis.close();
            // The bytes are decoded as UTF-8, matching the charset compress encodes with.
            str = baos.toString(CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 压缩（GZIP）文本，与unzipString对应
     */
    public byte[] compress(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(str.getBytes(CHARSET));
        // Closing the GZIP stream writes its trailer, so the bytes are complete only after close.
        gos.close();
        return baos.toByteArray();
    }

    /**
     * 当前版本名
     */
    public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * 版本相同返回true（无需升级）; a missing latest version throws, so the caller reports that the
     * update information could not be had.
     */
    public boolean CompareInfo(String currentVersion, String lastVersion) {
        // An exact string match only: "1.10" against "1.9" simply counts as different, with no
        // ordering of versions.
        return lastVersion.equals(currentVersion);
    }

    /**
     * 安装APK
     */
    public void installApk(File file, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
