/*
 * Serializable holder for one tag's data: its text, a custom-edit flag, an integer index and a
 * TextView reference, each exposed through a plain getter and setter with no checks or side
 * effects.
 */
package com.draderel.commonmodule.weidget.label;

import android.widget.TextView;

import java.io.Serializable;

public class TagItem implements Serializable {
	
	private String tagText;
	private boolean  tagCustomEdit;
	private int idx;
	private TextView mView;
	public String getTagText() {
		return tagText;
	}
	public void setTagText(String tagText) {
		this.tagText = tagText;
	}
	public boolean isTagCustomEdit() {
		return tagCustomEdit;
	}
	public void setTagCustomEdit(boolean tagCustomEdit) {
		this.tagCustomEdit = tagCustomEdit;
	}
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public TextView getmView() {
		return mView;
	}
	public void setmView(TextView mView) {
		this.mView = mView;
	}



}
