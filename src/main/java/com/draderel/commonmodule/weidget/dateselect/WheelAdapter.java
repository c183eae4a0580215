package com.draderel.commonmodule.weidget.dateselect;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
    int getItemsCount();
    
    /**
     * Gets Max strlen
     * @return the strlen of wheel items
     * 最长显示字符个数 ，主要用于控制宽度
     */
    int getMaximumLength();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets a wheel item id by index
     * @param index the item index
     * @return the wheel item id
     */
    String getCurrentId(int index);

}
