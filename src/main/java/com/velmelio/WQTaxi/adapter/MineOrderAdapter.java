/*
 * Binds a list of orders to a list view, filling the item_mineorder row with time, destination
 * address, driver, phone, total price and cargo details. Each field is read from the
 * HttpResultMineOrder at the row's position, and the status code string is turned into a readable
 * label before display. Rows are inflated fresh on every call.
 */
package com.velmelio.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmelio.WQTaxi.http.HttpResultMineOrder;
import com.velmelio.binliandishi.R;

import java.util.List;

public class MineOrderAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<HttpResultMineOrder> modList;

    public MineOrderAdapter(Context context, List<HttpResultMineOrder> modList) {
        this.modList = modList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return modList.size();
    }

    @Override
    public Object getItem(int position) {
        return modList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each time; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_mineorder, null);
        TextView txt_itemmod_datetime = (TextView) convertView.findViewById(R.id.txt_itemmod_datetime);
        TextView txt_itemmod_whetherfinish = (TextView) convertView.findViewById(R.id.txt_itemmod_whetherfinish);
        TextView txt_itemmod_address = (TextView) convertView.findViewById(R.id.txt_itemmod_address);
        TextView tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
        TextView tv_order_amount = (TextView) convertView.findViewById(R.id.tv_order_amount);
        TextView tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
        TextView huo1 = (TextView) convertView.findViewById(R.id.huo1);
        TextView huo2 = (TextView) convertView.findViewById(R.id.huo2);
        TextView huo3 = (TextView) convertView.findViewById(R.id.huo3);

        // Field labels such as phone, driver and price are prefixed in code rather than set in the
        // layout.
        tv_mobile.setText("电话：" + modList.get(position).getMobile());
        txt_itemmod_address.setText(modList.get(position).getAddr_end());
        txt_itemmod_datetime.setText(modList.get(position).getAdd_time());


        // Codes run from -3 to 5: negative values cover refunds and invalid orders, 0 to 5 the
        // steps from unconfirmed through driver confirmation, boarding and payment; e.g. "4"
        // becomes 待支付 (awaiting payment). A code outside this set is shown as it stands.
        String status = modList.get(position).getStatus();
        if ("-3".equals(status)) {
            status = "申请退款成功";
        } else if ("-2".equals(status)) {
            status = "申请退款";
        } else if ("-1".equals(status)) {
            status = "被删除或无效";
        } else if ("0".equals(status)) {
            status = "未确认";
        } else if ("1".equals(status)) {
            status = "司机确认";
        } else if ("2".equals(status)) {
            status = "用户确认";
        } else if ("3".equals(status)) {
            status = "司机确认上车";
        } else if ("4".equals(status)) {
            status = "待支付";
        } else if ("5".equals(status)) {
            status = "支付成功";
        }
        // Written after the mapping, so the view gets either a label or the raw code.
        txt_itemmod_whetherfinish.setText(status);
        tv_driver_name.setText("司机：" + modList.get(position).getDriver_name());
        tv_order_amount.setText("价格：" + modList.get(position).getOrder_amount_total());

        // The three cargo fields show type, weight and size, each with its own label.
        huo1.setText("带货类型：" + modList.get(position).getHuo_type());
        huo2.setText("带货重量：" + modList.get(position).getHuo_weight());
        huo3.setText("带货尺寸：" + modList.get(position).getHuo_size());

        return convertView;
    }
}
