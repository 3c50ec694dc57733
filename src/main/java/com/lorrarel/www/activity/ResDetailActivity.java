/*
 * Shows one resource or news item chosen by the extras of the starting Intent. On each start,
 * setName reads the "flag" and "salesflag" extras to choose between a cart bar with a
 * resource-detail request and a news bar with paging and a news-content request. Every server call
 * goes through httpRequestHelper with a token, and onTaskComplete uses that token to pick a
 * handler: fill the WebView with decoded HTML, fill the company panel, show a cart message, or
 * open the rating list. Cart and order actions may first require login, and onActivityResult
 * repeats the same action when that returns result 1. The extras bundle is both read and written
 * (cart type, "flag_mid", rating type) and is then forwarded through jumpIntent to the next
 * screen.
 */
package com.lorrarel.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.PropertiesUtils;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descriptions 资源详情
 * @file ResDetailActivity.java
 */
public class ResDetailActivity extends BaseActivity implements  AsyncTaskCompleteListener<JSONObject>, View.OnClickListener {

    /**
     * Extra keys read from the starting bundle: the item ID, its sales type, the mode flag, and
     * the list of news IDs used for paging. KEY_CARTYPE and PINGJIA_TYPE are written back into the
     * same bundle.
     */
    public static final String KEY_TYPE_ID = "ID";
    public static final String KEY_TYPE_SALESFLAG = "salesflag";
    public static final String KEY_TYPE_FLAG = "flag";
    public static final String KEY_TYPE_IDS = "IDS";
    public static final String KEY_CARTYPE = "key_cartype";
    public static final String PINGJIA_TYPE = "pingjia_type";


    /**
     * Values of the "flag" extra. setName handles RES and NEWS; HETONGINFO is matched but does
     * nothing.
     */
    public static final String HETONGINFO = "hetonginfo";
    public static final String RES = "res";
    public static final String NEWS = "news";
    public static final String ISHOME = "home";

    /**
     * Sales-type codes for resource mode. "5" selects the purchase cart, and "2" or "8" selects
     * the supply cart.
     */
    public static final String ZYTYPE_CG = "2";
    private static final String ZYTYPE_BZZY = "4";
    public static final String ZYTYPE_XS = "5";
    private static final String ZYTYPE_JJCG = "7";

    public static final String ZYTYPE_GCCG = "8";

    /**
     * 现货采购
     */
    public static final int CARTYPE_CAIGOU = 1;
    /**
     * 工厂供货
     */
    public static final int CARTYPE_GONGHUO = 2;

    /**
     * 请求号码_资源详情
     */
    public static final int REQCODE_RESDETAIL = 1001;
    /**
     * 请求号码_我的购物车
     */
    public static final int REQCODE_MYCAR = 1002;
    /**
     * 请求号码_我的订单
     */
    public static final int REQCODE_MYORDER = 1003;
    private static String TAG = "ResDetailActivity";
    //ZyInfoDetail
    private static final String TOKEN_GETINFO = "ZyInfoDetail";
    /**
     * Tokens echoed back to onTaskComplete to route each response. TOKEN_GETINFO and
     * TOKEN_GETNEWSINFO are also the JSON keys under which the Base64 page body arrives.
     */
    private static final String TOKEN_GETNEWSINFO = "NewsContent";
    private static final String TOKEN_ADDCAR = "addcar";
    private static final String TOKEN_GET_PINGJIA = "getallpingjia";

    /**
     * In news mode, "1" is one of the codes that select the supply cart.
     */
    private static final String TYPE_BUYER = "1";
    private static final String TYPE_SELLER = "2";
    /**
     * 资源状态列表（期货采购和现货采购合并 旧）
     */
    private static final String ZYTYPE_XHCG = "1";
    /**
     * 资源状态列表（国产采购，进口采购）
     */
    private static final String ZYTYPE_GCWLCG = "2";
    /**
     * In news mode, codes "3", "6" and "8" select the purchase cart. "8" shares its value with
     * ZYTYPE_GCCG, but the two are compared in different modes.
     */
    private static final String ZYTYPE_XHXS = "3";
    /**
     * 旧
     */
    private static final String ZYTYPE_XHXS2 = "6";
    /**
     * 新
     */
    private static final String ZYTYPE_XHCG2 = "5";
    private static final String ZYTYPE_JJXS = "8";

    private TextView tv_comName;

    private TextView tv_comTime;

