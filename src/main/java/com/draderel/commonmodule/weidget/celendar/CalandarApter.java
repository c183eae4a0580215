/*
 * A list adapter that shows each string with a suffix chosen by type: 1 adds "年", 2 adds "月", 3
 * adds "日" only when id is 0. Other type values leave the row text as the layout defines it.
 */
package com.draderel.commonmodule.weidget.celendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dianjia.R;

import java.util.ArrayList;

/**
 * 年月日选择
 * */
public class CalandarApter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ArrayList<String> list;
	private int type;
	private int id;
	
	public CalandarApter(Context context,ArrayList<String> list,int type,int id) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.id = id;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.calandar_sp_item, null);
		TextView tv = (TextView) view.findViewById(R.id.calandar_sp_item_tv);
		if(type==1){
			tv.setText(list.get(position)+"年");
		}else if(type==2){
			tv.setText(list.get(position)+"月");
		}else if(type==3){
			if(id==0)
				tv.setText(list.get(position)+"日");
				else
			tv.setText(list.get(position));
		}
		return view;
	}

}
