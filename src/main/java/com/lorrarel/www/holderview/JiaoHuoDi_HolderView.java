/*
 * Binds one delivery-address row. initWeight looks up four TextViews and a CheckBox, and setValue
 * fills them from a JSON record. Warehouse name, city and address pass through wu.decode2String,
 * while the province text is the value found in Constant.province_map for the raw Province string.
 * A single statically cached instance keeps the first wu given, and every caller shares the same
 * bound views.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.model.Constant;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoHuoDi_HolderView extends HolderView{
	private RadioButton radioButton;
	private static JiaoHuoDi_HolderView rhv;
	private DecodeAndEncodeUtil wu;
	private JiaoHuoDi_HolderView(DecodeAndEncodeUtil wu) {
        this.wu = wu;
    }
    public static JiaoHuoDi_HolderView getInstance(DecodeAndEncodeUtil wu) {
        if (rhv == null) {
            rhv = new JiaoHuoDi_HolderView(wu);
        }
        return rhv;
    }
	@Override
	public HolderView setValue(JSONObject map) {
		try {
			WarehouseName.setText(wu.decode2String( map.getString("WareName")));
			// Only the mapped value is shown, never the raw Province code.
			Province.setText(Constant.province_map.get(map.getString("Province")));
			City.setText(wu.decode2String( map.getString("City")));
			Address.setText(wu.decode2String( map.getString("Address")));
			// Only a value of 1 checks the box. Any other value leaves the box as it was, so a
			// reused row that was checked stays checked.
			if(map.getInt("isDefault")==1){//1为默认
				isDefault.setChecked(true);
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
	public HolderView setBackGroud(int drawableID) {
		return this;
	}

	@Override
	public HolderView setEnable(boolean b) {
		return this;
	}

	@Override
    public HolderView setFontColor(int colorID) {
        return this;
    }

    @Override
    public HolderView initWeight(View view) {
    	WarehouseName=(TextView) view.findViewById(R.id.WareName);
        Province=(TextView) view.findViewById(R.id.Province);
        City=(TextView) view.findViewById(R.id.City);
        Address=(TextView) view.findViewById(R.id.Address);
        isDefault=(CheckBox) view.findViewById(R.id.isDefault);
        return this;
    }
    
    public RadioButton getRB(){
    	return radioButton;
    }
}