    /**
     * ID of the item shown. It is sent as ZyID, NewsID or SalesID depending on the request.
     */
    private String zyID;
    /**
     * Sent as CarType by addCar: "1" for the purchase cart, "2" for the supply cart. It stays null
     * when the sales type matches no branch.
     */
    private String current_cartype;
    private Bundle bundle;

    private TextView tv_next;
    private TextView tv_pre;

    /**
     * News IDs for paging. Set only in the plain-news branch, and indexed by doPre and doNext.
     */
    private ArrayList<String> list;

    private WebView webView;
    private TextView add;
    private TextView mycar;
    private TextView mybiding;

    private PropertiesUtils pu;
    private RelativeLayout ll_resdetailsbuttom;
    private LinearLayout ll_news;

    /**
     * 平均评分相关
     */
    private RatingBar rb_average_pingfen;
    //买家平均评分相关
    private RatingBar rb_maijiaaverage_pingfen;
    private LinearLayout ll_pingjiaLayout;
    private LinearLayout tv_click;
    private LinearLayout tv_maijiaclick;

    /**
     * Member ID whose ratings are fetched. The "flag_mid" extra replaces the empty default, and
     * initComView fills it from the response only if it is then null.
     */
    private String Mid="";
    /**
     * Shared across calls: onClick sets the target class, and onActivityResult starts this same
     * Intent after a successful login.
     */
    private Intent jumpIntent = new Intent();
    /**
     * Position of the displayed news ID within list.
     */
    private int current_NewsIndex=0;
    //评价类型
    private String type_pj="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are stored before init because init and the later lifecycle steps read them.
        Intent intent=getIntent();
        bundle=intent.getExtras();
        setContentView(R.layout.res_detail_page);
        // Views are found first, then the WebView is configured and listeners are attached, and
        // only then are zyID and Mid read from the bundle.
        init();
    }

    private void init() {
        pu=PropertiesUtils.newInstance(this);
        initView();
        initWebView();
        initValue();
        zyID = bundle.getString(KEY_TYPE_ID);
        Mid=bundle.getString("flag_mid");
    }

    @Override
    protected void onStart() {
        // setName runs on every start, so returning from another screen reloads the data.
        super.onStart();
        //根据资源类型，设置显示数据或者url
        try {
            setName(bundle.getString(KEY_TYPE_SALESFLAG));
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setBtn(View.GONE, View.GONE, View.VISIBLE);
    }

    private void initView() {
        ll_resdetailsbuttom = (RelativeLayout) findViewById(R.id.ll_resdetailsbuttom);
        ll_news = (LinearLayout) findViewById(R.id.ll_news);

        add=(TextView)findViewById(R.id.add);
        mycar=(TextView)findViewById(R.id.car);
        mybiding=(TextView)findViewById(R.id.myorder);

        tv_titleaname = (TextView)findViewById(R.id.titleaname);

        webView=(WebView)findViewById(R.id.info_content);
        tv_next=(TextView) findViewById(R.id.next);
        tv_pre=(TextView)findViewById(R.id.pre);

        tv_comName=(TextView) findViewById(R.id.tv_comName);
        tv_comTime=(TextView)findViewById(R.id.tv_time);

        rb_average_pingfen=(RatingBar)findViewById(R.id.rb_average_pingfen);
        tv_click=(LinearLayout)findViewById(R.id.ll_rb);

        rb_maijiaaverage_pingfen=(RatingBar)findViewById(R.id.rb_maijiaaverage_pingfen);
        tv_maijiaclick=(LinearLayout)findViewById(R.id.ll_maijiarb);

        ll_pingjiaLayout=(LinearLayout)findViewById(R.id.ll_com_pingjia);

    }


    private void initValue() {

        add.setOnClickListener(this);
        mycar.setOnClickListener(this);
        mybiding.setOnClickListener(this);
        rb_average_pingfen.setOnClickListener(this);
        tv_click.setOnClickListener(this);
        rb_maijiaaverage_pingfen.setOnClickListener(this);
        tv_maijiaclick.setOnClickListener(this);


    }

    private void initWebView(){
        //设置WebView可触摸放大缩小
        webView.getSettings().setSupportZoom(true);
        //设置WebView使用内置的缩放控件
        webView.getSettings().setBuiltInZoomControls(true);
        // Returning true from the long-click listener consumes the event, so no text selection or
        // context menu appears on the page.
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // 长按事件直接消费掉
        webView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                }
        );
    }
    //根据salestflag设置显示数据或者url地址
    private void setName(String SalesType) throws JSONException {
        // The cart link's visibility is settled before the mode branch sets the button texts.
        showCar();
        String flag=bundle.getString(KEY_TYPE_FLAG);
        tv_titleaname.setText(getResources().getString(R.string.ziyuanxiangxi));
        // Resource mode: the bottom bar is always shown, but data is requested only for sales
        // types 5, 2 or 8.
        if (flag.equals(RES)){
            ll_resdetailsbuttom.setVisibility(View.VISIBLE);
            if (SalesType.equals(ZYTYPE_XS)){
                add.setText(getResources().getString(R.string.addcaigouche));
                mycar.setText(getResources().getString(R.string.mycar));
                current_cartype= "1";
                // The cart type is stored into the shared bundle so it travels with any later
                // jumpIntent.
                bundle.putInt(KEY_CARTYPE, CARTYPE_CAIGOU);
                getData(zyID);
            }else if(SalesType.equals(ZYTYPE_CG)||SalesType.equals(ZYTYPE_GCCG)){
                add.setText(getResources().getString(R.string.addgonghuoche));
                mycar.setText(getResources().getString(R.string.mycar));
                current_cartype= "2";
                bundle.putInt(KEY_CARTYPE,CARTYPE_GONGHUO);
                getData(zyID);
            }
        }else if (flag.equals(NEWS)){
            // News mode uses a different code table than resource mode. For example, "5" selects
            // the supply cart here but the purchase cart under RES.
            if(SalesType.equals(ZYTYPE_XHXS)||SalesType.equals(ZYTYPE_XHXS2)||SalesType.equals(ZYTYPE_JJXS)){
                ll_resdetailsbuttom.setVisibility(View.VISIBLE);
                add.setText(getResources().getString(R.string.addcaigouche));
                mycar.setText(getResources().getString(R.string.mycar));
                current_cartype= "1";
                bundle.putInt(KEY_CARTYPE, CARTYPE_CAIGOU);
                getData(zyID);
            }else if(SalesType.equals(TYPE_BUYER)||SalesType.equals(ZYTYPE_XHCG2)||SalesType.equals(ZYTYPE_JJCG)||SalesType.equals(ZYTYPE_GCWLCG)){
                ll_resdetailsbuttom.setVisibility(View.VISIBLE);
                add.setText(getResources().getString(R.string.addgonghuoche));
                mycar.setText(getResources().getString(R.string.mycar));
                current_cartype= "2";
                bundle.putInt(KEY_CARTYPE, CARTYPE_GONGHUO);
                getData(zyID);
            }
            else {
                // Any other code is a plain article. The cart bar stays hidden, the rating panel
                // is removed, and prev/next paging is enabled.
                ll_news.setVisibility(View.VISIBLE);
                ll_pingjiaLayout.setVisibility(View.GONE);
                list = bundle.getStringArrayList(KEY_TYPE_IDS);
                current_NewsIndex = list.indexOf(zyID);
                // With one ID both arrows are hidden. With IDs [a,b,c] and zyID a, the index is 0,
                // so prev is hidden and next is shown.
                if (list.size() == 1) {
                    tv_next.setVisibility(View.GONE);
                    tv_pre.setVisibility(View.GONE);
                } else {
                    if (current_NewsIndex == 0) {
                        tv_pre.setVisibility(View.GONE);
                    } else {
                        tv_pre.setVisibility(View.VISIBLE);
                    }
                    tv_next.setVisibility(View.VISIBLE);
                }
                getNewsData(zyID);

                // Overrides the title set at the top of setName.
                tv_titleaname.setText(getResources().getString(R.string.ziyuanxiangxi2));
            }
        }else if (flag.equals(HETONGINFO)){

        }
    }

    private void showCar() {
        // Only when appType is "4": the cart link is hidden with no saved user or when the user's
        // mid equals handInfo.getZoneMid(). Other app types keep the layout's visibility.
        permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
        if(appType.equals("4")){
            if(permanentSavedObject==null){
                mycar.setVisibility(View.GONE);
            }else{
                if(!permanentSavedObject.getUser().getMid().equals(handInfo.getZoneMid())){
                    mycar.setVisibility(View.VISIBLE);
                }else {
                    mycar.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskComplete(JSONObject result, String token) {
        if (result == null) {
            // A null result means the request produced no JSON, so only a generic error toast is
            // shown.
            ToastUtil.showMsg_By_ID(this,R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
        } else {
            try {
                // Success must equal 1. Any other value shows the server's Message, passed through
                // wu.decode2String.
                if (result.getInt("Success") == 1) {
                    if (token.equals(TOKEN_GETINFO)) {
                        // The detail body is read from the top-level key "ZyInfoDetail", whereas
                        // the news body at the next step is read from "NewsContent" inside
                        // "Result".
                        initWebView(result,token);
                        initComView(result);
                    }else if(token.equals(TOKEN_GETNEWSINFO)){
                        initWebView(result.getJSONObject("Result"),token);
                    }else if(token.equals(TOKEN_ADDCAR)){
                        ToastUtil.showMsg_By_String(this,wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
                    }else if(token.equals(TOKEN_GET_PINGJIA)){
                        isPingjia(result);
                    }
                } else {
                    ToastUtil.showMsg_By_String(this, wu.decode2String(result.getString("Message")), Toast.LENGTH_SHORT);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否存在评论
     */

    private void isPingjia(JSONObject result) {
        // A null or missing "Results" means there are no ratings, so a toast is shown instead of
        // opening the list.
        if (result.isNull("Results")){
            Toast.makeText(handInfo,"该会员尚无订单评价", Toast.LENGTH_SHORT).show();
        }else {
            // type_pj was set by the click that triggered the request, and it is forwarded as
            // PINGJIA_TYPE together with flag_mid.
            if (type_pj.equals("1")) {
                jumpIntent.setClass(this, PingJiaAllActivity.class);
                bundle.putString("flag_mid",Mid);
                bundle.putString(PINGJIA_TYPE,"1");
                jumpIntent.putExtras(bundle);
                startActivity(jumpIntent);
            }else if (type_pj.equals("2")){
                jumpIntent.setClass(this, PingJiaAllActivity.class);
                bundle.putString("flag_mid",Mid);
                bundle.putString(PINGJIA_TYPE,"2");
                jumpIntent.putExtras(bundle);
                startActivity(jumpIntent);
            }
        }
    }

    private void initComView(JSONObject json) {
        try {
            // Company name, join date and the two average ratings all come from the "Result"
            // object. Any missing key stops the rest through the caught JSONException.
            JSONObject obj = json.getJSONObject("Result");
            tv_comName.setText(wu.decode2String(obj.getString("ComName")));
            tv_comTime.setText("入驻日期:"+"  "+obj.getString("FirstSignDate"));

            // The response supplies the member ID only when the "flag_mid" extra was absent.
            if (Mid==null){
                Mid=obj.getString("Mid");
            }

            // A half-star step is set before setRating so that values such as 3.5 display exactly.
            rb_average_pingfen.setStepSize(0.5f);
            rb_maijiaaverage_pingfen.setStepSize(0.5f);
            rb_average_pingfen.setRating(initNum(obj.getDouble("PingJiaFenShu1")));
            rb_maijiaaverage_pingfen.setRating(initNum(obj.getDouble("PingJiaFenShu2")));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Base64 string stored under typeString, decodes its bytes as GB2312 text, strips
     * links, and loads the result as HTML with no base URL.
     */
    private void initWebView(JSONObject result, String typeString) throws UnsupportedEncodingException, JSONException {
        // 将base64转码
        String content= new String( Base64.decode(
                result.getString(typeString),
                Base64.DEFAULT), "GB2312");
        // 去掉所有链接标签
        content = content.replaceAll("<a[^>]+>","");
        // Both letter cases of anchor tags are removed, but the text between them is kept. For
        // example, <a href='x'>Go</a> becomes Go.
        content = content.replaceAll("<A[^>]+>","");
        content = content.replaceAll("</a>","");
        content = content.replaceAll("</A>","");
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        String msg="";
        // Each branch sets msg only for the debug log at the end. When NeedLogin returns false the
        // action runs at once; otherwise onActivityResult replays it with the same request code.
        if (v.getId() == mycar.getId()) {
            msg="WODECHE";
            jumpIntent.setClass(this, MyGouWuCheActivity.class);
            if (!NeedLogin(null,REQCODE_MYCAR)){
                startActivity(jumpIntent);
            }
        } else if (v.getId() == add.getId()) {
            if (!NeedLogin(null,REQCODE_RESDETAIL)){
                addCar(zyID, current_cartype);
                msg="加入车";
            }
        } else if(v.getId() == mybiding.getId()){
            msg="我的订单";
            jumpIntent.setClass(this,MainActivity.class);
            // Tells MainActivity which fragment to open. The value is written into the shared
            // bundle, which jumpIntent carries.
            bundle.putString("fragment","jiaoyi");
            jumpIntent.putExtras(bundle);
            if (!NeedLogin(null,REQCODE_MYORDER)){

                startActivity(jumpIntent);}
        } else if (v.getId() == tv_click.getId()) {//评分页面
            // type_pj is recorded before the request because isPingjia reads it only when the
            // response arrives.
            type_pj="1";
            GetPingJia("1");
        } else if(v.getId()==tv_maijiaclick.getId()){
            type_pj="2";
            GetPingJia("2");
        }
        Log.e(TAG,msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登陆回调后，判断跳转至我的车还是我的订单
        if (requestCode == REQCODE_RESDETAIL) {
            if (resultCode == 1) {
                addCar(zyID,current_cartype);
            }
        } else if (requestCode == REQCODE_MYCAR) {
            if (resultCode == 1) {
                startActivity(jumpIntent);
            }
        } else if (requestCode == REQCODE_MYORDER) {
            if (resultCode == 1) {
                startActivity(jumpIntent);
            }
        }
    }

    /**
     * 从服务器上获取资源信息
     *
     * @param zyID
     */
    private void getData(String zyID) {
        // params is one map shared by every request, so it is cleared first to drop keys left by a
        // previous call.
        params.clear();
        params.put("action", "ZgdzwzZyInfoDetail");
        params.put("ZyID", zyID);
        params.put("PhoneType",pu.getProperty("PhoneType"));
        params.put("ZyType", "ZgdzwzZyInfoDetail");
        httpRequestHelper.sendHTData2Server(this, TOKEN_GETINFO, params, "data");

    }

    /**
     * 从服务器上获取新闻
     *
     * @param zyID
     */
    private void getNewsData(String zyID) {
        // Requests the news body with a fixed ColumnId of "2". The reply comes back under
        // TOKEN_GETNEWSINFO.
        params.clear();
        params.put("action", "NewsInfoDetail"); 
        params.put("NewsID", zyID);
        params.put("ColumnId", "2");
        httpRequestHelper.sendHTData2Server(this, TOKEN_GETNEWSINFO, params, "data");
    }

    /**
     * 添加到购物车
     *
     * @param zyID 资源Id
     * @param carType 车类型，//1：现货采购  2：工厂供货
     */
    private void addCar(String zyID, String carType) {
        // Price and quantity are sent empty.
        params.clear();//先清空
        params.put("action", "ZgdzwzCarAdd");
        params.put("SalesID", zyID);
        params.put("CarType", carType);
        params.put("BuyPrice", "");
        params.put("BuyQuantity", "");
        httpRequestHelper.sendHTData2Server(this, TOKEN_ADDCAR, params,
                "ORDERBY");
    }

    /**
     * 获取评价，有评价时跳转至详细评论页面
     *
     * @param type
     */

    private void GetPingJia(String type) {

        params.clear();
        params.put("action", "GetPingJia");//  采购方:1   销售方:2
        params.put("Mid", Mid);
        params.put("Type", type);
        params.put("Page","");  //分页不传为加载更多   传分页则为刷新
        // Asks for up to 30 records per page.
        params.put("Records", "30");
        httpRequestHelper.sendHTData2Server(this, TOKEN_GET_PINGJIA, params, "ORDERBY");
    }
    public void doPre(View v){
        // Steps back one ID and requests that article. Prev is hidden once the index reaches 0,
        // and next is made visible again.
        current_NewsIndex=current_NewsIndex-1;
        getNewsData(list.get(current_NewsIndex));
        tv_next.setVisibility(View.VISIBLE);
        if(current_NewsIndex<=0){
            tv_pre.setVisibility(View.GONE);
        }else{
            tv_next.setVisibility(View.VISIBLE);
        }
    }

    public void doNext(View v){
        Log.e(TAG,"list长度"+list.size());
        // Steps forward one ID. With 3 IDs, moving from index 1 to 2 satisfies 2 >= 2, so next is
        // hidden.
        current_NewsIndex=current_NewsIndex+1;
        getNewsData(list.get(current_NewsIndex));
        tv_pre.setVisibility(View.VISIBLE);
        if(current_NewsIndex>=list.size()-1){
            tv_next.setVisibility(View.GONE);
        }else{
            tv_pre.setVisibility(View.VISIBLE);
        }
    }

    // 将评分取整到最近的半星
    private float initNum(double f){

        // Doubling, rounding and halving gives the nearest half: 3.3 becomes round(6.6)=7, so 3.5;
        // 3.2 becomes round(6.4)=6, so 3.0.
        return Math.round(f * 2) / 2f;
    }
}
