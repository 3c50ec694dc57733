/*
 * Shows the bid list for one side of the bidding, selected by a type string. The one-argument
 * constructor stores that type in the arguments bundle. onCreateView reads it back and puts a new
 * MyBiddingFragmentList, opened on STATUS_JJZ, into order_content through the child fragment
 * manager.
 */
package com.lorrarel.www.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;

/**
 * 类说明：我发起的竞价 / 我接受的竞价
 * type "0" (MyBiddingFragmentList.TYPE_FQ) or "1" (TYPE_JS); the list itself is
 * MyBiddingFragmentList, placed in order_content and opened at 竞价中.
 */
@SuppressLint("ValidFragment")
public class MyBiddingFragment extends BaseFragment {

    private String type;
    private Fragment fragment;

    /**
     * Used when the system re-creates the fragment; only the arguments bundle carries the type
     * then.
     */
    public MyBiddingFragment() {
    }

    public MyBiddingFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString(MyBiddingFragmentList.KEY_TYPE, type);
        setArguments(args);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mybidding_fragment_layout, null);
        // Read from the arguments rather than the field, because after re-creation through the
        // empty constructor the field is null.
        type = getArguments().getString(MyBiddingFragmentList.KEY_TYPE);
        fragment = new MyBiddingFragmentList(type, MyBiddingFragmentList.STATUS_JJZ);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps out any list already in order_content, so each new view holds exactly one
        // list.
        transaction.replace(R.id.order_content, fragment);
        transaction.commit();
        return view;
    }
}
