/*
 * Shows one company's resource listings in a pull-to-refresh list that can be paged, sorted and
 * filtered. Every load goes through getData, which records the page and sort code, builds the
 * request from the type, the filter map and a member id, and sends it with a token. onTaskComplete
 * uses that token to decide whether to update the title and the last-page flag before replacing
 * the list. Pull gestures move one page at a time, each sort checkbox restarts at page 1 in one of
 * two directions, and the search screen's result replaces the filter map. init must create map and
 * read the arguments before the first getData call, because getData reads both.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.ResDetailActivity;
import com.lorrarel.www.activity.ResSearchActvity;
import com.lorrarel.www.adapter.ResInfoAdapter;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check that asks fragments for a no-argument constructor, because the only
 * constructor here takes the listing type.
 */
@SuppressLint("ValidFragment")
public class Company_ResList extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "Company_ResList";
    /**
     * Field initializers run before this body, so the given type replaces the default "1" declared
     * below and is sent as Type on every load.
     */
    public Company_ResList(String type) {
        this.current_type = type;
    }

    private ListView listView;
    private TextView tv_companytitle;
    /**
     * rg_last is the sort checkbox that was checked most recently; it stays null until the first
     * sort click and is used to blank that box's arrow when another sort or a reset happens.
     */
    private CheckBox cb_pinming, cb_caizhi, cb_guige, cb_jiage, rg_last;
    private Button btn_other;

    /**
     * Sort codes sent as SortType; setClick adds 10 to a code for the unchecked direction, so
     * price "5" is sent as "15".
     */
    private static final String SORTTYPE_TIME = "0";
    private static final String SORTTYPE_COMNANE = "1";
    private static final String SORTTYPE_PM = "2";
    private static final String SORTTYPE_CAIZHI = "3";
    private static final String SORTTYPE_GUIGE = "4";
    private static final String SORTTYPE_JIAGE = "5";

    // 记录当前页数
    private int current_page = 1;
    // 记录类型，默认是现货
    private String current_type = "1";
    /**
     * Last sort code given to getData, reused when paging and after a search so the order survives
     * those reloads.
     */
    private String current_sortType;
    /**
     * Passed with each request and handed back to onTaskComplete: TOKEN_DATA loads update the
     * title and the last-page flag, TOKEN_SEARCH loads only replace the rows.
     */
    private static final String TOKEN_DATA = "getdata";
    private static final String TOKEN_SEARCH = "search";
    /**
     * Set from the size of each TOKEN_DATA result and checked before a pull-up asks for the next
     * page.
     */
    private boolean isLastPage = false;

    private Bundle bundle;

    /**
     * Filter values from the search screen; while it is empty every map.get in getData yields null
     * for its request parameter.
     */
    private HashMap<String, Object> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.company_res_list_layout, null);
        init(view);
        return view;
    }

    /**
     * 功能描述：初始化视图
     *
     * @param view
     */
    private void init(View view) {
        map = new HashMap<String, Object>();
        // 接收Bundle参数
        bundle = getArguments();
        adapter = ResInfoAdapter.newInstance(getActivity());
        initView(view);
        initValue();
    }

    private void initView(View view) {
        pullToRefresh = (PullToRefreshListView) view.findViewById(R.id.res_listview);
        listView = pullToRefresh.getRefreshableView();
        // btn1 and btn2 live in the host activity's layout, so this fragment's onClick also
        // handles the activity's reset and filter buttons.
        getActivity().findViewById(R.id.btn1).setOnClickListener(this);
        btn_other = ((Button) getActivity().findViewById(R.id.btn2));
        btn_back  = (Button) getActivity().findViewById(R.id.btn3);
        btn_other.setOnClickListener(this);
        tv_companytitle = (TextView) view.findViewById(R.id.companytitle);

        initSortView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        setBtn(View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    private void initSortView(View view) {
        cb_pinming = ((CheckBox) view.findViewById(R.id.pinming));
        cb_caizhi = ((CheckBox) view.findViewById(R.id.caizhi));
        cb_guige = ((CheckBox) view.findViewById(R.id.guige));
        cb_jiage = ((CheckBox) view.findViewById(R.id.jiage));

        cb_pinming.setOnClickListener(this);
        cb_caizhi.setOnClickListener(this);
        cb_guige.setOnClickListener(this);
        cb_jiage.setOnClickListener(this);
    }

    private void initValue() {
        // 初始化上拉刷新下拉加载更多（）
        initpullToRefresh(pullToRefresh, PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // 获取默认数据
        getData(current_page, current_type, TOKEN_DATA, "0");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        if (current_page == 1) {
            ToastUtil.showMsg_By_ID(handInfo,
                    R.string.arrive_top, Toast.LENGTH_SHORT);
        } else {
            current_page--;
        }
        getData(current_page, current_type, TOKEN_DATA, current_sortType);
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("XianHuoBaoJiaFragment", "上拉");
        if (isLastPage) {
            ToastUtil.showMsg_By_ID(handInfo,
                    R.string.arrive_buttom, Toast.LENGTH_SHORT);
        } else {
            current_page++;
            getData(current_page, current_type, TOKEN_DATA, current_sortType);
        }
        super.onPullUpToRefresh(refreshView);
    }

    @Override
    public void onTaskComplete(JSONObject json, String token) {
        // A null response shows the interface-error toast and leaves the list as it is.
        if (json != null) {
            try {
                // Only a Success of "1" is treated as data; any other value shows the server's
                // decoded Message instead.
                if (json.getString("Success").equals("1")) {
                    if (token.equals(TOKEN_DATA)) {
                        tv_companytitle.setText(wu.decode2String(json
                                .getString("Title")));
                        JSONArray arr = json.getJSONArray("Results");
                        adapter.setLayout(R.layout.resinfo_company_item);
                        // An empty result always ends paging; on page 1 the empty array is set so
                        // the list is cleared, while on later pages the rows already shown stay on
                        // screen.
                        if (arr.length() == 0) {
                            isLastPage = true;
                            if (current_page == 1) {
                                adapter.setList(arr);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // 30 is the page size sent as Records, so 12 rows mean this was the
                            // last page and exactly 30 keep paging open; each result replaces the
                            // list rather than being appended to it.
                            if (arr.length() < 30) {
                                isLastPage = true;
                            } else if (arr.length() == 30) {
                                isLastPage = false;
                            }
                            adapter.setList(arr);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (token.equals(TOKEN_SEARCH)) {
                        JSONArray arr = json.getJSONArray("Results");
                        adapter.setList(arr);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtil.showMsg_By_ID(handInfo, R.string.jiazaichenggong, Toast.LENGTH_SHORT);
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
        } else {
            ToastUtil.showMsg_By_ID(handInfo,
                    R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the filter screen with request code 1, passing the current type and a danwei
            // of -1; its answer arrives in onActivityResult.
            case R.id.btn2:
                // 打开筛选页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("topfragment", current_type);
                bundle.putInt("danwei", -1);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ResSearchActvity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn1:
                // 清空筛选条件，重新加载默认数据
                map.clear();
                getData(1, current_type, TOKEN_DATA, SORTTYPE_TIME);
                if (rg_last != null) {
                    setDrawable(rg_last, R.color.white);
                }
                break;

            case R.id.pinming: { // 品名
                setClick(cb_pinming, SORTTYPE_PM);
                Log.e(TAG,"pinming");
            }
            break;
            case R.id.caizhi: {// 材质
                setClick(cb_caizhi, SORTTYPE_CAIZHI);
                Log.e(TAG,"caizhi");
            }
            break;
            case R.id.guige: {
                setClick(cb_guige, SORTTYPE_GUIGE); // 规格
                Log.e(TAG,"guige");
            }
            break;
            case R.id.jiage: {
                setClick(cb_jiage, SORTTYPE_JIAGE); // 价格
                Log.e(TAG,"jiage");
            }
            break;
        }

    }

    /**
     * A checked box gets arrow_on, unchecks and blanks the previously sorted box, becomes rg_last
     * and sends its code. An unchecked box gets arrow_on2 and sends its code plus 10, so spec "4"
     * becomes "14". Both paths restart at page 1.
     */
    private void setClick(CheckBox view, String sortType) {
        // 点击了右边的同一个排序按钮，是升序，还是降序
        if (view.isChecked()) {
            if (rg_last == null) {
                rg_last = view;
            } else if (rg_last != view) {
                setDrawable(rg_last, R.color.white);
                rg_last.setChecked(false);
                rg_last = view;
            }
            setDrawable(view, R.drawable.arrow_on);
            getData(1, current_type, TOKEN_DATA, sortType);
        } else {
            setDrawable(view, R.drawable.arrow_on2);
            // When a different box was sorted last, its arrow is blanked so only the clicked box
            // shows a direction.
            if (view != rg_last) {
                setDrawable(rg_last, R.color.white);
            }
            getData(1, current_type, TOKEN_DATA, (Integer.parseInt(sortType) + 10) + "");
        }
    }

    /**
     * Replaces the right-hand compound drawable with the given resource; bounds are set to its
     * minimum size because setCompoundDrawables draws only drawables whose bounds are set. The
     * white colour is used to blank an arrow.
     */
    private void setDrawable(CheckBox view, int id) {
        Drawable img_off = getResources().getDrawable(id);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                img_off.getMinimumHeight());
        view.setCompoundDrawables(null, null, img_off, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "点击的是===" + position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            // Positions are shifted down by one before indexing the adapter's array, so position 1
            // opens the first record.
            JSONObject json = adapter.getList().getJSONObject(position - 1);
            Log.e(TAG, "json===" + json.toString());
            String sid = json.getString("Sid");
            String salesType = json.getString("SalesType");
            String mid = json.getString("Mid");
            bundle.putString("flag_mid", mid);
            bundle.putString("flag", "res");
            bundle.putString("ID", sid);
            bundle.putString("salesflag",salesType);
            bundle.putBoolean("home",true);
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
     * 功能描述：头部帅选处理的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with data is handled: the serialized "key_map" becomes the new filter
        // map and page 1 is loaded with TOKEN_SEARCH in the current sort order.
        if (resultCode == 1 && data != null) {
            map = (HashMap<String, Object>) data.getExtras()
                    .getSerializable("key_map");
            if (rg_last != null) {
                setDrawable(rg_last, R.color.white);
            }
            getData(1, current_type, TOKEN_SEARCH, current_sortType);
        }
    }

    /**
     * 功能描述：获取数据，跟新Action
     * @param page
     *            当前页。获取第几页的数据
     * @param type
     *            需要获取数据的类型。1：现货；2：期货
     * @param token
     *            接口回调的凭证，用于判断
     * @param SortType
     *            排列方式
     */
    private void getData(int page, String type, String token, String SortType) {
        // Page and sort code are stored first so that paging and later reloads repeat this
        // request's settings.
        current_page = page;
        current_sortType = SortType;
        params.clear();
        params.put("action", "ZgdzwzResourceList");
        params.put("Type", type);
        params.put("CaiZhi", map.get("CaiZhi"));
        params.put("HouDu1", map.get("HouDu1"));
        params.put("HouDu2", map.get("HouDu2"));
        params.put("Width1", map.get("Width1"));
        params.put("Width2", map.get("Width2"));
        params.put("Length1", map.get("Length1"));
        params.put("Length2", map.get("Length2"));
        params.put("PinMing", map.get("PinMing"));
        params.put("ChanDi", map.get("ChanDi"));
        params.put("City", map.get("City"));
        // appType 为 "4" 时使用区域会员ID
        if(appType.equals("4")){
            params.put("memberid", handInfo.getZoneMid());
        }else{
            // Outside app type "4" the member id comes from the "Mid" argument passed to this
            // fragment.
            params.put("memberid", bundle.getString("Mid"));
        }
        params.put("Ware", map.get("Ware"));
        params.put("JiaGe1", map.get("JiaGe1"));
        params.put("JiaGe2", map.get("JiaGe2"));
        // The company filter is read from the map key "Company" but sent as CompanyName.
        params.put("CompanyName", map.get("Company"));
        params.put("SortType", SortType);
        params.put("Page", page + "");
        // Must match the 30-row threshold that onTaskComplete uses to detect the last page.
        params.put("Records", "30");
        httpRequestHelper.sendHTData2Server(this, token, params, "ORDERBY");
    }

}
