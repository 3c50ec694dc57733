/*
 * Fills a news row's title and date from a JSONObject, decoding the title through the util passed
 * to the first getInstance call. Keys that are absent or JSON null are skipped, and the view keeps
 * its previous text. The styling and map methods do nothing and return null.
 */
package com.lorrarel.www.holderview;

import android.view.View;
import android.widget.TextView;

import com.lorrarel.www.R;
import com.lorrarel.www.util.DecodeAndEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewInfo_HolderView extends HolderView {
	private DecodeAndEncodeUtil wu;
	private static NewInfo_HolderView nihv;
	private NewInfo_HolderView(DecodeAndEncodeUtil wu) {
		super();
		this.wu=wu;
	}
	/**
	 * The util is captured only when the instance is first created; later arguments are ignored.
	 */
	public static NewInfo_HolderView getInstance(DecodeAndEncodeUtil wu){
		if(nihv==null){
			nihv=new NewInfo_HolderView(wu);
		}
		return nihv;
	}
	public HolderView initWeight(View view) {
		newinfotitle=(TextView) view.findViewById(R.id.infotitle);
		newinfodate=(TextView) view.findViewById(R.id.shijian);
		return this;
	}
	public HolderView setValue(JSONObject json) {
		try {
			// isNull is true both for a missing key and for an explicit JSON null, so neither case
			// reaches getString or throws.
			if(!json.isNull("NewsTitle")){
				newinfotitle.setText(wu.decode2String(json.getString("NewsTitle")));
			}
			if(!json.isNull("NewsDate")){
				newinfodate.setText(json.getString("NewsDate"));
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
		return null;
	}

	@Override
	public HolderView setEnable(boolean b) {
		return null;
	}

	@Override
	public HolderView setFontColor(int colorID) {
		return null;
	}

}
