/*
 * Supplies a fixed list of three menu rows, built from the two parallel arrays by position. Row
 * order is the index contract with whoever handles clicks, so reordering the arrays changes which
 * screen each position opens.
 */
package com.draderel.commonmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.commonmodule.holder.ViewHolderUtils;

/**
 * Side menu rows below the header: 设置, 修改密码, 关于 (MenuFragment opens them by position).
 */
public class MenuListAdapter extends BaseAdapter {
    /**
     * Icons and titles are matched by index; getCount uses TITLES.length, so a title without a
     * matching icon throws ArrayIndexOutOfBoundsException in getView.
     */
    private static final int[] ICONS = {R.drawable.setting_dianjia, R.drawable.password_dianjia, R.drawable.about_dianjia};
    private static final String[] TITLES = {"设置", "修改密码", "关于"};
    private LayoutInflater inflater;

    public MenuListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string, so getItemAtPosition on the list yields a String.
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows skip inflation and are only rebound; a null parent means the root
            // layout params in the item XML are ignored.
            convertView = inflater.inflate(R.layout.fragment_menu_listitem, null);
        }
        ImageView icon = ViewHolderUtils.get(convertView, R.id.muen_left_img);
        TextView title = ViewHolderUtils.get(convertView, R.id.tv_menu);
        icon.setImageResource(ICONS[position]);
        title.setText(TITLES[position]);
        return convertView;
    }
}
