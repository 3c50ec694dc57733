/*
 * Lists contacts in the merchant_cell layout, with each row filled by a MerchantHolderView. Each
 * row's button opens a confirm dialog that shows the decoded LinkName and the Tel, and choosing
 * dial starts an ACTION_CALL to that number. The layout is fixed, so setLayout has no effect, and
 * setList must be called before the list asks for its count.
 */
package com.lorrarel.www.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarel.www.R;
import com.lorrarel.www.holderview.MerchantHolderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkerInfoAdpater extends ParentAdpater {
	private Context cxt;
	private JSONArray list;

	public LinkerInfoAdpater(Context cxt) {
		super(cxt);
		this.cxt = cxt;
	}

	@Override
	public JSONArray getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.length();
	}

	@Override
	public Object getItem(int location) {
		Object obj = null;
		try {
			obj = list.get(location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantHolderView holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(cxt).inflate(R.layout.merchant_cell, null);
			// The holder is kept in the view's tag so recycled rows skip creating it again.
			holder = MerchantHolderView.getInstance(wu);
			convertView.setTag(holder);
		}else{
			holder = (MerchantHolderView) convertView.getTag();
		}
		try {
			final JSONObject map =(JSONObject) list.get(position);
			holder.initWeight(convertView);
			holder.setValue(map);
			// The click listener is replaced on each bind, so a recycled row dials the number of
			// the row it now shows, held in the captured final map.
			holder.getBtn().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						doCall(map);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public void setList(JSONArray list) {
		this.list = list;
	}

	/**
	 * Ignored; rows always use merchant_cell.
	 */
	@Override
	public void setLayout(int id) {
	}
	
	/**
	 * Builds the message by formatting merchant_call_help with the decoded name and the phone
	 * number; a missing key or failed decode throws before any dialog is shown.
	 */
	public void doCall(final JSONObject json) throws Exception {
		AlertDialog.Builder b = new AlertDialog.Builder(cxt)
		.setTitle("").setMessage
		(String.format(cxt.getString(R.string.merchant_call_help), wu.decode2String(json.getString("LinkName")),json.getString("Tel")));
		b.setPositiveButton(cxt.getString(R.string.dial),
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {		
				Intent intent = null;
				try {
					// Tel was already read to build the message, so this read succeeds;
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+json.getString("Tel")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cxt.startActivity(intent);
		}
		}).setNeutralButton(cxt.getString(R.string.cancle),
		new DialogInterface.OnClickListener()
		{
			public void onClick(
			DialogInterface dialog, int whichButton) {
				// Just closes the dialog without calling.
				dialog.cancel();
			}
		}).create();
		b.show();
	}
	
}
