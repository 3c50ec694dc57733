/*
 * Shows JSON rows in two kinds: rows whose IsExpired is 1 use a layout without a checkbox, and all
 * others get a checkbox that adds or removes the row's ID and Sid in the selection lists. setList
 * must run first, since it resets the selection and builds one CheckBoxStatus per row that getView
 * reads by position. setSelectCb must supply the select-all box before any checkable row is drawn.
 * Row checkboxes and the select-all box keep each other in step through ids, and getIds and
 * getSids hand out the selection after removing the IDs and Sids of expired rows.
 */
package com.lorrarel.www.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.DialogCallBack;
import com.lorrarel.www.model.CheckBoxStatus;
import com.lorrarel.www.util.CommonUtils;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiGouXuQiuAdapter   extends ParentAdpater {
    private CommonUtils cu;
    private JSONArray arr;
    public static final int LAYOUT_CAIGOUXUQIU = R.layout.caigouxuqiu_item_layout;
    private int layoutID;
    private Context mContext;
    private DialogCallBack dcb;
    /**
     * One status per row, indexed by row position, with type 1 for selected and 0 for not; rebuilt
     * to arr's length on each setList.
     */
    private List<CheckBoxStatus> checkboxs = null;
    /**
     * Header select-all box supplied by setSelectCb; rows set its checked state, and its click
     * listener pushes its state back to every row.
     */
    private CheckBox cb_selectAll;
    /**
     * IDs of selected rows, never duplicated; sids receives each row's Sid at the same moment but
     * is removed by value, so two rows sharing a Sid leave two entries in it.
     */
    private List<String> ids;
    /**
     * IDs and Sids of rows with IsExpired 1, gathered once per setList without duplicates; getIds
     * and getSids strip them from the selection.
     */
    private List<String> noCheckedId;
    private List<String> sids;
    private List<String> noCheckedSid;
    /**
     * Holds the instance built by the latest newInstance call.
     */
    private static CaiGouXuQiuAdapter adapter;
    private static final String TAG = "CaiGouXuQiuAdapter";

    @SuppressLint("HandlerLeak")
    public CaiGouXuQiuAdapter(Context cxt) {
        super(cxt);
        this.mContext = cxt;
        // wu comes from the parent class; its decode2String turns the encoded text fields into
        // display text in initItemValue and initItemValue1.
        wu = DecodeAndEncodeUtil.getInstanceWieght();
        checkboxs = new ArrayList<>();
        ids = new ArrayList<>();
        sids = new ArrayList<>();
        noCheckedId = new ArrayList<>();
        noCheckedSid = new ArrayList<>();
        cu = CommonUtils.newInstance(cxt);
        arr = new JSONArray();
    }

    /**
     * Builds a fresh adapter on each call and keeps it in the static field, replacing any earlier
     * one.
     */
    public static CaiGouXuQiuAdapter newInstance(Context cxt){
        adapter = new CaiGouXuQiuAdapter(cxt);
        return adapter;
    }

    @Override
    public JSONArray getList(){
        return arr;
    }


    /**
     * Replacing the data drops the whole selection and rebuilds the per-row statuses before
     * recording expired rows; no notifyDataSetChanged is called here, so callers refresh the list
     * themselves.
     */
    @Override
    public void setList(JSONArray list) {
        arr = list;
        ids.clear();
        sids.clear();
        noCheckedId.clear();
        noCheckedSid.clear();
        initChechBoxs();
        initNoCheck();
    }


    private void initNoCheck() {
        for(int i = 0;i<arr.length();i++){
                try {
                    // A row lacking IsExpired, ID or Sid throws, is logged and skipped, so it is
                    // never recorded as expired.
                    if(arr.getJSONObject(i).getInt("IsExpired") == 1){
                        String id = arr.getJSONObject(i).getString("ID");
                        String sid = arr.getJSONObject(i).getString("Sid");
                        if(!noCheckedId.contains(id)) noCheckedId.add(id);
                        if(!noCheckedSid.contains(sid)) noCheckedSid.add(sid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public int getCount() {
        return arr.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject object = null;
        try {
            object = (JSONObject) arr.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing or non-numeric IsExpired leaves guoqi at 0, so such a row is drawn as
        // checkable.
        int guoqi = 0;
        try {
            guoqi = arr.getJSONObject(position).getInt("IsExpired");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (guoqi == 1) {
            return YIGUOQI;
        } else
            return WEIGUOQI;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Android needs every getItemViewType result to lie between 0 and getViewTypeCount()-1; kinds
     * 0 and 1 fit a count of 2, so a recycled view is only handed back to a row of the same kind.
     */
    private static final int TYPE_COUNT = 2;
    private static final int WEIGUOQI = 0;
    private static final int YIGUOQI = 1;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = 0;
        try {
            final CaiGouXuQiuHolderView holder;
            CaiGouXuQiuHolderView1 holder1;
            type = getItemViewType(position);
            switch (type) {
               case WEIGUOQI:
                    if (convertView == null) {
                        holder = new CaiGouXuQiuHolderView();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.caigouxuqiu_item_layout, null);
                        initItemView(holder, convertView, position);
                        convertView.setTag(holder);
                    } else {
                        holder = (CaiGouXuQiuHolderView) convertView.getTag();
                    }
                    JSONObject json = (JSONObject) arr.get(position);

                    final String id = json.getString("ID");
                    final String sid = json.getString("Sid");
                    // The listener is replaced before setChecked below, so on a recycled view the
                    // old listener, holding the previous row's position and ID, is gone before the
                    // state changes; setChecked then fires this listener, which finds ids already
                    // matching and changes neither list.
                    holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {
                                checkboxs.get(position).type = 1;
                                if(!ids.contains(id)){
                                    ids.add(id);
                                    sids.add(sid);
                                    // Checking the last unselected row makes ids as long as
                                    // checkboxs and turns select-all on; with 4 rows and 3 IDs
                                    // selected, checking the fourth gives 4 == 4.
                                    if(checkboxs.size() == ids.size()){
                                        cb_selectAll.setChecked(true);
                                    }
                                }
                            } else {
                                if(ids.contains(id)) {
                                    // Unchecking any selected row turns select-all off; remove
                                    // compares with equals, so the new String copy matches the
                                    // stored ID by content.
                                    cb_selectAll.setChecked(false);
                                    ids.remove(new String(id));
                                    sids.remove(new String(sid));
                                    checkboxs.get(position).type = 0;
                                }
                            }
                        }
                    });

                    if(ids.contains(json.getString("ID")))
                        holder.cb_choose.setChecked(true);
                    else
                        holder.cb_choose.setChecked(false);
                    // Re-derives the select-all state from ids whenever a checkable row is drawn,
                    // which also follows changes made by setSelectAll.
                    setAllSelect(checkboxs,ids);

                    initItemValue(holder, json,position);
                    break;


                case YIGUOQI:
                    if (convertView == null) {
                        holder1 = new CaiGouXuQiuHolderView1();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.caigouxuqiu_item_nocheck_layout, null);
                        initItemView1(holder1, convertView, position);
                        convertView.setTag(holder1);
                    } else {
                        holder1 = (CaiGouXuQiuHolderView1) convertView.getTag();
                    }
                    json = (JSONObject) arr.get(position);
                    initItemValue1(holder1, json,position);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Select-all stays on only if the ID of every row from 0 to checkboxs.size()-1 is in ids:
     * fewer IDs than rows turns it off at once, otherwise the first missing ID turns it off and
     * ends the loop.
     */
    private void setAllSelect(List<CheckBoxStatus> checkboxs,List<String> ids) throws JSONException {
        if(checkboxs.size() > ids.size())
            cb_selectAll.setChecked(false);
        else{
            for(int index = 0;index<checkboxs.size();index++){
                if(ids.contains(arr.getJSONObject(index).getString("ID")))
                    cb_selectAll.setChecked(true);
                else{
                    cb_selectAll.setChecked(false);
                    break;
                }
            }
        }
    }



    /**
     * Removes expired IDs from ids itself rather than from a copy and returns that live list;
     * after select-all on rows a, b, c with b expired, the result is [a, c].
     */
    public List<String> getIds(){
        for(int i = 0;i<noCheckedId.size();i++){
            ids.remove(new String(noCheckedId.get(i)));
        }
        return ids;
    }

    /**
     * Works like getIds for Sids; each noCheckedSid entry removes only the first equal Sid.
     */
    public List<String> getSids(){
        for(int i = 0;i<noCheckedSid.size();i++){
            sids.remove(new String(noCheckedSid.get(i)));
        }
        return sids;
    }

    /**
     * Must be called before checkable rows are drawn, because getView and setAllSelect use
     * cb_selectAll without a null check.
     */
    public void setSelectCb(CheckBox cb){
        this.cb_selectAll = cb;
        setSelectAllLinstener();
    }

    /**
     * Applies the header box's state to every row, expired ones included: each status type follows
     * it, and each row's ID and Sid is added if absent or removed if present; notifyDataSetChanged
     * then redraws the rows so each checkbox is reset from ids.
     */
    private void setSelectAll(boolean isSelectall) throws JSONException {
        for (CheckBoxStatus cbs : checkboxs) {
            if (isSelectall) {
                if(cbs.type == 0)
                    cbs.type = 1;
            } else {
                if(cbs.type == 1)
                    cbs.type = 0;
            }
        }
        for (int index = 0; index < arr.length(); index++) {

            JSONObject json = arr.getJSONObject(index);

            String id = json.getString("ID");
            String sid = json.getString("Sid");
            if (isSelectall){
                if (!ids.contains(new String(id))) {
                    ids.add(id);
                    sids.add(sid);
                }
            }
            else {
                if (ids.contains(new String(id))) {
                    ids.remove(new String(id));
                    sids.remove(new String(sid));
                }
            }
        }

        Log.e(TAG, checkboxs.toString());
        notifyDataSetChanged();
    }

    private void initItemView(CaiGouXuQiuHolderView holder, View view, int position) {
        holder.com_name = (TextView)view.findViewById(R.id.com_name);
        holder.pinming = (TextView)view.findViewById(R.id.pinming);
        holder.caizhi = (TextView)view.findViewById(R.id.caizhi);
        holder.guige = (TextView)view.findViewById(R.id.guige);
        holder.res_shuliang = (TextView)view.findViewById(R.id.shuliang);
        holder.jiage = (TextView)view.findViewById(R.id.jiage);
        holder.changjia = (TextView)view.findViewById(R.id.changjia);
        holder.jiaogechengshi = (TextView)view.findViewById(R.id.jiaogechengshi);
        holder.cb_choose = (CheckBox)view.findViewById(R.id.choose);
        // Links the status at the position the view is first inflated for; position must be below
        // checkboxs.size(), which holds while arr changes only through setList.
        checkboxs.get(position).setCompoundButton(holder.cb_choose);
    }

    private void initItemView1(CaiGouXuQiuHolderView1 holder, View view, int position) {
        holder.com_name = (TextView)view.findViewById(R.id.com_name);
        holder.pinming = (TextView)view.findViewById(R.id.pinming);
        holder.caizhi = (TextView)view.findViewById(R.id.caizhi);
        holder.guige = (TextView)view.findViewById(R.id.guige);
        holder.res_shuliang = (TextView)view.findViewById(R.id.shuliang);
        holder.jiage = (TextView)view.findViewById(R.id.jiage);
        holder.changjia = (TextView)view.findViewById(R.id.changjia);
        holder.jiaogechengshi = (TextView)view.findViewById(R.id.jiaogechengshi);
    }

    private void setSelectAllLinstener() {
        // A click listener fires on user taps, not when setAllSelect or the row listeners call
        // setChecked, so the whole selection is rewritten only when the user taps the header box.
        cb_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    setSelectAll(cb_selectAll.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every row starts unselected with type 0, one status per element of arr.
     */
    private void initChechBoxs() {
        checkboxs.clear();
        for(int i = 0;i<arr.length();i++){
            CheckBoxStatus cbs = new CheckBoxStatus(0);
            checkboxs.add(cbs);
        }
    }

    @Override
    public void setLayout(int layoutID) {
        this.layoutID = layoutID;
    }

    public void setListener(DialogCallBack cb){
        this.dcb = cb;
    }



    /**
     * Holder for checkable rows, filled once by initItemView and reused through the view tag.
     */
    class CaiGouXuQiuHolderView{
            TextView com_name;
            TextView pinming;
            TextView caizhi;
            TextView guige;
            TextView res_shuliang;
            TextView jiage;
            TextView changjia;
            TextView jiaogechengshi;
            CheckBox cb_choose;
    }
    /**
     * Holder for expired rows, whose layout has no checkbox, so there is no cb_choose.
     */
    class CaiGouXuQiuHolderView1{
        TextView com_name;
        TextView pinming;
        TextView caizhi;
        TextView guige;
        TextView res_shuliang;
        TextView jiage;
        TextView changjia;
        TextView jiaogechengshi;
    }

    /**
     * Text fields go through wu.decode2String, while QuantitySales and SalesMinPrice are shown as
     * stored; rows with IsExpired 1 get colour black2 and others main_font_color.
     */
    private void initItemValue(CaiGouXuQiuHolderView holder, JSONObject json,int position) throws UnsupportedEncodingException, JSONException {
        holder.com_name.setText(wu.decode2String(json.getString("ComNameShort")));
        holder.pinming.setText(wu.decode2String(json.getString("VarietyName")));
        holder.caizhi.setText(wu.decode2String(json.getString("MaterialCode")));
        holder.guige.setText(wu.decode2String(json.getString("SpecCode")));

        holder.res_shuliang.setText(json.getString("QuantitySales"));
        holder.jiage.setText(json.getString("SalesMinPrice"));
        holder.changjia.setText(wu.decode2String(json.getString("OriginCode")));
        holder.jiaogechengshi.setText(wu.decode2String(json.getString("PickUpCity")));
        if (json.getInt("IsExpired") == 1) {
            setFontColor(mContext.getResources().getColor(R.color.black2), holder);
        } else
            setFontColor(mContext.getResources().getColor(R.color.main_font_color), holder);
    }

    private void initItemValue1(CaiGouXuQiuHolderView1 holder, JSONObject json,int position) throws UnsupportedEncodingException, JSONException {
        holder.com_name.setText(wu.decode2String(json.getString("ComNameShort")));
        holder.pinming.setText(wu.decode2String(json.getString("VarietyName")));
        holder.caizhi.setText(wu.decode2String(json.getString("MaterialCode")));
        holder.guige.setText(wu.decode2String(json.getString("SpecCode")));

        holder.res_shuliang.setText(json.getString("QuantitySales"));
        holder.jiage.setText(json.getString("SalesMinPrice"));
        holder.changjia.setText(wu.decode2String(json.getString("OriginCode")));
        holder.jiaogechengshi.setText(wu.decode2String(json.getString("PickUpCity")));
        if (json.getInt("IsExpired") == 1) {
            setFontColor1(mContext.getResources().getColor(R.color.black2), holder);
        } else
            setFontColor1(mContext.getResources().getColor(R.color.main_font_color), holder);
    }


    /**
     * Applies one colour value, already resolved from resources, to all eight text views.
     */
    public void setFontColor(int colorID, CaiGouXuQiuHolderView holder) {
        holder.com_name.setTextColor(colorID);
        holder.pinming.setTextColor(colorID);
        holder.caizhi.setTextColor(colorID);
        holder.guige.setTextColor(colorID);
        holder.res_shuliang.setTextColor(colorID);
        holder.jiage.setTextColor(colorID);
        holder.changjia.setTextColor(colorID);
        holder.jiaogechengshi.setTextColor(colorID);
    }

    public void setFontColor1(int colorID, CaiGouXuQiuHolderView1 holder) {
        holder.com_name.setTextColor(colorID);
        holder.pinming.setTextColor(colorID);
        holder.caizhi.setTextColor(colorID);
        holder.guige.setTextColor(colorID);
        holder.res_shuliang.setTextColor(colorID);
        holder.jiage.setTextColor(colorID);
        holder.changjia.setTextColor(colorID);
        holder.jiaogechengshi.setTextColor(colorID);
    }
}
