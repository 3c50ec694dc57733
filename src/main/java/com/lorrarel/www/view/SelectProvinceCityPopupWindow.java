/*
 * Shows a bottom popup with three linked NumberPickers for province, city and district. The
 * constructor first parses the asset into three parallel lists and only then builds the pickers
 * from them. Turning the province wheel rebuilds the city wheel and then the district wheel;
 * turning the city wheel rebuilds only the district wheel. showAtLocation dims the host window,
 * and the dismiss listener set in init restores it. The Context must be an Activity, because both
 * of those steps cast it.
 */
package com.lorrarel.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.ICustomCallBack;
import com.lorrarel.www.model.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类描述：省市区三级选择弹窗 <br>
 * Reads the asset file named by the caller (&lt;root&gt;&lt;province name&gt;&lt;city
 * name&gt;&lt;district name/&gt;...) into three pickers. On 确定 the listener gets the target
 * view and a map with the keys "provice", "provicecode" (the province's key in
 * Constant.province_map), "city" and "district", then the popup closes.
 */
public class SelectProvinceCityPopupWindow extends PopupWindow implements
        View.OnClickListener, NumberPicker.OnValueChangeListener {

    private Context mContext;
    private ICustomCallBack.onValueCallBackListener listener;
    private View target;// 需要被弹出popwindow的那个view
    private NumberPicker mProvincePicker, mCityPicker, mDistrictPicker;

    // Parallel lists from the asset: cities.get(p) belong to provinces.get(p), districts.get(p).get(c)
    // to cities.get(p).get(c).
    private List<String> provinces = new ArrayList<String>();
    private List<List<String>> cities = new ArrayList<List<String>>();
    private List<List<List<String>>> districts = new ArrayList<List<List<String>>>();

    public SelectProvinceCityPopupWindow(Context context,
            ICustomCallBack.onValueCallBackListener listener, View target, String assetName) {
        super(context);
        mContext = context;
        this.listener = listener;
        this.target = target;
        // Must run before init, because init fills the pickers from the lists read here.
        initData(assetName);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.selectprovincecity_popuowindow_view, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置背景图片
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        view.findViewById(R.id.done).setOnClickListener(this);
        mProvincePicker = (NumberPicker) view.findViewById(R.id.id_province);
        mCityPicker = (NumberPicker) view.findViewById(R.id.id_city);
        mDistrictPicker = (NumberPicker) view.findViewById(R.id.id_district);
        // Only the province and city wheels get listeners; the district wheel's value is simply
        // read when 确定 is pressed.
        mProvincePicker.setOnValueChangedListener(this);
        mCityPicker.setOnValueChangedListener(this);
        setPickerValues(mProvincePicker, provinces);
        // updateCities also fills the district wheel, so after init all three wheels show the
        // entries at index 0.
        updateCities();
        /**消除popwindow后的黑边 */
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 alpha set in showAtLocation, whatever closed the popup.
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Reads the province/city/district tree from the asset file; a file that cannot be read or
     * parsed leaves the lists with what was read so far.
     */
    private void initData(String assetName) {
        InputStream in = null;
        try {
            in = mContext.getAssets().open(assetName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Read for every start tag, the root included, but used only for the three
                    // known tag names.
                    String name = parser.getAttributeValue(null, "name");
                    if ("province".equals(parser.getName())) {
                        provinces.add(name);
                        // Each province adds an empty city list and an empty per-city district
                        // list, which keeps the three lists index-aligned.
                        cities.add(new ArrayList<String>());
                        districts.add(new ArrayList<List<String>>());
                    } else if ("city".equals(parser.getName())) {
                        // Relies on file order: a city goes to the last province read, and a
                        // district to the last city of that province.
                        cities.get(cities.size() - 1).add(name);
                        districts.get(districts.size() - 1).add(new ArrayList<String>());
                    } else if ("district".equals(parser.getName())) {
                        List<List<String>> cityDistricts = districts.get(districts.size() - 1);
                        cityDistricts.get(cityDistricts.size() - 1).add(name);
                    }
                }
                // For example, a province A holding a city B holding a district C ends as
                // provinces [A], cities [[B]] and districts [[[C]]].
                eventType = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setPickerValues(NumberPicker picker, List<String> values) {
        // The old displayed values must be cleared before the range changes, or a longer list than
        // the old one is rejected.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three entries give the range 0..2. Every province needs at least one city and every city
        // at least one district, since an empty list would make the maximum -1.
        picker.setMaxValue(values.size() - 1);
        // Resetting to 0 keeps the dependent wheel's index inside the new list, because the
        // district lookup reads the city wheel's value right after this.
        picker.setValue(0);
        picker.setDisplayedValues(values.toArray(new String[values.size()]));
        // With wrapping off, the first and last entries are the two ends of the wheel.
        picker.setWrapSelectorWheel(false);
    }

    private void updateCities() {
        // For example, province index 2 loads cities.get(2) and then that province's districts for
        // city 0.
        setPickerValues(mCityPicker, cities.get(mProvincePicker.getValue()));
        updateDistricts();
    }

    private void updateDistricts() {
        setPickerValues(mDistrictPicker,
                districts.get(mProvincePicker.getValue()).get(mCityPicker.getValue()));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == mProvincePicker) {
            updateCities();
        } else if (picker == mCityPicker) {
            updateDistricts();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        // The host window is dimmed only while the popup shows; the dismiss listener sets the
        // alpha back to 1.
        lp.alpha = 0.7f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int p = mProvincePicker.getValue();
        int c = mCityPicker.getValue();
        String province = provinces.get(p);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("provice", province);
        // The code is looked up by province name in Constant.province_map2; a name missing from
        // that map puts null under this key.
        map.put("provicecode", Constant.province_map2.get(province));
        map.put("city", cities.get(p).get(c));
        map.put("district", districts.get(p).get(c).get(mDistrictPicker.getValue()));
        // The target view given to the constructor is handed back unchanged together with the map.
        listener.onValueCallBack(target, map);
        // Dismissing also fires the dismiss listener, which restores the window's alpha.
        dismiss();
    }
}
