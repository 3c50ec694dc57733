/*
 * A warehouse picker: it loads a list from the server when opened with an empty search condition.
 * It reloads whenever Enter or Search is pressed in the search field. onTaskComplete swaps in each
 * successful "Results" array. A tap decodes the chosen warehouse's name, city and address, returns
 * them with its ID under result code 1002, and closes the screen.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SearchWareAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索仓库
 */
public class SearchWareActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AsyncTaskCompleteListener<JSONObject>, AdapterView.OnItemClickListener {
    private static final String TAG = "SearchWareActivity";
    private SearchWareAdapter adapter;
    private ListView listView;
    private EditText et_searchNo;
    private Button btn_clear;
    /**
     * Last search text sent; starts empty so the first request in onCreate has no condition.
     */
    private String search = "";

    /**
     * Last successful results; onItemClick reads the tapped row from it by position, so it must
     * match what the adapter shows.
     */
    private JSONArray arr = null;

    private static final String TOKEN_DATA = "getdata";//获取数据
    private static final String SEARCH_DATA = "search_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_ware_list_layout);
        init();
        getdata(search);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.search_ware_listview);
        et_searchNo = (EditText) findViewById(R.id.id_search_ware_Info);
        btn_clear = (Button) findViewById(R.id.search_clear);
        btn_clear.setOnClickListener(this);
        et_searchNo.setOnKeyListener(this);
        adapter = SearchWareAdapter.newInstance(this);
        listView.setOnItemClickListener(this);
    }

    /*********************************** 网络请求结束响应处理 *******************************/
    @Override
    public void onTaskComplete(JSONObject result, String token) {
        try {
            // A null or unsuccessful reply keeps the previous list on screen. Each successful
            // reply re-attaches the adapter with the new array.
            if (result != null && result.getString("Success").equals("1")) {
                if (token.equals(TOKEN_DATA)) {
                    arr = result.getJSONArray("Results");
                    adapter.setList(arr);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every search, including the first empty one, goes through this method with the same token,
     * so all replies are handled by the same branch.
     */
    private void getdata(String search) {
        params.clear();
        params.put("action", "ZgdzwzGetWare");
        params.put("SearchCondiction", search);
        httpRequestHelper.sendHTData2Server(this, TOKEN_DATA, params, "ORDERBY");
    }


    /**
     * The clear button only empties the field; the list is not reloaded until the next Enter or
     * Search key.
     */
    @Override
    public void onClick(View v) {
        et_searchNo.setText("");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on ACTION_DOWN sends one request per key press rather than another on key
        // release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                // Prefixing "" turns the Editable into a String. Typing "abc" and pressing Enter
                // sends "abc" as SearchCondiction.
                search = "" + et_searchNo.getText();
                getdata(search);
            }
        }
        // Returning false lets the key event continue to the field's default handling after the
        // search is sent.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        try {
            Intent intent = new Intent();
            JSONObject json = arr.getJSONObject(position);
            // Name, city and address are decoded with wu before being returned; the ID is passed
            // back as the raw string from the JSON.
            String WareName = wu.decode2String(json.getString("WareName"));
            String City = wu.decode2String(json.getString("City"));
            String Address = wu.decode2String(json.getString("Address"));
            String ID = json.getString("ID");

            intent.putExtra("WareName", WareName);
            intent.putExtra("City", City);
            intent.putExtra("Address", Address);
            intent.putExtra("ID", ID);
            // Result code 1002 together with these four extras is what the calling screen
            // receives; a JSON or decoding error skips both setResult and finish, so the screen
            // stays open.
            setResult(1002, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**************************************网络请求结束响应处理*******************************************************/

}
