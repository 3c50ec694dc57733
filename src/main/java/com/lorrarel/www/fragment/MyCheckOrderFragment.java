/*
 * Shows order approval and sign lists in three tabs (current_type 1, 2, 3), 30 records per page,
 * with an optional order-number search. Tab clicks, the host activity's refresh button, pulls and
 * search results set current_page and orderNo and then call ZgdzwzGetNotApprovalSignList.
 * onTaskComplete sends TOKEN_GETNUM responses to the two badge dots and every other successful
 * response to CheckOrderAdapter. A handler calls getNum every minute from onCreateView until
 * onDestroyView. The two buttons are looked up in the host activity in init, and onDestroy hides
 * the refresh button.
 */
package com.lorrarel.www.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.OrderDetailHTMLActivity;
import com.lorrarel.www.activity.OrderSearchActivity;
import com.lorrarel.www.adapter.CheckOrderAdapter;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckOrderFragment extends BaseFragment implements View.OnClickListener, AsyncTaskCompleteListener<JSONObject> {
    private static final String TAG = "MyOrderFragment";

    /**
     * Both buttons are found in the activity's layout through getActivity(), so they must be
     * present there when init runs.
     */
    private Button btn_refrash;
    private Button btn_other;
    private RadioGroup rg_tab_myorder_top_menu;
    private Fragment fragment;
    private static final String TOKEN_GETNUM = "getnum";
    /**
     * Used both as the request action and as the response token; onTaskComplete treats any token
     * other than TOKEN_GETNUM as a list response.
     */
    private static final String TOKEN_DATE = "ZgdzwzGetNotApprovalSignList";

    private ListView listview;
    private TextView daishenpi, daiqianshu, yunqian;
    private TextView orderStatus;

    private ImageView point_qianshu, point_shenpi;

    private int current_page = 1;

    /**
     * 1 is 待审批, 2 is 待签收, 3 is the yunqian tab; it is sent as the Type parameter and passed to the
     * adapter.
     */
    private int current_type = 1;

    private CheckOrderAdapter mAdapter;

    /**
     * 一分钟更新一次的定时器
     */
    private static final int UPDATE_TIME = 1000 * 60;

    private Handler handler;

    private Runnable runnable;

    /**
     * Raw Num4 and Num5 strings from the count response; initBadgeviewValue parses them as ints.
     */
    private String daishenpiNum = null, daiqianshuNum = null;

    /**
     * True once a response has fewer than 30 rows; while it is set, pull-up only shows a toast.
     */
    private boolean isLasPage = false;

    /**
     * Order number returned by OrderSearchActivity; it is kept while paging forward and cleared on
     * tab change, on refresh and on returning to page 1.
     */
    private String orderNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts on tab 1, matching the highlight that init applies.
        current_type = 1;

        getNum();
        View view = inflater.inflate(R.layout.mycheckorder_fragment_layout, null);
        init(view);

        updateTime();
        // Loads the list with an empty search string, which is what the refresh button also sends.
        ZgdzwzGetNotApprovalSignList(current_type, current_page, "");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes VISIBLE, VISIBLE, GONE for the three header buttons.
        setBtn(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    private void init(View view) {
        orderStatus = (TextView) view.findViewById(R.id.orderStatus);

        point_qianshu = (ImageView) view.findViewById(R.id.point_daiqianshu);
        point_shenpi = (ImageView) view.findViewById(R.id.point_daishenpi);
        daishenpi = (TextView) view.findViewById(R.id.tv_daishenpi);
        daiqianshu = (TextView) view.findViewById(R.id.tv_daiqianshu);
        yunqian = (TextView) view.findViewById(R.id.tv_yunqian);

        setTextColor(daishenpi, daiqianshu, yunqian);
        initListener();

        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.checkorder_listview);
        initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        listview = pullToRefresh.getRefreshableView();
        listview.setOnItemClickListener(this);
        // The adapter gets no type here; onClick calls setType when the tab changes.
        mAdapter = new CheckOrderAdapter(getActivity());
        // 上部刷新
        btn_refrash = (Button) getActivity().findViewById(R.id.btn1);
        btn_refrash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Always asks for page 1 without a search, and current_page and orderNo are reset
                // to match, so later paging continues from there.
                current_page = 1;
                orderNo = "";
                ZgdzwzGetNotApprovalSignList(current_type, 1, "");
            }
        });

        // 上部搜索,送签使用搜索接口传输参数是orderNo
        btn_other = (Button) getActivity().findViewById(R.id.btn2);
        btn_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), OrderSearchActivity.class);
                // Request code 1 matches the case in onActivityResult that reads the chosen
                // orderNo when resultCode is 200.
                startActivityForResult(mIntent, 1);
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        daiqianshu.setOnClickListener(this);
        daishenpi.setOnClickListener(this);
        yunqian.setOnClickListener(this);
    }

    /**
     * 待签收或待审批
     */
    private void initBadgeviewValue() {

        // For example Num5 "3" shows the 待签收 dot and Num4 "0" hides the 待审批 dot.
        int daiqianshu1 = Integer.parseInt(this.daiqianshuNum);
        int daishenpi1 = Integer.parseInt(this.daishenpiNum);

        if (daiqianshu1 > 0) {
            point_qianshu.setVisibility(View.VISIBLE);
        } else {
            point_qianshu.setVisibility(View.GONE);
        }
        if (daishenpi1 > 0) {
            point_shenpi.setVisibility(View.VISIBLE);
        } else {
            point_shenpi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskComplete(JSONObject result, String token) {
        // A null result shows the jiekouchuwenti toast; a Success value other than "1" is dropped
        // silently.
        if (result == null) {
            ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
        } else {
            try {
                if (result.getString("Success").equals("1")) {
                    if (token.equals(TOKEN_GETNUM)) {
                        this.daiqianshuNum = result.getString("Num5");
                        this.daishenpiNum = result.getString("Num4");
                        initBadgeviewValue();
                    } else {
                        JSONArray arr = result.getJSONArray("Results");
                        // Same rule with 30 per page: 0 rows beyond page 1 keeps the earlier rows
                        // and marks the last page, fewer than 30 marks the last page, and exactly
                        // 30 allows another pull-up; each page replaces the rows shown.
                        if (arr.length() == 0) {
                            isLasPage = true;
                            if (current_page == 1) {
                                mAdapter.setData(arr);
                                listview.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (arr.length() < 30) {
                                isLasPage = true;
                            } else if (arr.length() == 30) {
                                isLasPage = false;
                            }
                            mAdapter.setData(arr);
                            mAdapter.notifyDataSetChanged();
                            listview.setAdapter(mAdapter);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // handler is only created in onCreateView, so the check covers a view that was never
        // built.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The refresh button belongs to the host activity, so it stays on screen unless it is
        // hidden here.
        btn_refrash.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // On page 1 it shows a toast and reloads; otherwise it steps back, for example from page 4
        // to page 3.
        if (current_page == 1) {
            ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_top, Toast.LENGTH_SHORT);
        } else {
            current_page--;
        }

        // Reaching page 1 drops the search, so page 1 from a pull is always the unfiltered list.
        if (current_page == 1) {
            orderNo = "";
        }

        ZgdzwzGetNotApprovalSignList(current_type, current_page, orderNo);
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isLasPage) {
            ToastUtil.showMsg_By_ID(handInfo, R.string.arrive_buttom, Toast.LENGTH_SHORT);
        } else {
            current_page++;
            ZgdzwzGetNotApprovalSignList(current_type, current_page, orderNo);
        }

        super.onPullUpToRefresh(refreshView);
    }

    @Override
    public void onClick(View v) {
        // A tab switch restarts at page 1 without a search.
        current_page = 1;
        orderNo = "";
        int id = v.getId();
        if (id == R.id.tv_daishenpi) {// 待审批
            current_type = 1;
            setTextColor(daishenpi, daiqianshu, yunqian);

        } else if (id == R.id.tv_daiqianshu) {// 待签收
            current_type = 2;
            setTextColor(daiqianshu, daishenpi, yunqian);

        } else if (id == R.id.tv_yunqian) {
            current_type = 3;
            setTextColor(yunqian, daiqianshu, daishenpi);
        }

        // The orderStatus view is shown only for type 3.
        if (current_type == 3) {
            orderStatus.setVisibility(View.VISIBLE);
        } else {
            orderStatus.setVisibility(View.GONE);
        }
        // The adapter learns the type before the new rows arrive.
        mAdapter.setType(current_type);
        ZgdzwzGetNotApprovalSignList(current_type, current_page, "");
    }

    private void setTextColor(TextView first, TextView seconde, TextView third) {
        first.setTextColor(getResources().getColor(R.color.header_color_bg));
        seconde.setTextColor(getResources().getColor(R.color.black));
        third.setTextColor(getResources().getColor(R.color.black));

    }

    private void updateTime() {
        handler = new Handler();

        runnable = new Runnable() {
            public void run() {
                getNum();
                handler.postDelayed(this, UPDATE_TIME);

            }
        };
        handler.postDelayed(runnable, UPDATE_TIME);
    }

    /**
     * 获取列表数据
     */
    private void ZgdzwzGetNotApprovalSignList(int type, int page, String SearchDD) {
        params.clear();
        params.put("action", TOKEN_DATE);
        params.put("Type", type + "");
        params.put("Page", page + "");
        params.put("ZoneMid", handInfo.getZoneMid());
        // 单号查询
        params.put("SearchDD", SearchDD + "");
        // 每页条数
        params.put("Records", 30 + "");

        // TOKEN_DATE is passed as the token, which routes the response to the list branch of
        // onTaskComplete.
        httpRequestHelper.sendHTData2Server(this, TOKEN_DATE, params, "ORDERBY");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        // The clicked position is one ahead of the adapter row, so position 1 reads item 0.
        JSONObject mJsonObject = (JSONObject) mAdapter.getItem(position - 1);
        String action;
        // Type 3 rows open the view action; types 1 and 2 open the approval and sign action.
        if (current_type == 3) {
            action = "ZgdzwzViewApproval";
        } else {
            action = "ZgdzwzApprovalSign";
        }
        mBundle.putString("action", action);
        try {
            mBundle.putString("mid", mJsonObject.getString("Mid"));
            mBundle.putString("ContractId", mJsonObject.getString("ContractId"));
            mBundle.putString("ddid", mJsonObject.getString("DdId"));
            mBundle.putString("origin", "check");
            mBundle.putInt("type", current_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIntent.setClass(getActivity(), OrderDetailHTMLActivity.class);
        mIntent.putExtras(mBundle);
        // Started through the activity, so the result goes to the activity's onActivityResult
        // rather than this fragment's.
        getActivity().startActivityForResult(mIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 200:
                        orderNo = data.getStringExtra("orderNo");
                        Log.e("MyOrderFragmentList", orderNo);
                        current_page = 1;

                        ZgdzwzGetNotApprovalSignList(current_type, 1, orderNo);
                        break;
                }
                break;
        }
    }
}
