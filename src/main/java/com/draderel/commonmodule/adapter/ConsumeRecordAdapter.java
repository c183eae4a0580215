/*
 * Binds each ConsumeRecord of a list to a consume_record_listitem row. The row shows the operate
 * time split into a date part and a time part, the real pay, and the tags as a space-separated
 * label. getView reuses convertView when one is given, so it sets every field again on each bind,
 * including the label's visibility.
 */
package com.draderel.commonmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.login.WelcomeAct;
import com.draderel.busines.statistic.bean.ConsumeRecord;
import com.draderel.commonmodule.holder.ViewHolderUtils;

import java.util.List;

/**
 * 对账单adapter
 *
 */
public class ConsumeRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView read whatever the caller's list holds
     * at that moment.
     */
    private List<ConsumeRecord> list;


    public ConsumeRecordAdapter(Context context, List<ConsumeRecord> mlist) {
        this.context = context;
        list = mlist;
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
        // The id is only the position, so an item's id changes when items are inserted or removed
        // before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ConsumeRecord bean = list.get(position);
        if (convertView == null) { // 重用convertView
            convertView = View.inflate(context, R.layout.consume_record_listitem, null);
        }
        TextView date = ViewHolderUtils.get(convertView, R.id.recorditem_date);
        TextView time = ViewHolderUtils.get(convertView, R.id.recorditem_time);
        TextView money = ViewHolderUtils.get(convertView, R.id.recorditem_money);
        TextView label = ViewHolderUtils.get(convertView, R.id.recorditem_label);
        // Operate time must be at least 10 characters or substring throws; a 19-character value
        // gives its first 10 as the date and the remaining 9, separator included, as the time.
        String datet = bean.getOperatetime().substring(0, 10);
        String timet = bean.getOperatetime().substring(10, bean.getOperatetime().length());

        date.setText(datet);
        time.setText(timet);
        money.setText(bean.getRealpay());
        WelcomeAct.myLog("------------------record tags = " + bean.getTags());
        String tags = bean.getTags();


        // Tags must be non-null; "a,b" shows as "a b", and an empty string hides the label so a
        // recycled row drops earlier tags.
        if (tags.length() > 0) {
            label.setText(tags.replaceAll(",", " "));
            label.setVisibility(View.VISIBLE);

        } else {
            label.setVisibility(View.GONE);
        }


        return convertView;
    }

}
