/*
 * Binds, fills, styles and enables the nine widgets of one publish-detail form, one of which is a
 * TextView whose text and tag are both driven by a yongtu code. Callers take the shared instance
 * from getInstance and call initWeight, then the base class's setTag. Only after that do they call
 * setValue, because setValue reads the Yongtu tag.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuJinShuDetailHolderView extends FaBuHolder_View {
	private static FaBuJinShuDetailHolderView holder;

	private FaBuJinShuDetailHolderView(DecodeAndEncodeUtil decodeUtil) {
		this.decodeUtil = decodeUtil;
	}

	public static FaBuJinShuDetailHolderView getInstance(
			DecodeAndEncodeUtil decodeUtil) {
		// The first call fixes the decodeUtil, and later calls return that same instance.
		if (null == holder) {
			holder = new FaBuJinShuDetailHolderView(decodeUtil);
		}
		return holder;
	}

	@Override
	public HolderView setValue(JSONObject object) {
		try {
			// Price and Number are shown as sent, and the other EditText fields pass through
			// decode2String. A missing key throws JSONException, which is caught below, and the
			// widgets after it stay unchanged.
			et_ResourceName.setText(decodeUtil.decode2String(object.getString("ResourceName")));
			et_Specification.setText(decodeUtil.decode2String(object.getString("Specification")));
			et_xincengWeight.setText(decodeUtil.decode2String(object.getString("xincengWeight")));
			et_Factory.setText(decodeUtil.decode2String(object.getString("Factory")));
			et_Price.setText(object.getString("Price"));
			et_Number.setText(object.getString("Number"));
			et_strength.setText(decodeUtil.decode2String(object.getString("strength")));
			// The JSON code is looked up in Constant.yongtu_map to get the displayed text, and the
			// raw code is stored in the tag just below.
			tv_Yongtu.setText(Constant.yongtu_map.get(object.getString("yongtu")));
           // Only the first two comma parts are kept, so a repeat call replaces the code instead
           // of appending: "5,Yongtu" becomes "5,Yongtu,A", and a later call turns that into
           // "5,Yongtu,B". If no tag was set, getTag() returns null and toString throws
           // NullPointerException, which the catch blocks do not handle.
           String[] tag =  tv_Yongtu.getTag().toString().split(",");
			tv_Yongtu.setTag(tag[0]+","+tag[1]+","+object.getString("yongtu"));
			if(!object.isNull("ReMark")){
				et_Remark.setText(decodeUtil.decode2String(object.getString("ReMark")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public HolderView setValueByMap(Map<String, Object> map) {

		return null;
	}

    @Override
    public HolderView setBackGroud(int resid) {

        et_ResourceName.setBackgroundResource(resid);
        et_Specification.setBackgroundResource(resid);
        et_xincengWeight.setBackgroundResource(resid);
        et_Factory.setBackgroundResource(resid);
        et_Price.setBackgroundResource(resid);
        et_Number.setBackgroundResource(resid);
        et_strength.setBackgroundResource(resid);
        tv_Yongtu.setBackgroundResource(resid);
        et_Remark.setBackgroundResource(resid);
        return this;
    }

    @Override
    public HolderView setEnable(boolean b) {

        et_ResourceName.setEnabled(b);
        et_Specification.setEnabled(b);
        et_xincengWeight.setEnabled(b);
        et_Factory.setEnabled(b);
        et_Price.setEnabled(b);
        et_Number.setEnabled(b);
        et_strength.setEnabled(b);
        tv_Yongtu.setEnabled(b);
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
		et_xincengWeight = (EditText) view.findViewById(R.id.xincengWeight);
		et_Factory = (EditText) view.findViewById(R.id.Factory);
		et_Price = (EditText) view.findViewById(R.id.Price);
		et_Number = (EditText) view.findViewById(R.id.Number);
		et_strength = (EditText) view.findViewById(R.id.strength);
		tv_Yongtu = (TextView) view.findViewById(R.id.yongtu);
		et_Remark = (EditText) view.findViewById(R.id.remark);	
		return this;
	}


}
