/*
 * Binds, fills, styles and enables the twelve widgets of one publish-detail form, which include
 * the Fe, SiO2, AL2O3, P, S and H2O values and a ship name. Callers get the shared instance, bind
 * it to a layout with initWeight, and then fill it from a JSON record with setValue. setBackGroud
 * and setEnable touch the same twelve widgets.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.EditText;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuKuangShiDetailHolderView extends FaBuHolder_View {
	/**
	 * A single shared instance: getInstance creates it once, and later calls ignore their
	 * decodeUtil.
	 */
	private static FaBuKuangShiDetailHolderView holder;

	private FaBuKuangShiDetailHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	public static FaBuKuangShiDetailHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		if (null == holder) {
			holder = new FaBuKuangShiDetailHolderView(decodeUtil);
		}
		return holder;
	}

	@Override
	public HolderView setValue(JSONObject object) {
		try {
			// Only ResourceName, Factory, ShipName and ReMark pass through decode2String. Fe,
			// SiO2, Number, AL2O3, P, S, H2O and Price are set exactly as the JSON holds them. Any
			// missing key throws JSONException, which is caught below, so the remaining widgets,
			// including the remark, keep their previous text.
			et_ResourceName.setText(decodeUtil.decode2String(object.getString("ResourceName")));
			et_Factory.setText(decodeUtil.decode2String(object.getString("Factory")));
			et_ShipName.setText((decodeUtil.decode2String(object.getString("ShipName"))));
			et_Fe.setText(object.getString("Fe"));
			et_SiO2.setText(object.getString("SiO2"));
			et_Number.setText(object.getString("Number"));
			et_AL2O3.setText(object.getString("AL2O3"));
			et_P.setText(object.getString("P"));
			et_S.setText(object.getString("S"));
			et_H2O.setText(object.getString("H2O"));
			et_Price.setText(object.getString("Price"));
			
			// ReMark is optional, because isNull is true for an absent key or for JSON null, and
			// in that case the remark widget is left untouched.
			if(!object.isNull("ReMark")){
				et_Remark.setText(decodeUtil.decode2String(object.getString("ReMark")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public HolderView setValueByMap(Map<String, Object> map) {

		return null;
	}

    @Override
    public HolderView setBackGroud(int resid) {

        et_ResourceName.setBackgroundResource(resid);
        et_Factory.setBackgroundResource(resid);
        et_Number.setBackgroundResource(resid);
        et_ShipName.setBackgroundResource(resid);
        et_Fe.setBackgroundResource(resid);
        et_SiO2.setBackgroundResource(resid);
        et_AL2O3.setBackgroundResource(resid);
        et_P.setBackgroundResource(resid);
        et_S.setBackgroundResource(resid);
        et_H2O.setBackgroundResource(resid);
        et_Price.setBackgroundResource(resid);
        et_Remark.setBackgroundResource(resid);
        return this;
    }

    @Override
    public HolderView setEnable(boolean b) {

        et_ResourceName.setEnabled(b);
        et_Factory.setEnabled(b);
        et_Number.setEnabled(b);
        et_ShipName.setEnabled(b);
        et_Fe.setEnabled(b);
        et_SiO2.setEnabled(b);
        et_AL2O3.setEnabled(b);
        et_P.setEnabled(b);
        et_S.setEnabled(b);
        et_H2O.setEnabled(b);
        et_Price.setEnabled(b);
        et_Remark.setEnabled(b);
        return this;
    }

    @Override
    public HolderView setFontColor(int id) {

        return null;
    }

    @Override
	public HolderView initWeight(View view) {
		et_ResourceName = (EditText) view.findViewById(R.id.ResourceName);
		et_Factory = (EditText) view.findViewById(R.id.Factory);
		et_Number = (EditText) view.findViewById(R.id.Number);
		et_ShipName = (EditText) view.findViewById(R.id.ShipName);
		// Each id must exist in the layout passed in, since otherwise findViewById returns null.
		// setValue, setBackGroud and setEnable call these widgets without null checks. The six
		// value widgets here use tks_-prefixed ids.
		et_Fe = (EditText) view.findViewById(R.id.tks_fe);
		et_SiO2 = (EditText) view.findViewById(R.id.tks_SiO2);
		et_AL2O3 = (EditText) view.findViewById(R.id.tks_AL2O3);
		et_P = (EditText) view.findViewById(R.id.tks_P);
		et_S = (EditText) view.findViewById(R.id.tks_S);
		et_H2O = (EditText) view.findViewById(R.id.tks_H2O);
		et_Price = (EditText) view.findViewById(R.id.Price);
		et_Remark = (EditText) view.findViewById(R.id.remark);	
		return this;
	}

}
