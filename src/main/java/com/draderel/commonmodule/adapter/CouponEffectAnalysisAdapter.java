/*
 * Feeds a ListView from a list of CouponEffectionDetails, one row per entry, in list order. Rows
 * are recycled through convertView. Child views are fetched through ViewHolderUtils on every bind,
 * and the list is held by reference, so the caller must call notifyDataSetChanged after changing
 * it.
 */
package com.draderel.commonmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dianjia.R;
import com.draderel.busines.coupon.bean.CouponEffectionDetails;
import com.draderel.commonmodule.holder.ViewHolderUtils;

import java.util.List;

/**
 * Coupon effect table: one row per day with its sent and used counts.
 */
public class CouponEffectAnalysisAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CouponEffectionDetails> list;

    public CouponEffectAnalysisAdapter(Context context, List<CouponEffectionDetails> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list throws here on the first layout pass.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the root layout parameters in the item XML are ignored; a
            // recycled convertView skips inflation and is simply rebound.
            convertView = inflater.inflate(R.layout.coupon_effect_analysis_item, null);
        }
        CouponEffectionDetails bean = list.get(position);
        TextView date = ViewHolderUtils.get(convertView, R.id.coupon_text_effectdata);
        TextView send = ViewHolderUtils.get(convertView, R.id.coupon_text_effectsendnum);
        TextView used = ViewHolderUtils.get(convertView, R.id.coupon_text_effectusdenum);
        date.setText(bean.getOperatetime());
        // String.valueOf is required: passing the int straight to setText would treat it as a
        // string resource id, so a count of 5 would look up resource 5 and throw
        // Resources.NotFoundException.
        send.setText(String.valueOf(bean.getSendcount()));
        used.setText(String.valueOf(bean.getUsedcount()));
        return convertView;
    }
}
