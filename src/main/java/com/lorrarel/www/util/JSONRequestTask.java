/*
 * Sends one form-encoded POST per task on a background thread and gives the parsed JSON reply, or
 * null, to a listener. The constructor stores the listener, endpoint key and token, and takes the
 * shared PropertiesUtils. If a Context was given, a LoadingDialog is shown in onPreExecute and
 * closed in onPostExecute before the listener runs. doInBackground builds the body from the first
 * argument list, resolves the address through getUrl, posts the body and reads the whole reply.
 * The token is not sent; it is only handed back to the listener with the result.
 */
package com.lorrarel.www.util;

import android.content.Context;
import android.os.AsyncTask;

import com.lorrarel.www.HandInfo;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 向服务器发送请求，返回JSON结果
 * <p>
 * The pairs are POSTed form-encoded (UTF-8) to base + entry, where the base is the server
 * address for the app mode and the entry is the config value of the endpoint key ("data",
 * "ORDERBY", "account", "XHBA_URL"). Any failure gives a null result. The listener gets
 * onTaskComplete(result, token) on the UI thread; a cancelled task does not call back.
 */
public class JSONRequestTask extends AsyncTask<List<NameValuePair>, Void, JSONObject> {

    private static final String CHARSET = "UTF-8";
    /**
     * In milliseconds, and used for both the connect and the read timeout, so a stalled request
     * can wait up to about 30 s on each before the task ends with null.
     */
    private static final int TIMEOUT = 30000;

    private AsyncTaskCompleteListener<JSONObject> listener;
    private String urlKey;
    private String token;
    private PropertiesUtils pu;
    private LoadingDialog loadingDialog;

    public JSONRequestTask(AsyncTaskCompleteListener<JSONObject> listener, String urlKey, String token) {
        this(listener, urlKey, token, null);
    }

    /**
     * @param context 显示加载框的Context，为null时不显示
     */
    public JSONRequestTask(AsyncTaskCompleteListener<JSONObject> listener, String urlKey, String token,
            Context context) {
        this.listener = listener;
        this.urlKey = urlKey;
        this.token = token;
        // The application Context is used here, so the config loads even when no dialog Context is
        // passed.
        pu = PropertiesUtils.newInstance(HandInfo.getAppContext());
        if (context != null) {
            // Cancelling the dialog cancels this task.
            loadingDialog = new LoadingDialog(context, this);
        }
    }

    /**
     * 根据开发模式和接口名拼出请求地址
     * <p>
     * Mode "0" uses DEVURL, "1" TESTURL and "2" CONFIRMURL; any other mode leaves the base null.
     */
    static String getUrl(PropertiesUtils pu, String appMode, String urlKey) {
        String base = null;
        if (HandInfo.APPMODE_CONFIRM.equals(appMode)) {
            base = pu.getProperty("CONFIRMURL");
        } else if (HandInfo.APPMODE_TEST.equals(appMode)) {
            base = pu.getProperty("TESTURL");
        } else if (HandInfo.APPMODE_DEV.equals(appMode)) {
            base = pu.getProperty("DEVURL");
        }
        // For example, DEV mode with key "data" gives the DEVURL value directly followed by the
        // "data" value, with no separator added between them.
        return base + pu.getProperty(urlKey);
    }

    @Override
    protected void onPreExecute() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(List<NameValuePair>... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Only the first argument list is read. Each name and value is URL-encoded in UTF-8
            // and pairs are joined by '&', so ("a","x y"),("b","1") gives "a=x+y&b=1". An empty
            // list sends an empty body. A null name or value makes encode throw, which ends in a
            // null result.
            for (NameValuePair pair : params[0]) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
                        .append(URLEncoder.encode(pair.getValue(), CHARSET));
            }
            // The bytes are built before connecting so their exact length is known for the
            // fixed-length streaming mode set below.
            byte[] data = body.toString().getBytes(CHARSET);

            URL url = new URL(getUrl(pu, HandInfo.getInstance().getAppMode(), urlKey));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            os.write(data);
            os.close();

            // An error status (400 or above) makes getInputStream throw, so such replies also end
            // in null. Joining lines without their breaks does not change the parsed JSON.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), CHARSET));
            StringBuilder reply = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                reply.append(line);
            }
            reader.close();
            // A reply that is a JSON array or not JSON throws here and gives null.
            return new JSONObject(reply.toString());
        } catch (Exception e) {
            // 连接失败、服务器出错或返回的不是JSON
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, so the connection is released either way.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (loadingDialog != null) {
            // The dialog is closed before the listener runs, whatever the result, so the listener
            // must handle a null result itself.
            loadingDialog.cancel();
        }
        listener.onTaskComplete(result, token);
    }
}
