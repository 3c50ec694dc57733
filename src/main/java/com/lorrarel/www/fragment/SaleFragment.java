/*
 * Runs the trading screen, with four text tabs that each swap a different list fragment into
 * R.id.sale_content. The screen also polls for pending counts once a minute and shows a dot on a
 * tab when its count is above zero. A Handler posts a Runnable that calls getNum and then
 * schedules itself again. Replies come back through onTaskComplete, which stores the five count
 * strings and passes them to initBadgeviewValue. appType and the stored user's zone decide which
 * tabs and dots can be seen, both at setup and on every badge refresh.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.CreateSelectTitle;
import com.lorrarel.www.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：销售管理界面功能类 
 */
public class SaleFragment extends BaseFragment implements View.OnClickListener, AsyncTaskCompleteListener<JSONObject> {
    /**
     * Token that onTaskComplete must see before it accepts a reply as badge counts; replies with
     * any other token leave the counts alone.
     */
    private static final String TOKEN_GETNUM = "getnum";
    
    private TextView myorder, faqijingjia, jieshoujingjia, shenpi;
    private LinearLayout myorder_layout, faqi_layout, jieshou_layout, shenpi_layout;
    private Fragment fragment;
    private Bundle fragment_bundle;
    private Handler handler;
    private Runnable runnable;
    /**
     * Polling period in milliseconds; 60000 ms is one minute between getNum calls.
     */
    private static final int UPDATE_TIME = 60000;
    /**
     * This field and the four below hold the raw count strings from the last accepted reply. They
     * stay null until the first one arrives and are parsed only in initBadgeviewValue.
     */
    private String weiquerenOrderNum = null;
    private String weiwanchengOrderNum = null;
    private String jieshouJingjiaNum = null;
    private String weishenpiNum = null;
    private String weiqianshuNum = null;
    /**
     * Dots over the order, received-bidding and approval tabs; initBadgeviewValue shows or hides
     * them.
     */
    private ImageView point_order ,point_jieshou ,point_shenpi ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_bundle = new Bundle();
        fragment_bundle.putString("fragment", "jiaoyi");
        sct = CreateSelectTitle.newInstance(getActivity());
        // The first scheduled poll runs one UPDATE_TIME after creation, not at once; the immediate
        // fetch is the getNum call in onCreateView.
        updateTime();
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sale_fragment_layout, null);
        // All setup runs only while the fragment is attached; otherwise the view is returned
        // without bound fields or a child fragment.
        if (isAdded()) {
            // initBadgeviewValue writes to the point_* views that init binds below, so a reply
            // must not be handled before init has run.
            getNum();
            init(view);
            // Opens with the order tab selected, and MyOrderFragment is loaded to match it.
            setBackgroundColors(myorder, faqijingjia, jieshoujingjia, shenpi, myorder_layout, faqi_layout, jieshou_layout,
                    shenpi_layout);
            fragment = new MyOrderFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.sale_content, fragment);
            transaction.commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(View view) {
        tv_titleaname = (TextView) getActivity().findViewById(R.id.titleaname);// 设置标题
        tv_titleaname.setText(getResources().getString(R.string.trading));
        point_order = (ImageView) view.findViewById(R.id.point_order);
        point_jieshou = (ImageView) view.findViewById(R.id.point_jieshou);
        point_shenpi = (ImageView) view.findViewById(R.id.point_shenpi);
        myorder = (TextView) view.findViewById(R.id.tv_myorder);
        faqijingjia = (TextView) view.findViewById(R.id.tv_faqijingjia);
        jieshoujingjia = (TextView) view.findViewById(R.id.tv_jieshoujingjia);
        shenpi = (TextView) view.findViewById(R.id.tv_shenpi);
        myorder_layout = (LinearLayout) view.findViewById(R.id.myorder_layout);
        faqi_layout = (LinearLayout) view.findViewById(R.id.faqi_layout);
        jieshou_layout = (LinearLayout) view.findViewById(R.id.jieshou_layout);
        shenpi_layout = (LinearLayout) view.findViewById(R.id.shenpi_layout);
        initListener();
        // "1" or "3" hides approval, "2" leaves all four tabs as inflated, and "4" shows approval
        // and then splits on the user's zone; any other value changes nothing.
        if(appType.equals("1")||appType.equals("3")){
    		//平台/销售
    		shenpi_layout.setVisibility(View.GONE);
    	}else if (appType.equals("2")) {
			//采购
    	}else if (appType.equals("4")) {
    		//仓库
    		shenpi_layout.setVisibility(View.VISIBLE);
    			// The user is read again from stored info each time. A zone manager is a user
    			// whose mid equals handInfo's zone mid: that user sees received bidding instead of
    			// launched bidding, and everyone else loses received bidding.
    			permanentSavedObject = (PermanentSavedObject) spu.getInfo("info_user");
    			if (permanentSavedObject.getUser().getMid().equals(handInfo.getZoneMid())) {
    				faqi_layout.setVisibility(View.GONE);
    			 	jieshou_layout.setVisibility(View.VISIBLE);
    			 	point_jieshou.setVisibility(View.GONE);
    			}else {
					jieshou_layout.setVisibility(View.GONE);
					//仓库货源
					point_jieshou.setVisibility(View.GONE);
				}
    		}
    	
	}

    private void initListener() {
        myorder.setOnClickListener(this);
        faqijingjia.setOnClickListener(this);
        jieshoujingjia.setOnClickListener(this);
        shenpi.setOnClickListener(this);
    }

    /**
     * A non-null reply is used only when Success is "1" and the token matches. If a later NumN key
     * is missing, getString throws after the earlier fields are set, and the dots are not
     * refreshed.
     */
    @Override
    public void onTaskComplete(JSONObject result, String token) {
        if (result != null) {
            try {
                if (result.getString("Success").equals("1") && token.equals(TOKEN_GETNUM)) {
                    weiquerenOrderNum = result.getString("Num1");
                    weiwanchengOrderNum = result.getString("Num2");
                    jieshouJingjiaNum = result.getString("Num3");
                    weishenpiNum = result.getString("Num4");
                    weiqianshuNum = result.getString("Num5");
                    initBadgeviewValue();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply shows the interface-error toast whatever the token was.
            ToastUtil.showMsg_By_ID(handInfo, R.string.jiekouchuwenti, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // Each case passes the clicked tab and its layout first, because setBackgroundColors
        // highlights only its first TextView and first LinearLayout; the order of the other three
        // does not matter.
        case R.id.tv_myorder:
            setBackgroundColors(myorder, faqijingjia, jieshoujingjia, shenpi, myorder_layout, faqi_layout, jieshou_layout,
                    shenpi_layout);
            fragment = new MyOrderFragment();
            break;
        case R.id.tv_faqijingjia:
            setBackgroundColors(faqijingjia, myorder, jieshoujingjia, shenpi, faqi_layout, jieshou_layout,
                    myorder_layout, shenpi_layout);
            // Launched and received bidding share one list class and differ only in the first
            // constructor argument.
            fragment = new MyBiddingFragmentList("0","1");
            break;
        case R.id.tv_jieshoujingjia:
            setBackgroundColors(jieshoujingjia, myorder, faqijingjia, shenpi, jieshou_layout, myorder_layout, faqi_layout,
                    shenpi_layout);
            fragment = new MyBiddingFragmentList("1","1");
            break;
        case R.id.tv_shenpi:
            setBackgroundColors(shenpi, myorder, faqijingjia, jieshoujingjia, shenpi_layout, myorder_layout, faqi_layout,
                    jieshou_layout);
            fragment = new MyCheckOrderFragment();
            break;
		default:
			break;
        }
        // replace drops whatever child was in sale_content, so only one tab's fragment lives there
        // at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.sale_content, fragment).commit();
    }

    private void updateTime() {
        // 定时更新未读信息
        handler = new Handler();
        // The Runnable re-posts itself on every run, so polling repeats until removeCallbacks
        // cancels it.
        runnable = new Runnable() {
            @Override
            public void run() {
                getNum();
                // Posting this same instance keeps removeCallbacks(runnable) able to cancel the
                // chain.
                handler.postDelayed(this, UPDATE_TIME);
            }
        };
        handler.postDelayed(runnable, UPDATE_TIME);
    }

    /**
     * The first TextView gets the header color and the first layout a white background; the other
     * three get black text on bgsekuai.
     */
    private void setBackgroundColors(TextView iv_selected, TextView iv_01, TextView iv_02, TextView iv_03,
            LinearLayout ll_selected, LinearLayout ll_01, LinearLayout ll_02, LinearLayout ll_03) {
        @SuppressWarnings("deprecation")
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_on);
        iv_selected.setTextColor(getResources().getColor(R.color.header_color_bg));
        iv_01.setTextColor(getResources().getColor(R.color.black));
        iv_02.setTextColor(getResources().getColor(R.color.black));
        iv_03.setTextColor(getResources().getColor(R.color.black));
        ll_selected.setBackgroundColor(getResources().getColor(R.color.white));
        ll_01.setBackgroundColor(getResources().getColor(R.color.bgsekuai));
        ll_02.setBackgroundColor(getResources().getColor(R.color.bgsekuai));
        ll_03.setBackgroundColor(getResources().getColor(R.color.bgsekuai));
    }
    
    

    private void initBadgeviewValue() {
        
        // Order dot uses Num1+Num2, approval dot Num4+Num5, and bidding dot Num3. For example, "2"
        // and "0" give 2, so the order dot shows. Each string must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        int numorder = Integer.parseInt(weiquerenOrderNum) + Integer.parseInt(weiwanchengOrderNum);
        int numshenpi = Integer.parseInt(weishenpiNum) + Integer.parseInt(weiqianshuNum);
        int numjingjia = Integer.parseInt(jieshouJingjiaNum);
        if(numorder > 0){
	         point_order .setVisibility(View.VISIBLE);
	    }else{
	    	 point_order .setVisibility(View.GONE);
	    }
        if(numshenpi > 0){
       	 point_shenpi .setVisibility(View.VISIBLE);
       }else{
    	    point_shenpi .setVisibility(View.GONE);
       }
        // With appType "4" the received-bidding dot stays hidden whatever its count, matching what
        // init did.
        if(appType.equals("4")){
            point_jieshou.setVisibility(View.GONE);
        }else{
        	 if(numjingjia > 0){
        		 point_jieshou .setVisibility(View.VISIBLE);
        	     }else{
        	    	    point_jieshou .setVisibility(View.GONE);
              }
        }
    }

    

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling stops with the view, so no later tick touches the point_* views once they are
        // gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing again covers the case where onDestroy runs on its own; removing with nothing
        // queued has no effect.
        handler.removeCallbacks(runnable);
    }
}
