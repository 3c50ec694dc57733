/*
 * Binds one bidder row. initWeight finds the company name, quantity, price and time views plus a
 * RadioButton, and setValue fills them from a JSON record. The RadioButton is kept in both the
 * inherited rg field and radioButton, so getRB can hand it out. One instance is cached statically
 * and takes its decoder from DecodeAndEncodeUtil.getInstanceWieght.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JingJiaCompanyHolderView extends HolderView{
	
	private static JingJiaCompanyHolderView rhv;
	private DecodeAndEncodeUtil wu;
	private RadioButton radioButton;
	private JingJiaCompanyHolderView() {
		wu=DecodeAndEncodeUtil.getInstanceWieght();
    }
	
	public static JingJiaCompanyHolderView getInstance() {
        if (rhv == null) {
            rhv = new JingJiaCompanyHolderView();
        }
        return rhv;
    }
	
	@Override
	public HolderView setValue(JSONObject map) {
		
		try {
			com_name.setText(wu.decode2String(map.getString("CompanyName")));
			// isNull is true for a missing key or a JSON null. In that case the price view shows
			// TMoney and the quantity view is left untouched; otherwise JiaGe and ShuLiang are
			// both shown. For example, {JiaGe:null, TMoney:500} shows 500 as the price.
			if(map.isNull("JiaGe")){
				jiage.setText(map.getString("TMoney"));
			}else{
				jiage.setText(map.getString("JiaGe"));
				res_shuliang.setText(map.getString("ShuLiang"));
			}
			jingjiadate.setText( map.getString("Time"));
			// Only isSelected equal to 1 checks the button. Other values leave its checked state
			// as it was.
			if(map.getInt("isSelected")==1){
				rg.setChecked(true);
			}
			// Stores canConfirm on the button as an Integer tag, so a selection handler can read
			// it later. A missing key throws before the tag is set.
			rg.setTag(map.getInt("canConfirm"));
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
        com_name=(TextView) view.findViewById(R.id.companyname);
        res_shuliang=(TextView) view.findViewById(R.id.shuliang);
        jiage=(TextView) view.findViewById(R.id.jiage);
        jingjiadate=(TextView) view.findViewById(R.id.jingjiadate);
        rg=(RadioButton) view.findViewById(R.id.rb);
        radioButton=rg;
        return this;
    }
    
    public RadioButton getRB(){
    	return radioButton;
    }

}
