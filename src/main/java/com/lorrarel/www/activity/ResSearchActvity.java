/*
 * Collects resource search criteria and hands them back to the calling screen instead of searching
 * itself. Tapping a view wired to onClick calls getWare and opens a popup list under that view. A
 * response with the "getWare" token fills the popup's adapter, and picking a row writes its "City"
 * text and "ID" tag onto the tapped view. doSearch copies every field's text, plus the
 * "topfragment" extra as Type, into params, returns them in a bundle with result code 1, and
 * finishes.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.adapter.SpinerPopSingleAdpater;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.util.SerializableUtils;
import com.lorrarel.www.view.SpinerPopWindow;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descriptions 资源搜索页面
 * @file ResSearchActvity.java
 */
public class ResSearchActvity extends BaseActivity implements View.OnClickListener,AsyncTaskCompleteListener<JSONObject>,ICustomCallBack.onListViewItemClickListener{
    public static final String KEY_AC_FLAG="ac_flag";
    /**
     * Key under which the criteria map is returned in the result bundle.
     */
    public static final String KEY_MAP="key_map";

    private EditText et_CaiZhi;
    private EditText et_HouDu1;
    private EditText et_HouDu2;
    private EditText et_Length1;
    private EditText et_Length2;
    private EditText et_Width1;
    private EditText et_Width2;
    private EditText et_PinMing;
    private EditText et_ChanDi;
    private EditText et_City;
    /**
     * A TextView rather than an EditText: its text is set from the popup selection and then read
     * like the other fields.
     */
    private TextView et_Ware ;
    private EditText et_JiaGe1;
    private EditText et_JiaGe2;
    private RadioGroup rg_Type;
    private EditText et_CompanyName;
    /**
     * Starting extras; initValue reads "danwei" from them.
     */
    private Bundle bundle=null;
    private LinearLayout ll_danwei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_search_layout);
        init();
    }

    private void init() {
        bundle=getIntent().getExtras();
        // The popup and adapter are built before the views so that onClick can use them at any
        // time.
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.setOnListViewListListener(this);
        adapter = new SpinerPopSingleAdpater(this);
        adapter.setLayout(SpinerPopSingleAdpater.LAYOUT_SINGLE);
        initView();
        initValue();
        // Preselects the first type option.
        RadioButton rb= (RadioButton) rg_Type.getChildAt(0);
        rb.setChecked(true);
    }


    private void initView() {
        tv_titleaname = (TextView)findViewById(R.id.titleaname);
        et_Ware=(TextView)findViewById(R.id.Ware);
        rg_Type=(RadioGroup)findViewById(R.id.Type);
        et_CaiZhi=(EditText)findViewById(R.id.CaiZhi);
        et_HouDu1=(EditText)findViewById(R.id.HouDu1);
        et_HouDu2=(EditText)findViewById(R.id.HouDu2);
        et_Width1=(EditText)findViewById(R.id.Width1);
        et_Width2=(EditText)findViewById(R.id.Width2);
        et_Length1=(EditText)findViewById(R.id.Length1);
        et_Length2=(EditText)findViewById(R.id.Length2);
        et_PinMing=(EditText)findViewById(R.id.PinMing);
        et_ChanDi=(EditText)findViewById(R.id.ChanDi);
        et_City=(EditText)findViewById(R.id.City);
        et_JiaGe1=(EditText)findViewById(R.id.JiaGe1);
        et_JiaGe2=(EditText)findViewById(R.id.JiaGe2);
        et_CompanyName=(EditText)findViewById(R.id.CompanyName);
        ll_danwei=(LinearLayout) findViewById(R.id.danwei);
    }
    private void initValue() {
        tv_titleaname.setText(getResources().getString(R.string.ziyuansousuo));
        // The unit row is hidden for appType "4". An extra "danwei" of -1 hides it for any app
        // type, while a missing key reads as 0 and leaves the appType choice.
        if(appType.equals("4")){
            ll_danwei.setVisibility(View.GONE);
        }else{
            ll_danwei.setVisibility(View.VISIBLE);
        }
        if(bundle.getInt("danwei")==-1){
            ll_danwei.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Requests the list anew on each tap before showing the popup. The clicked view must be a
        // TextView because it is cast.
        getWare();
        initPop((TextView) v);
    }

    private void initPop(TextView v) {
        mSpinerPopWindow.setTargetView(v);
        // The popup is half as wide as the anchor view and appears directly below it.
        mSpinerPopWindow.setWidth(v.getWidth()/2);
        mSpinerPopWindow
                .showAsDropDown(v, 0, 0);
    }

    @Override
    public void onTaskComplete(JSONObject result, String token) {
        try {
            // Only the "getWare" token fills the adapter: rows come from "Results" and are labeled
            // by "WareName".
            if (result != null && token.equals("getWare")) {
                adapter.setKey("WareName");
                adapter.setList(result.getJSONArray("Results"));
                adapter.notifyDataSetChanged();
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The adapter is attached on every response, including null results or other tokens.
        mSpinerPopWindow.setAdatper(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBtn(View.GONE, View.GONE, View.VISIBLE);
    }
    public void doSearch(View v){
       jump2ResList();
    }

    private void jump2ResList() {
        params.clear();
        // Type comes from the "topfragment" extra of the starting Intent and is also returned as
        // "topfragment".
        params.put("Type", getIntent().getExtras().getString("topfragment"));
        params.put("CaiZhi",et_CaiZhi.getText().toString());
        params.put("HouDu1",et_HouDu1.getText().toString());
        params.put("HouDu2",et_HouDu2.getText().toString());
        params.put("Width1",et_Width1.getText().toString());
        params.put("Width2",et_Width2.getText().toString());
        params.put("Length1",et_Length1.getText().toString());
        params.put("Length2",et_Length2.getText().toString());
        params.put("PinMing",et_PinMing.getText().toString());
        params.put("ChanDi",et_ChanDi.getText().toString());
        params.put("City", et_City.getText().toString());
        params.put("Ware",et_Ware.getText().toString());
        params.put("JiaGe1",et_JiaGe1.getText().toString());
        params.put("JiaGe2",et_JiaGe2.getText().toString());
        params.put("Company",et_CompanyName.getText().toString());
        //传递搜索条件
        Intent intent =new Intent();
        // A fresh bundle carries the result: "fragment" set to "home", the type, and the whole
        // params map under KEY_MAP.
        Bundle bundle=new Bundle();
        SerializableUtils su = new SerializableUtils();
        su.setMap(params);
        bundle.putString("fragment","home");
        bundle.putString("topfragment",params.get("Type").toString());
        bundle.putSerializable(KEY_MAP, params);
        intent.putExtras(bundle);
        // Returns result code 1 with the criteria and closes this screen.
        setResult(1,intent);
        finish();
    }

    @Override
    public void onListViewItemClick(View view, Object data, int position) {
        JSONObject json = null;
        try {
            // Each row's data is a JSON string. The tapped view shows its decoded "City" text and
            // keeps its "ID" as the tag.
            json = new JSONObject(data.toString());
            ((TextView) view).setText(wu.decode2String(json.getString("City")));
            view.setTag(json.getString("ID"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The popup is dismissed even when parsing the row fails.
        mSpinerPopWindow.dismiss();
    }
}
