/*
 * Binds a list of coupons to a list view, showing each coupon's end time and amount in the
 * item_coupon row layout. The list is kept by reference, so changes made to it by the caller
 * appear once the adapter is notified.
 */
package com.velmelio.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmelio.WQTaxi.http.HttpResultCoupon;
import com.velmelio.binliandishi.R;

import java.util.List;

public class CouPonAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<HttpResultCoupon> rcList;

    public CouPonAdapter(Context context, List<HttpResultCoupon> rcList) {
        this.rcList = rcList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rcList.size();
    }

    @Override
    public Object getItem(int position) {
        return rcList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_coupon, null);

        TextView txt_itemcp_validtime = (TextView) convertView.findViewById(R.id.txt_itemcp_validtime);
        TextView txt_itemcp_price = (TextView) convertView.findViewById(R.id.txt_itemcp_price);

        txt_itemcp_validtime.setText(rcList.get(position).getEnd_time());
        // Appending an empty string turns the amount into text, so the CharSequence overload of
        // setText is used.
        txt_itemcp_price.setText(rcList.get(position).getAmount() + "");
        return convertView;
    }
}
