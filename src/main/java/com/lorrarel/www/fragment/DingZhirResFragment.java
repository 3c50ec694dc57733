/*
 * Lists customized resources in a pull-to-refresh list, chosen by two radio groups: one in the
 * fragment's layout sets the customization type and one in the host activity sets the customer
 * type. Any check change resets to page 1 and calls getInfos, which sends both types and the page
 * with a 30-record page size. onTaskComplete replaces the list with the returned page and uses its
 * size to set isLastPage, which the pull gestures use when moving one page back or forward. While
 * the fragment's view exists the activity's radio group is shown and its title hidden;
 * onDestroyView reverses this.
 */
package com.lorrarel.www.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.ResDetailActivity;
import com.lorrarel.www.adapter.DingZhiResInfoAdapter;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：定制资源
 *
 */
public class DingZhirResFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "DingZhirResFragment";

    // 控件
    // 定制我的项目，定制我的配置控件
    private RadioGroup rg_dingzhires_tab_top_menu, rg_dingzhiziyuan_menu;
    private ListView listView;
    private TextView tv_titleaname;
    // 参数
    private Bundle fragment_bundle;// Fragment之间传值用
    public final static String BUNDLE_PAGE = "page";
    /**
     * Set from the size of each result and checked before a pull-up asks for the next page.
     */
    private boolean isLastPage = false;

    // 选项内容
    private final static String DINGZHI_MYS = "1";
    private final static String DINGZHI_PZ = "2";
    private String current_type = DINGZHI_MYS;
    // 现货选型，期货成交
    private final static String XHXS = "1";
    private final static String XHCG = "2";
    private String current_cus_type = XHCG;

    private Context cxt;
    // 记录当前页数
    private int current_page = 1;

    // 无惨的构造方法
    public DingZhirResFragment() {
        super();
    }

    /**
     * The adapter is built with this context, or with the activity when the no-argument
     * constructor leaves cxt null.
     */
    public DingZhirResFragment(Context cxt) {
        super();
        this.cxt = cxt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_bundle = new Bundle();
        fragment_bundle.putString("fragment", "dingzhiziyuan");
    }

    /**
     * 功能描述：创建View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.dingzhires_fragment_layout, container,
                false);
        init(v);
        return v;
    }

    /**
     * 功能描述：初始化fragment视图
     *
     * @param view
     */
    private void init(View view) {
        // 初始化控件
        initView(view);
        // 初始化数据
        initValue();
        // onTaskComplete and onItemClick both read this adapter.
        adapter = new DingZhiResInfoAdapter(cxt != null ? cxt : getActivity());
        // 加载数据
        getInfos(current_type, current_cus_type, current_page);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 功能描述：初始化视图内容
     *
     * @param view
     */
    private void initView(View view) {
        // 定制资源选项卡选项
        rg_dingzhires_tab_top_menu = (RadioGroup) view
                .findViewById(R.id.dingzhires_tab_top_menu);
        // 定制资源中选项（现货选型和期货采购）
        rg_dingzhiziyuan_menu = (RadioGroup) getActivity().findViewById(
                R.id.dingzhiziyuan_menu);
        // 标题
        tv_titleaname = (TextView) getActivity().findViewById(
                R.id.titleaname);
        // 下拉刷新控件列表对象
        pullToRefresh = (PullToRefreshListView) view
                .findViewById(R.id.xianhuobaojia_layout);
    }

    /**
     * 功能描述：初始化控件对应的值
     */
    private void initValue() {
        // 添加定制资源二菜单选项
        sct.getRagGroup(rg_dingzhires_tab_top_menu, R.array.resdingzh);
        // Both radio groups share this fragment as their listener; onCheckedChanged tells them
        // apart by group id.
        rg_dingzhires_tab_top_menu.setOnCheckedChangeListener(this);

        // 初始化RadioGroup
        rg_dingzhiziyuan_menu.setVisibility(View.VISIBLE);
        tv_titleaname.setVisibility(View.GONE);
        rg_dingzhiziyuan_menu.setOnCheckedChangeListener(this);
        // 设定listview对象
        listView = pullToRefresh.getRefreshableView();
        // 默认首先从第一个选项加载数据
        ((RadioButton) rg_dingzhiziyuan_menu.getChildAt(0)).setChecked(true);
        // 初始化上拉刷新下拉加载更多（）
        initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        // 为ListView中item添加点击事件
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // On page 1 only a toast is shown and page 1 is reloaded; otherwise the page steps back,
        // so page 2 becomes page 1.
        super.onPullDownToRefresh(refreshView);
        if (current_page == 1) {
            ToastUtil.showMsg_By_ID(handInfo,
                    R.string.arrive_top, Toast.LENGTH_SHORT);
        } else {
            current_page--;
        }
        getInfos(current_type, current_cus_type, current_page);
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("XianHuoBaoJiaFragment", "上拉");
        // A new page is requested only while isLastPage is false; after a full 30-row page 1, a
        // pull-up asks for page 2.
        if (isLastPage) {
            ToastUtil.showMsg_By_ID(handInfo,
                    R.string.arrive_buttom, Toast.LENGTH_SHORT);
        } else {
            current_page++;
            getInfos(current_type, current_cus_type, current_page);
        }
        super.onPullUpToRefresh(refreshView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides all three activity buttons while this list is in front.
        setBtn(View.GONE, View.GONE, View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 离开页面时隐藏资源选项卡，恢复标题
        rg_dingzhiziyuan_menu.setVisibility(View.GONE);
        tv_titleaname.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：重写了onTaskComplete方法
     */
    @Override
    public void onTaskComplete(JSONObject json, String token) {
        // A null response is ignored: no toast is shown and the list stays as it is.
        if (json != null) {
            try {
                if (json.getString("Success").equals("1")) {
                    JSONArray arr;
                    // A missing or JSON-null Results is treated as an empty array, so it takes the
                    // empty-result path below.
                    if (json.isNull("Results")) {
                        arr = new JSONArray();
                    } else {
                        arr = json.getJSONArray("Results");
                    }
                    // An empty result always ends paging; on page 1 the empty array is set so the
                    // list is cleared, while on later pages the rows already shown stay on screen.
                    if (arr.length() == 0) {
                        isLastPage = true;
                        if (current_page == 1) {
                            adapter.setList(arr);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // 30 is the page size sent as Records, so fewer rows mean the last page
                        // and exactly 30 keep paging open; each result replaces the list rather
                        // than being appended.
                        if (arr.length() < 30) {
                            isLastPage = true;
                        } else if (arr.length() == 30) {
                            isLastPage = false;
                        }
                        adapter.setList(arr);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showMsg_By_String(
                            handInfo,
                            wu.decode2String(json.getString("Message")),
                            Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 功能描述：ListView item单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "点击的是===" + position);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            // Positions are shifted down by one before indexing the adapter's array; the record's
            // SalesID is passed to the detail screen as ID.
            JSONObject json = adapter.getList().getJSONObject(position - 1);
            Log.e(TAG, "json===" + json.toString());
            String ID = json.getString("SalesID");
            String salesType = json.getString("SalesType");
            bundle.putString("ID", ID);
            bundle.putString("salesflag", salesType);
            bundle.putString("flag", "res");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The detail screen is started even if reading the record failed, with whatever keys were
        // put before the exception.
        intent.putExtras(bundle);
        intent.setClass(getActivity(), ResDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 功能描述：用于发送获取数据的接口
     *
     * @param type
     *            获取数据类型。默认为定制配置。 1：定制配置;2:定制资源
     * @param Customize_Type
     *            定制资源中的选项类型
     * @param Page
     *            数据页数
     */
    private void getInfos(String type, String Customize_Type, int Page) {
        params.clear();
        params.put("action", "ZgdzwzGetCustomizeResources");
        params.put("Type", type);
        params.put("Customize_Type", Customize_Type);
        params.put("Page", Page + "");
        params.put("Records", "30");
        // The token is empty, so onTaskComplete handles every response the same way.
        httpRequestHelper.sendHTData2Server(this, "", params, "ORDERBY");
    }

    /**
     * 功能描述：监听RadioButton点击事件 1.点击定制资源选项卡 2.定制资源下定制我要项目和定制我要配置项
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every check change in either group restarts paging at page 1 before the new request.
        current_page = 1;
        if (group.getId() == rg_dingzhires_tab_top_menu.getId()) {
            // 发布到定制配置和资源配置
            if (group.getChildAt(0).getId() == checkedId) {
                // 0按钮，定制我的项目
                current_type = DINGZHI_MYS;
            } else if (group.getChildAt(1).getId() == checkedId) {
                // 1按钮，定制我要资源
                current_type = DINGZHI_PZ;
            }
        } else if (group.getId() == rg_dingzhiziyuan_menu.getId()) {
            // 数据来源包括：现货选型、期货采购
            if (group.getChildAt(0).getId() == checkedId) {
                // 0按钮，期货采购
                current_cus_type = XHCG;
            } else {
                // 其他按钮，现货选型
                current_cus_type = XHXS;
            }
        }

        getInfos(current_type, current_cus_type, current_page);
    }
}
