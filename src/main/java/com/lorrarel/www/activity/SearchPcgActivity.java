/*
 * Shows a list of product-name, material and spec keys and returns the one the user taps to the
 * screen that started it. init() binds the adapter to the JSONArray read from
 * FaBuResDetailsFragment.arr, so that static field must be filled before this activity starts.
 * onItemClick then reads the kname of the row at the tapped position, decodes it and sends it back
 * in the "search" extra before finishing.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SearchPcgAdapter;
import com.lorrarel.www.fragment.FaBuResDetailsFragment;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择品名/材质/规格
 * The list is the GetBizKeyResult reply that FaBuResDetailsFragment leaves in its static arr
 * before starting this screen; nothing is requested here.
 */
public class SearchPcgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SearchPcgActivity";
    private SearchPcgAdapter adapter;
    private ListView listView;

    private JSONArray arr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_pcg_list_layout);
        init();
    }

    private void init() {
        initView();
        // The array is shared with the fragment by reference, and tapped row positions index
        // straight into it.
        arr = FaBuResDetailsFragment.arr;
        adapter.setList(arr);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.search_pcg_listview);
        adapter = SearchPcgAdapter.newInstance(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        try {
            Intent intent = new Intent();
            JSONObject json = arr.getJSONObject(position);
            // The caller shows the text as it is, so it gets the decoded kname.
            intent.putExtra("search", wu.decode2String(json.getString("kname")));
            setResult(10086, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
