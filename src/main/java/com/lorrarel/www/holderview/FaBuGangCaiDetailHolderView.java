/*
 * Fills and locks a form of seven EditTexts describing a steel resource. setValue writes the JSON
 * record into them, decoding the text fields through the inherited decodeUtil and showing Price
 * and Number raw. setBackGroud and setEnable apply a single background resource or enabled state
 * to all seven fields at once. A static holder backs getInstance, but the constructor is public,
 * so callers can also build separate instances that don't share it.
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

public class FaBuGangCaiDetailHolderView  extends FaBuHolder_View{
	private static FaBuGangCaiDetailHolderView holder;
	
	public FaBuGangCaiDetailHolderView(DecodeAndEncodeUtil decodeUtil){
		// decodeUtil is inherited from FaBuHolder_View and handles decoding for the text fields.
		this.decodeUtil=decodeUtil;
	}
	
	public static FaBuGangCaiDetailHolderView getInstance(DecodeAndEncodeUtil decodeUtil){
		// Only the first call's decodeUtil reaches the shared holder. Later calls return that
		// holder unchanged.
		if (holder==null) {
		holder= new FaBuGangCaiDetailHolderView(decodeUtil);
		}
		return holder;
	}

	@Override
	public HolderView setValue(JSONObject json) {
		try {
			et_ResourceName.setText(decodeUtil.decode2String(json.getString("ResourceName")));
			et_Material.setText(decodeUtil.decode2String(json.getString("Material")));
			et_Specification.setText(decodeUtil.decode2String(json.getString("Specification")));
			et_Factory.setText(decodeUtil.decode2String(json.getString("Factory")));
			// A missing "Price" throws here and skips both Remark and Number.
			et_Price.setText(json.getString("Price"));
			// isNull is true both when "ReMark" is absent and when it holds JSON null. Either case
			// leaves et_Remark with its previous text without throwing, so the Number line still
			// runs.
			if(!json.isNull("ReMark"))
			et_Remark.setText(decodeUtil.decode2String(json.getString("ReMark")));
			et_Number.setText(json.getString("Number"));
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
	public HolderView setBackGroud(int drawableID) {
		// drawableID is a drawable resource ID, passed to setBackgroundResource for each of the
		// seven fields.
		et_ResourceName.setBackgroundResource(drawableID);
		et_Material.setBackgroundResource(drawableID);
		et_Specification.setBackgroundResource(drawableID);
		et_Factory.setBackgroundResource(drawableID);
		et_Price.setBackgroundResource(drawableID);
		et_Number.setBackgroundResource(drawableID);
		et_Remark.setBackgroundResource(drawableID);
		return this;
	}


	@Override
	public HolderView setEnable(boolean b) {
		et_ResourceName.setEnabled(b);
		et_Material.setEnabled(b);
		et_Specification.setEnabled(b);
		et_Factory.setEnabled(b);
		et_Price.setEnabled(b);
		et_Number.setEnabled(b);
		et_Remark.setEnabled(b);
		return this;
	}


	
	@Override
	public HolderView setFontColor(int colorID) {
		
		return null;
	}


	@Override
	public HolderView initWeight(View view) {
		// The view ids mix case: specification and remark are lower-case while the others match
		// their JSON keys.
		et_ResourceName = (EditText) view.findViewById(R.id.ResourceName);
		et_Material=(EditText) view.findViewById(R.id. Material);
		et_Specification=(EditText) view.findViewById(R.id. specification);
		et_Factory=(EditText) view.findViewById(R.id. Factory);
		et_Price=(EditText) view.findViewById(R.id. Price);
		et_Number=(EditText) view.findViewById(R.id. Number);
		et_Remark =(EditText) view.findViewById(R.id. remark);
		return this;
	}

}
