/*
 * Shows a paged list of bidding records for one of two types (TYPE_FQ or TYPE_JS), filtered by a
 * status picked from three tabs. Tab clicks and pulls set current_page and go through getWhiceJJ,
 * which picks the action for the type, and then getData, which stores the status and sends a
 * 30-record request. onTaskComplete sends list responses to the adapter and any other successful
 * response to the badge count. A handler calls getNum every minute from onCreateView until
 * onDestroyView. current_type must be set, from the constructor or the arguments, before the view
 * is built, because init and every request branch on it.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.JJCompanyHtmlActivity;
import com.lorrarel.www.activity.JJResDetailActivity;
import com.lorrarel.www.adapter.JingJiaInfoAdapter;
import com.lorrarel.www.adapter.ParentAdpater;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through its two-argument constructor, which also keeps the type and status in the
 * arguments, so a fragment that the system recreates through the empty one reads them back.
 */
@SuppressLint("ValidFragment")
public class MyBiddingFragmentList extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MyBiddingFragmentList";

    public static final String KEY_TYPE = "type";

    /**
     * TYPE_FQ selects the ZgdzwzBuyJJList action, the Results array and the faqijingjia layout;
     * TYPE_JS selects ZgdzwzGetJJResources, the SalesDetail array and the jieshoujingjia layout,
     * and hides the 未成交 tab.
     */
    public static final String TYPE_FQ = "0";
    public static final String TYPE_JS = "1";

    /**
     * 请求接口标示getNum
     */
    private static final String TOKEN_GETNUM = "getnum";
    /**
     * 竞价中
     */
    private TextView jingjiazhong;
    /**
     * 未成交
     */
    private TextView weichengjiao;
    /**
     * 已成交
     */
    private TextView yichengjiao;

    /**
     * Badge dot on the 竞价中 tab; initBadgeviewValue shows it only for TYPE_JS when the Num3 count
     * is above zero.
     */
    private ImageView point_jingjiazhong;

    private ListView listview;

    /**
     * Holds only the rows of the last page received; onItemClick reads its list back by row index.
     */
    private ParentAdpater adapter;

    private TextView tv_gangchang;

    /**
     * 竞价状态， 1：竞价中，2：已成交 3:未成交
     */
    public static final String STATUS_JJZ = "1";

    /**
     * Status codes are sent to the server as both the JJType and the Type parameter.
     */
    public static final String STATUS_YCJ = "2";
    public static final String STATUS_WCJ = "3";

    /**
     * Set by getWhiceJJ from the type; onResume reuses it to repeat the last request.
     */
    private String current_action;

    private String current_type;
    /**
     * Overwritten by getData on every request, so pulls keep asking for the status of the last
     * chosen tab.
     */
    private String current_status;

    /**
     * Raw Num3 string from the count response; initBadgeviewValue parses it as an int.
     */
    private String jieshoujingjiaNum = null;

    // 用户进入后拉的第一页
    private int current_page = 1;

    /**
     * True once a response has fewer than 30 rows; while it is set, pull-up shows a toast and asks
     * for nothing.
     */
    private boolean isLastPage = false;

    /**
     * 60,000 ms, the delay between count reloads.
     */
    private static final int UPDATE_TIME = 1000 * 60;

    private Handler handler;

    private Runnable runnable;

    public MyBiddingFragmentList() {
    }

    public MyBiddingFragmentList(String Type, String jianjiaStatus) {
        this.current_type = Type;
        this.current_status = jianjiaStatus;
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, Type);
        args.putString("status", jianjiaStatus);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads type and status back from the arguments, so an instance recreated through the
        // empty constructor gets the same values.
        current_type = getArguments().getString(KEY_TYPE);
        current_status = getArguments().getString("status");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so getWhiceJJ there has already set current_action;
        // this repeats the request for the current page each time the fragment resumes.
        getData(current_status, current_action, current_page);
        // Passes GONE for all three header buttons.
        setBtn(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mybidding_list_fragment_layout, null);

        getNum();

        init(view);

        // Loads the first page for the status given at construction.
        getWhiceJJ(current_type, current_status, current_page);

        // Starts the one-minute count timer; onDestroyView removes it.
        updateTime();

        return view;
    }

    private void init(View view) {
        point_jingjiazhong = (ImageView) view.findViewById(R.id.point_jingjiazhong);
        jingjiazhong = (TextView) view.findViewById(R.id.tv_jingjiazhong);
        yichengjiao = (TextView) view.findViewById(R.id.tv_yichengjiao);
        weichengjiao = (TextView) view.findViewById(R.id.tv_weichengjiao);
        setTextColor(jingjiazhong, weichengjiao, yichengjiao);
        initListener();

        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.jingjia_listview);
        // Mode.BOTH enables pull-down and pull-up, which this class maps to the previous and next
        // page.
        initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        listview = pullToRefresh.getRefreshableView();
        listview.setOnItemClickListener(this);
        // 初始化adapter
        adapter = JingJiaInfoAdapter.newInstance(getActivity());

        tv_gangchang = (TextView) view.findViewById(R.id.gangchang_title);
        // Layout and title depend on the type; TYPE_JS also hides the 未成交 tab, leaving two
        // statuses.
        if (current_type.equals(TYPE_FQ)) {
            adapter.setLayout(R.layout.faqijingjia_list_item);
            tv_gangchang.setText(getResources().getString(R.string.gongsimingcheng));
        } else {
            adapter.setLayout(R.layout.jieshoujingjia_list_item);
            weichengjiao.setVisibility(View.GONE);
            tv_gangchang.setText(getResources().getString(R.string.gangchang));
        }
    }

    @Override
    public void onClick(View v) {
        // Any tab restarts at page 1; getData then stores the new status, so later paging stays on
        // that tab.
        current_page = 1;
        int id = v.getId();

        if (id == R.id.tv_jingjiazhong) { // 竞价中
            Log.e(TAG, "竞价中");
            getWhiceJJ(current_type, STATUS_JJZ, current_page);
            setTextColor(jingjiazhong, weichengjiao, yichengjiao);

        } else if (id == R.id.tv_weichengjiao) {// 未成交
            Log.e(TAG, "未成交");
            getWhiceJJ(current_type, STATUS_WCJ, current_page);
            setTextColor(weichengjiao, jingjiazhong, yichengjiao);

        } else if (id == R.id.tv_yichengjiao) {// 已成交
            Log.e(TAG, "已成交");
            getWhiceJJ(current_type, STATUS_YCJ, current_page);
            setTextColor(yichengjiao, weichengjiao, jingjiazhong);
        }
    }

    /**
     * Highlights the first view with header_color_bg and paints the other two black; callers pass
     * the selected tab first.
     */
    private void setTextColor(TextView first, TextView seconde, TextView third) {
        first.setTextColor(getResources().getColor(R.color.header_color_bg));
        seconde.setTextColor(getResources().getColor(R.color.black));
        third.setTextColor(getResources().getColor(R.color.black));
    }

    private void initListener() {
        jingjiazhong.setOnClickListener(this);
        weichengjiao.setOnClickListener(this);
        yichengjiao.setOnClickListener(this);
    }

    /**
     * Only TYPE_JS uses the count; for example Num3 "2" shows the dot and "0" hides it.
     */
    private void initBadgeviewValue() {
        // ----------------接收竞价-------------------
        if (current_type.equals(TYPE_JS)) {
            int daishouhuo = Integer.parseInt(this.jieshoujingjiaNum);
            if (daishouhuo > 0) {
                point_jingjiazhong.setVisibility(View.VISIBLE);
            } else {
                point_jingjiazhong.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTaskComplete(JSONObject result, String token) {
        try {
            // Responses are handled only when Success is "1"; any other value is dropped without
            // feedback.
            if (result != null && result.getString("Success").equals("1")) {
                // getData passes the action name as the token, so these two tokens mark list
                // responses and every other token is taken as the count response.
                if (token.equals("ZgdzwzBuyJJList") || token.equals("ZgdzwzGetJJResources")) {
                    JSONArray arr = null;
                    if (current_type.equals(TYPE_FQ)) {
                        arr = result.getJSONArray("Results");
                    } else {
                        arr = result.getJSONArray("SalesDetail");
                    }

                    initAdapter(arr);
                } else {
                    this.jieshoujingjiaNum = result.getString("Num3");
                    initBadgeviewValue();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page-size rule with 30 records per page: 0 rows on page 1 clears the list, 0 rows on page 3
     * keeps the previous rows and marks the last page, 12 rows marks the last page, and exactly 30
     * rows allows another pull-up.
     */
    private void initAdapter(JSONArray arr) {
        Log.e(TAG, arr.length() + "");
        if (arr.length() == 0) {
            isLastPage = true;
            if (current_page == 1) {
                setAdapter(arr);
            }
        } else {
            if (arr.length() < 30) {
                isLastPage = true;
            } else if (arr.length() == 30) {
                isLastPage = false;
            }
            setAdapter(arr);
        }
    }

    /**
     * Replaces the list with this page's rows rather than appending, so one page is shown at a
     * time.
     */
    private void setAdapter(JSONArray arr) {
        adapter.setList(arr);
        adapter.notifyDataSetChanged();
        listview.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On page 1 it shows a toast and reloads page 1; otherwise it steps back one page, for
        // example from 3 to 2.
        if (current_page == 1) {
            ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
        } else {
            current_page--;
        }
        getWhiceJJ(current_type, current_status, current_page);
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves forward only while isLastPage is false; the page count comes from the last
        // response's size.
        if (isLastPage) {
            ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
        } else {
            current_page++;
            getWhiceJJ(current_type, current_status, current_page);
        }
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "点击的是===" + position);
        Intent it = new Intent();
        Bundle mBundle = new Bundle();
        String sdid;
        String sid;
        String ID = null;
        try {
            // The clicked position is one ahead of the adapter's row index, so position 1 reads
            // row 0.
            JSONObject mObject = adapter.getList().getJSONObject(position - 1);
            mBundle.putString("status", current_status);
            mBundle.putString("type", current_type);
            sid = mObject.getString("Sid");
            mBundle.putString("sid", sid);
            // TYPE_FQ sends ID to JJResDetailActivity; TYPE_JS sends SalesDetailID as sdid to
            // JJCompanyHtmlActivity, with id left null.
            if (current_type.equals(TYPE_FQ)) {
                ID = mObject.getString("ID");
                mBundle.putString("id", ID);
                it.setClass(getActivity(), JJResDetailActivity.class);
            } else if (current_type.equals(TYPE_JS)) {
                sdid = mObject.getString("SalesDetailID");
                mBundle.putString("sdid", sdid);
                mBundle.putString("id", ID);
                it.setClass(getActivity(), JJCompanyHtmlActivity.class);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        it.putExtras(mBundle);
        startActivity(it);
    }

    // Task 定时刷新
    private void updateTime() {
        // A Handler created with no arguments uses the calling thread's Looper, here the main
        // thread, so getNum runs on the UI thread.
        handler = new Handler();

        // Posts itself again after each run, so the count reload repeats every minute until
        // onDestroyView removes it.
        runnable = new Runnable() {
            public void run() {
                getNum();
                handler.postDelayed(this, UPDATE_TIME);
            }
        };
        // The first timed run comes one minute after creation; onCreateView has already called
        // getNum once.
        handler.postDelayed(runnable, UPDATE_TIME);
    }

    /**
     * The current_page parameter shadows the field; only the value passed in is sent.
     */
    private void getWhiceJJ(final String type, final String status, int current_page) {
        if (type.equals(TYPE_FQ)) {
            current_action = "ZgdzwzBuyJJList";
        } else if (type.equals(TYPE_JS)) {
            current_action = "ZgdzwzGetJJResources";
        }
        getData(status, current_action, current_page);
    }

    private void getData(final String JJType, final String action, int page) {
        this.current_status = JJType;
        // params is shared with other requests, so it is cleared before each one to stop earlier
        // keys from being sent again.
        params.clear();
        params.put("action", action);
        params.put("JJType", JJType);
        params.put("Type", JJType);
        params.put("Page", page + "");
        params.put("ZoneMid", handInfo.getZoneMid());
        // Records is the page size that initAdapter compares against 30 to detect the last page.
        params.put("Records", 30 + "");
        httpRequestHelper.sendHTData2Server(this, action, params, "ORDERBY");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending runnable so the self-reposting timer stops with the view.
        handler.removeCallbacks(runnable);
    }
}
