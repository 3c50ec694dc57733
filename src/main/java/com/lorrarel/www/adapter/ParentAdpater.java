package com.lorrarel.www.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lorrarel.www.util.DecodeAndEncodeUtil;

import org.json.JSONArray;

/**
 * 类描述：JSONArray列表适配器的父类 <br>
 * The context may be null (DingZhirResFragment's no-argument constructor leaves it so), so it is
 * not used here.
 */
public abstract class ParentAdpater extends BaseAdapter {
	/**
	 * Shared Base64/GB2312 helper; subclasses may assign it again or shadow it with their own field.
	 */
	protected DecodeAndEncodeUtil wu;

	/**
	 * cxt is not stored, so a null context is accepted; wu comes from the shared
	 * DecodeAndEncodeUtil instance.
	 */
	public ParentAdpater(Context cxt) {
		wu = DecodeAndEncodeUtil.getInstanceWieght();
	}

	public abstract void setList(JSONArray list);

	public abstract JSONArray getList();

	public abstract void setLayout(int layoutID);

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
}
