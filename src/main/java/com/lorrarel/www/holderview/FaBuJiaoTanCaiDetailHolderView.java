/*
 * Binds, fills, styles and enables the eight widgets of one publish-detail form, kept as a single
 * shared instance. Callers get it from getInstance, call initWeight with the inflated layout, then
 * call setValue with a JSON record. setBackGroud and setEnable act on the same eight widgets.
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

public class FaBuJiaoTanCaiDetailHolderView extends FaBuHolder_View {
	/**
	 * The one instance shared by every caller of getInstance.
	 */
	private static FaBuJiaoTanCaiDetailHolderView holder;

	private FaBuJiaoTanCaiDetailHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	/**
	 * Later calls return the existing instance and ignore their decodeUtil argument.
	 */
	public static FaBuJiaoTanCaiDetailHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		if (null == holder) {
			holder = new FaBuJiaoTanCaiDetailHolderView(decodeUtil);
		}
		return holder;
	}


	@Override
	public HolderView setValue(JSONObject object) {
		// Price and Number are shown as sent, and the other fields go through decode2String. A
		// missing key makes getString throw JSONException, which is caught below. Widgets filled
		// before that key keep their new text, and later ones keep their old text.
		try {
			et_ResourceName.setText(decodeUtil.decode2String(object.getString("ResourceName")));
			et_Price.setText(object.getString("Price"));
			et_Number.setText(object.getString("Number"));
			et_CSR.setText(decodeUtil.decode2String(object.getString("CSR")));
			et_Ad.setText(decodeUtil.decode2String(object.getString("Ad")));
			et_Std.setText(decodeUtil.decode2String(object.getString("Std")));
			et_Factory.setText(decodeUtil.decode2String(object.getString("Factory")));
			// isNull is true both for an absent key and for JSON null, so ReMark is optional, and
			// when it is absent the remark widget keeps its earlier text.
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
        et_Price.setBackgroundResource(resid);
        et_Number.setBackgroundResource(resid);
        et_CSR.setBackgroundResource(resid);
        et_Ad.setBackgroundResource(resid);
        et_Std.setBackgroundResource(resid);
        et_Factory.setBackgroundResource(resid);
        et_Remark.setBackgroundResource(resid);
        return null;
    }

    @Override
    public HolderView setEnable(boolean b) {

        et_ResourceName.setEnabled(b);
        et_Price.setEnabled(b);
        et_Number.setEnabled(b);
        et_CSR.setEnabled(b);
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
		// These assignments replace the widgets held by the shared instance, so the last layout
		// bound is the one every user of getInstance affects.
		et_ResourceName = (EditText) view.findViewById(R.id.ResourceName);
		et_Price = (EditText) view.findViewById(R.id.Price);
		et_Number = (EditText) view.findViewById(R.id.Number);
		et_CSR = (EditText) view.findViewById(R.id.CSR);
		et_Ad = (EditText) view.findViewById(R.id.Ad);
		et_Std = (EditText) view.findViewById(R.id.Std);
		et_Factory = (EditText) view.findViewById(R.id.Factory);
		et_Remark = (EditText) view.findViewById(R.id.remark);
		return this;
	}

}
