/*
 * Abstract base for spinner pop-up adapters: it adds abstract key and ArrayList accessors and
 * turns the inherited setList, getList and setLayout into no-ops, leaving subclasses to override
 * those they use.
 */
package com.lorrarel.www.adapter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class SpinerPopBaseAdpater extends ParentAdpater {

	public SpinerPopBaseAdpater(Context cxt) {
		super(cxt);
	}
	
	public abstract void setArrayList(ArrayList<Object> arraylist);
	public abstract ArrayList<Object> getArrayList();
	
	@Override
	public void setList(JSONArray list) {
		
	}
	
	@Override
	public JSONArray getList() {
		return null;
	}
	public abstract void setKey(String key);
	public abstract String getKey();

	@Override
	public void setLayout(int layoutID) {
		
	}
}
