/*
 * Lists Baidu map PoiInfo results, showing each point's name and address in an item_poi row. Rows
 * are recycled through a ViewHolder kept in the view's tag, and the item id is the position.
 */
package com.velmelio.WQTaxi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.velmelio.binliandishi.R;

import java.util.List;

/**
 * 选择地址页面的周边地点列表：名称、地址
 */
public class PoiListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<PoiInfo> poiList;

    /**
     * The list is kept by reference, so its owner must call notifyDataSetChanged after changing
     * it.
     */
    public PoiListAdapter(Activity context, List<PoiInfo> poiList) {
        this.poiList = poiList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null parent means item_poi's root layout params are not applied; findViewById runs
            // only for newly inflated rows.
            convertView = inflater.inflate(R.layout.item_poi, null);
            holder = new ViewHolder();
            holder.tv_poi_name = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.tv_poi_address = (TextView) convertView.findViewById(R.id.tv_poi_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoiInfo poiInfo = poiList.get(position);
        holder.tv_poi_name.setText(poiInfo.name);
        holder.tv_poi_address.setText(poiInfo.address);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_poi_name;
        TextView tv_poi_address;
    }
}
