/*
 * Binds, fills, styles and enables the eight widgets of one publish-detail form with Vd, Ad and
 * Std fields, kept as a single shared instance. The call order is getInstance, then initWeight
 * with the inflated layout, then setValue with a JSON record. setBackGroud and setEnable act on
 * the same eight widgets.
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

public class FaBuMeiTanDetailHolderView extends FaBuHolder_View {
	private static FaBuMeiTanDetailHolderView holder;

	private FaBuMeiTanDetailHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	/**
	 * Returns the instance made on the first call, and its decodeUtil argument is used only on
	 * that call.
	 */
	public static FaBuMeiTanDetailHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		if (null == holder) {
			holder = new FaBuMeiTanDetailHolderView(decodeUtil);
		}
		return holder;
	}

	@Override
	public HolderView setValue(JSONObject object) {
		try {
			// Price and Number are set raw, and everything else goes through decode2String. The
			// JSONException catch comes first here, but the two exception types are unrelated, so
			// the order changes nothing. Either exception stops the fill at the failing field.
			et_ResourceName.setText(decodeUtil.decode2String(object.getString("ResourceName")));
			et_Price.setText(object.getString("Price"));
			et_Vd.setText(decodeUtil.decode2String(object.getString("Vd")));
			et_Ad.setText(decodeUtil.decode2String(object.getString("Ad")));
			et_Std.setText(decodeUtil.decode2String(object.getString("Std")));
			et_Factory.setText(decodeUtil.decode2String(object.getString("Factory")));
			et_Number.setText(object.getString("Number"));
			// isNull covers both a missing key and JSON null, so an absent remark leaves the
			// widget's earlier text in place.
			if(!object.isNull("ReMark")){
				et_Remark.setText(decodeUtil.decode2String(object.getString("ReMark")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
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
        et_Number.setBackgroundResource(resid);
        et_Price.setBackgroundResource(resid);
        et_Vd.setBackgroundResource(resid);
        et_Ad.setBackgroundResource(resid);
        et_Std.setBackgroundResource(resid);
        et_Factory.setBackgroundResource(resid);
        et_Remark.setBackgroundResource(resid);
        return this;
    }

    @Override
    public HolderView setEnable(boolean b) {

        et_ResourceName.setEnabled(b);
        et_Number.setEnabled(b);
        et_Price.setEnabled(b);
        et_Vd.setEnabled(b);
        et_Ad.setEnabled(b);
        et_Std.setEnabled(b);
        et_Factory.setEnabled(b);
        et_Remark.setEnabled(b);
        return this;
    }

    @Override
    public HolderView setFontColor(int id) {

        return null;
    }

    @Override
	public HolderView initWeight(View view) {
		// Rebinding replaces the widgets held by the shared instance, so every caller of
		// getInstance then works on this layout.
		et_ResourceName = (EditText) view.findViewById(R.id.ResourceName);
		et_Number = (EditText) view.findViewById(R.id.Number);
		et_Price = (EditText) view.findViewById(R.id.Price);
		et_Vd = (EditText) view.findViewById(R.id.Vd);
		et_Ad = (EditText) view.findViewById(R.id.Ad);
		et_Std = (EditText) view.findViewById(R.id.Std);
		et_Factory = (EditText) view.findViewById(R.id.Factory);
		et_Remark = (EditText) view.findViewById(R.id.remark);
		return this;
	}

}
