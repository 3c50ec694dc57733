/*
 * Binds, fills, styles and enables the six widgets of one publish-detail form: name,
 * specification, factory, price, number and remark. It is a shared instance, and callers must bind
 * it with initWeight before calling setValue, setBackGroud or setEnable, which use the widgets
 * without null checks.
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

public class FaBuShuiLiDetailHolderView extends FaBuHolder_View {
	private static FaBuShuiLiDetailHolderView holder;

	private FaBuShuiLiDetailHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	public static FaBuShuiLiDetailHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		// Created once, and later calls get the same object while their decodeUtil is ignored.
		if (null == holder) {
			holder = new FaBuShuiLiDetailHolderView(decodeUtil);
		}
		return holder;
	}

	@Override
	public HolderView setValue(JSONObject object) {
		try {
			// Price and Number go in as sent, and the other four fields pass through
			// decode2String. A missing required key throws JSONException, which is caught below,
			// so later widgets keep their old text.
			et_ResourceName.setText(decodeUtil.decode2String(object.getString("ResourceName")));
			et_Specification.setText(decodeUtil.decode2String(object.getString("Specification")));
			et_Factory.setText(decodeUtil.decode2String(object.getString("Factory")));
			et_Price.setText(object.getString("Price"));
			et_Number.setText(object.getString("Number"));
			// ReMark may be absent or JSON null, isNull is true in both cases, and the remark
			// widget then keeps its prior text.
			if(!object.isNull("ReMark")){
					et_Remark.setText((decodeUtil.decode2String(object.getString("ReMark"))));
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
        et_Specification.setBackgroundResource(resid);
        et_Factory.setBackgroundResource(resid);
        et_Price.setBackgroundResource(resid);
        et_Number.setBackgroundResource(resid);
        et_Remark.setBackgroundResource(resid);
        return this;
    }

    @Override
    public HolderView setEnable(boolean b) {

        et_ResourceName.setEnabled(b);
        et_Specification.setEnabled(b);
        et_Factory.setEnabled(b);
        et_Price.setEnabled(b);
        et_Number.setEnabled(b);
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
		et_Specification = (EditText) view.findViewById(R.id.specification);
		et_Factory = (EditText) view.findViewById(R.id.Factory);
		et_Price = (EditText) view.findViewById(R.id.Price);
		et_Number = (EditText) view.findViewById(R.id.Number);
		et_Remark = (EditText) view.findViewById(R.id.remark);
		return this;
	}

}
