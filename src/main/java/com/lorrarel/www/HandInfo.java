/*
 * Application subclass that, on process start, records itself as the singleton, caches the
 * application context, reads the network state, fills in device identity and app configuration,
 * and registers a receiver for connectivity changes. Other code reaches this state through
 * getInstance() or getAppContext(). It also stores a logged-in user: initUserInfo parses a server
 * JSON reply into a User and serializes it, with its GUID and save date, to a private file.
 * loadUserInfoFromFile reads that object back and restores the user only if it is younger than
 * validTime. initSystemInfo writes either a successful JSON reply or the bundled default asset to
 * the config file.
 */
package com.lorrarel.www;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.lorrarel.www.broadcast.NetBroadcastReceiver;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.User;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.SharedPreUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供系统初始化数据，维护活动进程ACTIVITY_LIST,判断网络连接，提供网络连接状态
 */
public class HandInfo extends Application {

    /**
     * Private-storage file names: configFile receives the system JSON from initSystemInfo,
     * defaultDataFile is read from the APK assets as the fallback, and permanentObjectFileString
     * holds the serialized PermanentSavedObject.
     */
    public static String configFile = "config.dat";// 配置文件名字
    public static String defaultDataFile = "default.dat";// default文件名字
    public static String permanentObjectFileString = "permanent_object.dat";

    /**
     * Set by init() during onCreate, so getInstance() returns null if it is called before the
     * application object is created.
     */
    private static HandInfo singleton;

    /**
     * Set from the server's ErrorType in initUserInfo ("1" gives true) or restored from the saved
     * object, and written back into each saved object.
     */
    private Boolean outOfDateFlag = false;

    // 常量设置
    public static final String SHARE_LOGIN_TAG = "STEELHOME_LOGIN_TAG";
    public static final String KEY_XHBAURL = "xhbjurl";
    public static final String KEY_APPURL = "appurl";
    /**
     * Values for Mode; initMode picks APPTYPE_ZONE whenever a member code is configured, otherwise
     * the AppType property.
     */
    public static final String APPTYPE_ISEC = "1";
    public static final String APPTYPE_DZWZW = "2";
    public static final String APPTYPE_CCM = "3";
    public static final String APPTYPE_ZONE = "4";
    // AppType应用类型
    // ZoneMid会员编码

    public static final String APPMODE_DEV = "0";// 开发环境
    public static final String APPMODE_TEST = "1";// 部署环境
    public static final String APPMODE_CONFIRM = "2";// 验收测试环境

    public static final String PHONETYPE_PHONE = "1";// 手机
    public static final String PHONETYPE_PAD = "2";// 平板


    /**
     * Filled by initDeviceInfo from the properties helper; they keep these initial values until
     * onCreate has run.
     */
    private String Mode = null; // 应用类型
    private String zoneMid = "";// 会员编码
    private String AppMode = null;// 应用程序开发模式 0开发 1部署 2验收测试
    private String PhoneType = null;// 手机类型 1手机 2平板

    public void setGUID(String gUID) {
        GUID = gUID;
    }

    public String getGUID() {
        return GUID;
    }

    private String GUID = null;

    public String getPhoneType() {
        return PhoneType;
    }

    public void setPhoneType(String phoneType) {
        PhoneType = phoneType;
    }

    /**
     * Application context cached by init(); static so that getAppContext() works without an
     * instance.
     */
    private static Context context;
    public static ArrayList<String[]> purchaseItems;
    public static ArrayList<String[]> resTypeList;
    /**
     * Shared static list of activities; nothing in this class adds or removes entries.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int indexOfSmsCenter;
    public static int indexOfNotificationCenter;
    private static String TAG = "HandInfoApplication";
    public static boolean isFirst = true;

    private PropertiesUtils pu;
    private SharedPreUtil spu;
    private CommonUtils cu;
    public String getMode() {
        return Mode;
    }

    public String getAppMode() {
        return AppMode;
    }

    public String getZoneMid() {
        return zoneMid;
    }

    public void setMode(String mode) {
        this.Mode = mode;
    }

    /**
     * Network state code from CommonUtils.getNetWorkState at startup; other code can overwrite it
     * through setNetFlag.
     */
    private int netState;

    public PermanentSavedObject getPermanet() {
        return permanet;
    }

    public void setPermanet(PermanentSavedObject permanet) {
        this.permanet = permanet;
    }

    private PermanentSavedObject permanet;

    public static HandInfo getInstance() {
        return singleton;
    }

    // true表示已连接，false表示未连接
    private Boolean networkFlag;
    // 加载系统初始化数据成功标识
    private Boolean loadSystemDataSucceed = false;
    // 当前登录用户
    private User user;

    /**
     * Registered once in initBroadCast and unregistered in onTerminate.
     */
    private NetBroadcastReceiver receiver;

    /**
     * Holds the telephony device id, or a UUID derived from ANDROID_ID and the Wi-Fi MAC when that
     * id is unavailable.
     */
    private String IMEI;
    private String mobileModel;
    private String systemVersion;



