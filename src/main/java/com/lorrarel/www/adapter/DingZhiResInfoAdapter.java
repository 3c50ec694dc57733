/*
 * Shows a JSONArray as rows of resinfo_item, handing each element's binding to a HolderView
 * obtained from DingZhiResHolderView and stored as the row's tag.
 */
package com.lorrarel.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.DingZhiResHolderView;
import com.lorrarel.www.holderview.HolderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingZhiResInfoAdapter extends ParentAdpater {
    private String layoutID;
    private JSONArray list;
    private Context cxt;

    public DingZhiResInfoAdapter(Context context) {
        super(context);
        cxt = context;
    }

    @Override
    public JSONArray getList() {
        return list;
    }

    @Override
    public int getCount() {
        // setList must run before the adapter is queried, since list starts null.
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
              // Null when position is out of range, after logging.
              o = list.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.resinfo_item, null);
            holderView = DingZhiResHolderView.getInstance(cxt);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        try {
            JSONObject map =(JSONObject) list.get(position);
            // initWeight receives the view on every bind, not only when it is inflated, and runs
            // before setValue gets the row's JSON object.
            holderView.initWeight(convertView);
            holderView.setValue(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void setList(JSONArray list) {
        this.list = list;
    }

    @Override
    public void setLayout(int layoutID) {

    }
}
