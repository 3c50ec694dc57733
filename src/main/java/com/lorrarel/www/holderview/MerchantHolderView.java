/*
 * Binds a merchant contact row. initWeight finds the name TextView and a phone Button, and
 * setValue shows the decoded LinkName from a JSON record. getBtn exposes the button so callers can
 * attach a click handler. A single statically cached instance keeps the first wu passed in, and
 * all callers share its bound views.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantHolderView extends HolderView{
	private static MerchantHolderView rhv;
	private DecodeAndEncodeUtil wu;

	private MerchantHolderView(DecodeAndEncodeUtil wu) {
        this.wu = wu;
    }
	public static MerchantHolderView getInstance(DecodeAndEncodeUtil wu) {
        if (rhv == null) {
            rhv = new MerchantHolderView(wu);
        }
        return rhv;
    }
	@Override
	public HolderView setValue(JSONObject map) {
		// A missing LinkName or a failed decode is only printed, and the previous name text stays
		// in place.
		try {
			merchant_name.setText(wu.decode2String( map.getString("LinkName")));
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
    /**
     * Returns null until initWeight has bound the button.
     */
    public Button getBtn(){
    	return phone_btn;
    }
    @Override
    public HolderView initWeight(View view) {
        merchant_name=(TextView) view.findViewById(R.id.merchant_name);
        phone_btn=(Button) view.findViewById(R.id.phone_btn);
        return this;
    }

}
