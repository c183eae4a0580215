/*
 * Serves a replaceable list of strings to a wheel through WheelAdapter: the count is zero for a
 * null list, getItem gives null past the end, and each item's id is its index as text.
 */
package com.draderel.commonmodule.weidget.dateselect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 */
public class DistrictWheelAdapter implements WheelAdapter {
	
	// items
	private List<String> districts;
	private Context context;
	
	/**
	 * Constructor
	 * @param districts the items
	 */
	public DistrictWheelAdapter(Context context, ArrayList<String> districts) {
		this.context = context;
		this.districts = districts;
	}

	@Override
	public int getItemsCount() {
		return districts==null ? 0 : districts.size();
	}

	@Override
	public String getItem(int index) {
		return index <= districts.size()-1 ? districts.get(index) : null;
	}
	
	/**
	 * 获取最长字符串--用于滚轮宽度的确认
	 */
	@Override
	public int getMaximumLength() {
		// Fixed at 7 whatever the items hold, so the wheel width does not follow the longest
		// string.
		return 7;
	}


	@Override
	public String getCurrentId(int index) {
		return String.valueOf(index);
	}
	
	public void setCityList(ArrayList<String> districts) {
		this.districts = districts;
	}


}
