/*
 * Shows a list of contacts fetched from the server and returns the one the user taps to the
 * calling screen. onCreate reads the "flag" extra and requests the list, and onTaskComplete fills
 * the adapter when the reply succeeds. onItemClick sends the tapped entry's raw JSON back as the
 * "json" extra. The result code is chosen by the flag.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SearchShouAndFaUserAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShouAndFaUserActivity extends BaseActivity implements AsyncTaskCompleteListener<JSONObject>, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchShouAndFaUserActivity";
    private SearchShouAndFaUserAdapter adapter;
    private ListView listView;

    /**
     * Holds the last successful "Results" array; onItemClick indexes it by list position, so it
     * must line up with the adapter's list.
     */
    private JSONArray arr = null;
    /**
     * Flag from the caller's extras; "1" and "2" select the result code in onItemClick.
     */
    private String type = null;

    private static final String TOKEN_DATA = "getdata";//获取数据标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_shoufahuo_list_layout);
        // getExtras() is used without a check, so the caller must supply extras with a "flag"
        // entry.
        type = getIntent().getExtras().getString("flag");
        init();
        getdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        initView();
    }

    private void initView() {
        tv_titleaname = (TextView) findViewById(R.id.titleaname);
        tv_titleaname.setText("联系人列表");

        listView = (ListView) findViewById(R.id.search_shoufahuo_listview);
        adapter = SearchShouAndFaUserAdapter.newInstance(this);
        listView.setOnItemClickListener(this);
        setBtn(View.GONE, View.GONE, View.VISIBLE);
    }

    /*********************************** 网络请求结束响应处理 *******************************/
    @Override
    public void onTaskComplete(JSONObject result, String token) {
        try {
            // Only a reply with Success "1" updates the list; a null or failed reply leaves it as
            // it was, with no message.
            if (result != null && result.getString("Success").equals("1")) {
                if (token.equals(TOKEN_DATA)) {
                    arr = result.getJSONArray("Results");
                    adapter.setList(arr);
                    // The adapter is attached only here, so the list shows no rows, and no clicks
                    // can reach arr, until a successful reply arrives.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getdata() {
        params.clear();
        params.put("action", "GetSubAccountList");
        params.put("Userid", "-1");
        httpRequestHelper.sendHTData2Server(this, TOKEN_DATA, params, "account");
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        try {
            Intent intent = new Intent();
            intent.putExtra("json", arr.getJSONObject(position).toString());
            // Flag "1" returns code 1003 and "2" returns 1004. Any other flag still finishes the
            // screen, but without setting a result.
            if (type.equals("1")) {
                setResult(1003, intent);
            } else if (type.equals("2")) {
                setResult(1004, intent);
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**************************************网络请求结束响应处理*******************************************************/
}