    /**
     * Order matters: init() must run first, because initDeviceInfo reads through the pu and spu
     * helpers it creates.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        // 在此初始化数据
        init();

        initDeviceInfo();
        init_acMap();
        initBroadCast();


    }

    private void init() {
        singleton = this;
        // 初始化全局变量
        context = getApplicationContext();
        cu = CommonUtils.newInstance(this);
        // checkNet calls through cu, so cu must be created on the line before.
        checkNet();
        pu= PropertiesUtils.newInstance(this);
        spu = SharedPreUtil.newInstance(this);


    }

    private void checkNet() {
        netState = cu.getNetWorkState(this);
    }

    public int getNetFlag() {
        return netState;
    }

    public void setNetFlag(int flag){
        netState=flag;
    }

    private void init_acMap() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Pairs with the registerReceiver call in initBroadCast.
        unregisterReceiver(receiver);
    }

    /**
     * 从文件读取保存的用户对象，保存时间在有效期内则直接初始化user对象
     */
    public void loadUserInfoFromFile() {

        FileInputStream fis;
        ObjectInputStream is;
        User user_one = null;
        // Maximum age the saved object may have for the user to be restored, compared against the
        // difference of Date.getTime() values, which are milliseconds.
        Long validTime = (long) 8;

        try {
            fis = context.openFileInput(permanentObjectFileString);
            is = new ObjectInputStream(fis);
            PermanentSavedObject permanentSavedObject;
            permanentSavedObject = (PermanentSavedObject) is.readObject();
            // 将permanentSavedObject赋值给permanet
            this.setPermanet(permanentSavedObject);
            if (permanentSavedObject != null) {
                // 比较系统日期和存文件日期
                Date nowDate = new Date();
                Date date = permanentSavedObject.getSaveDate();
                // Logs the result of the same expiry test used by the if below.
                Log.e("handinfo", (nowDate.getTime() - date.getTime() < validTime) + "");
                // Example: saved at time T and read at T+5 gives 5 < 8, so the user and
                // out-of-date flag are restored. At T+8 or later nothing is restored and user
                // keeps its prior value.
                if (nowDate.getTime() - date.getTime() < validTime) {
                    Log.i(TAG, "load user info from file");
                    user_one = permanentSavedObject.getUser();
                    this.setUser(user_one);
                    this.setOutOfDateFlag(permanentSavedObject.getOutOfDate());


                }
            }
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户对象
     */
    public void saveUserInfo(PermanentSavedObject permanentSavedObject) {
        FileOutputStream fos;
        ObjectOutputStream os;
        try {
            // MODE_PRIVATE truncates and rewrites the file, so only the most recently saved object
            // survives.
            fos = context.openFileOutput(permanentObjectFileString, Activity.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(permanentSavedObject);
            os.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }

    private void initBroadCast() {
        // Guard so that at most one receiver is registered per instance.
        if (receiver == null) {
            // 初始化注册广播
            IntentFilter mFilter = new IntentFilter();
            receiver = new NetBroadcastReceiver();

            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, mFilter);

            // receiver already holds this object, so this assignment leaves the field unchanged.
            setBroadcastReceiver(receiver);
        }
    }

    public void setBroadcastReceiver(NetBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public NetBroadcastReceiver getBroadcastReceiver() {
        return receiver;
    }

    private void initDeviceInfo() {

        // 获取设备唯一标识
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            IMEI = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone-state permission (and for every ordinary app from SDK 29 on) the
            // device id is refused; the fallback below is used instead.
        }
        // Fallback when the device id is refused or empty. Concatenating with "" turns a null
        // ANDROID_ID into the text "null" before it is hashed.
        if (IMEI == null || "".equals(IMEI)) {
            WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInf = wifiMan.getConnectionInfo();

            String macAddr = wifiInf.getMacAddress();
            String androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // Each int hash is sign-extended to a long, so a negative hash fills the upper 32 bits
            // of its half of the UUID with ones.
            UUID deviceUuid = new UUID(androidId.hashCode(), macAddr.hashCode());
            IMEI = deviceUuid.toString();
        }

        mobileModel = android.os.Build.MODEL;
        systemVersion = android.os.Build.VERSION.RELEASE;


        // GUID comes from the object stored under "info_user" by SharedPreUtil, not from the
        // permanent_object.dat file used by loadUserInfoFromFile.
        PermanentSavedObject obj = (PermanentSavedObject) spu.getInfo("info_user");
        if (obj != null) {
            GUID = obj.getGUID();
        }

        // Appending "" converts the property to a String, so zoneMid is never null here.
        zoneMid =pu.getProperty("ZoneMid") + "";
        AppMode = pu.getProperty("AppMode");
        PhoneType = pu.getProperty("PhoneType");

        // Must run after zoneMid is read above, since it decides Mode from it.
        initMode();

    }

    /**
     * 初始应用模式
     */
    private void initMode() {
        // Empty or "-1" means no member code, so Mode comes from the AppType property; any other
        // value, e.g. "1001", selects APPTYPE_ZONE ("4").
        if ((zoneMid == null) || ("".equals(zoneMid)) || ("-1".equals(zoneMid))) {
            setMode(pu.getProperty("AppType"));
        } else {
            setMode(APPTYPE_ZONE);
        }
    }

    // 返回appContext
    public static Context getAppContext() {
        return context;
    }

    public User getUser_2() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Boolean getNetworkFlag() {
        return networkFlag;
    }

    public void setNetworkFlag(Boolean networkFlag) {
        this.networkFlag = networkFlag;
    }

    public Boolean getOutOfDateFlag() {
        return outOfDateFlag;
    }

    public void setOutOfDateFlag(Boolean outOfDateFlag) {
        this.outOfDateFlag = outOfDateFlag;
    }

    public Boolean getLoadSystemDataSucceed() {
        return loadSystemDataSucceed;
    }

    public void setLoadSystemDataSucceed(Boolean loadSystemDataSucceed) {
        this.loadSystemDataSucceed = loadSystemDataSucceed;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * 将系统相关数据保存到config.dat文件
     */

    public Boolean initSystemInfo(JSONObject jsonSrc) {
        JSONObject json = jsonSrc;
        JSONObject systemConfig;
        Boolean b;
        try {
            // With no server reply the bundled default is used. If that asset is also unreadable,
            // getFromAssets returns null and json.getString throws, which the generic catch turns
            // into false.
            if (json == null) {
                // 从asset文件中读取值
                json = getFromAssets(defaultDataFile);
            }

            String success = json.getString("Success");

            // Only a reply with Success "1" is kept, and the getSharedPreferences result is
            // discarded. Otherwise the reply is replaced by the default asset; e.g. Success "0"
            // leads to the default.dat contents being written.
            if ("1".equals(success)) {
                getSharedPreferences(SHARE_LOGIN_TAG, 0);
            } else {
                json = getFromAssets(defaultDataFile);
            }
            if (json != null) {
                systemConfig = json;

                // Overwrites configFile in private storage with the JSON text.
                FileOutputStream os = openFileOutput(configFile, Activity.MODE_PRIVATE);
                OutputStreamWriter outWriter = new OutputStreamWriter(os);
                outWriter.write(systemConfig.toString());

                outWriter.close();
                os.close();
                b = true;
            } else {
                b = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            b = false;

        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        }
        return b;

    }

    public JSONObject getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            // Line breaks are dropped and the joined text is parsed as one JSON object; any read
            // or parse error yields null.
            while ((line = bufReader.readLine()) != null)
                Result += line;

            return new JSONObject(Result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same reading as getFromAssets but from the app's private files, such as the configFile
     * written by initSystemInfo.
     */
    public JSONObject getFromFile(String fileName) {
        try {
            FileInputStream is = openFileInput(fileName);
            InputStreamReader inputReader = new InputStreamReader(is);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;

            return new JSONObject(Result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取用户信息并进行保存
     */
    public Boolean initUserInfo(JSONObject jsonSrc) {
        Boolean b;
        if (jsonSrc != null) {
            try {
                // A missing Success key throws JSONException, which is caught below and gives
                // false.
                String success = jsonSrc.getString("Success");
                String errorType = "0";
                try {
                    errorType = jsonSrc.getString("ErrorType");
                } catch (JSONException e) {
                    // 没有ErrorType时保持默认值
                }
                // Accepted when Success is "1" or ErrorType is "1"; e.g. Success "0" with
                // ErrorType "1" still builds the user and marks it out of date.
                if ("1".equals(success) || "1".equals(errorType)) {
                    String GUID = jsonSrc.getString("GUID");
                    JSONObject userObj = jsonSrc.getJSONObject("Result");

                    String comName = "";
                    try {
                        // Name fields arrive as Base64-encoded GB2312 bytes. An unsupported
                        // charset leaves the field empty, while a missing key throws JSONException
                        // and rejects the whole reply.
                        comName = new String(Base64.decode(userObj.getString("ComName"), Base64.DEFAULT), "GB2312");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    String trueName = "";
                    try {
                        trueName = new String(Base64.decode(userObj.getString("TrueName"), Base64.DEFAULT), "GB2312");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }
                    String adminName = "";
                    try {
                        adminName = new String(Base64.decode(userObj.getString("AdminName"), Base64.DEFAULT), "GB2312");
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                    }

                    User user = new User(userObj.getString("Uid"), userObj.getString("UserName"), trueName,
                            userObj.getString("Mid"), comName, userObj.getString("UserLevel"),
                            userObj.getString("MobileNumber"), userObj.getString("ExpiredDate"), adminName,
                            userObj.getString("AdminPhone"), userObj.getString("AdminMobile"));
                    this.setUser(user);
                    // Set before the saved object is built, because its constructor is passed the
                    // outOfDateFlag field.
                    this.setOutOfDateFlag("1".equals(errorType));

                    // Saved with the current time, which loadUserInfoFromFile later compares
                    // against validTime.
                    PermanentSavedObject permanentSavedObject = new PermanentSavedObject(user, GUID, new Date(), outOfDateFlag);
                    saveUserInfo(permanentSavedObject);

                    b = true;
                } else {
                    b = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                b = false;
            }

        } else {
            b = false;
        }
        return b;
    }
}
