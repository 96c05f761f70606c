/*
 * Binds message rows (title, content, formatted time and an unread badge) from a list it holds by
 * reference, with type deciding whether the badge can appear. Rows are reused through a ViewHolder
 * kept in the view's tag, so findViewById runs only when a row is first inflated. Times arrive as
 * strings counting seconds and are shown as "yyyy-MM-dd HH:mm".
 */
package com.velmelio.WQTaxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmelio.WQTaxi.bean.GetMsgBean;
import com.velmelio.binliandishi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表：标题、内容、时间；未读的通知标出“未读”
 */
public class MsgAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private List<GetMsgBean.MsgBean> msgList;
    private int type;// 0:私信 1:通知
    /**
     * Formats in the device's default time zone; Locale.CHINA fixes only the formatting symbols.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MsgAdapter(Context context, List<GetMsgBean.MsgBean> msgList, int type) {
        this.msgList = msgList;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so item_msg's root layout params are not applied.
            convertView = inflater.inflate(R.layout.item_msg, null);
            holder = new ViewHolder();
            holder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
            holder.tv_msg_unread = (TextView) convertView.findViewById(R.id.tv_msg_unread);
            holder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetMsgBean.MsgBean msg = msgList.get(position);
        holder.tv_msg_title.setText(msg.title);
        holder.tv_msg_content.setText(msg.content);
        holder.tv_msg_time.setText(formatTime(msg.add_time));
        // 只有通知会被打开并标为已读
        if (type == 1 && "0".equals(msg.read)) {
            holder.tv_msg_unread.setVisibility(View.VISIBLE);
        } else {
            holder.tv_msg_unread.setVisibility(View.GONE);
        }
        return convertView;
    }

    // add_time 为秒
    private String formatTime(String addTime) {
        try {
            // Seconds are multiplied by 1000 to get the milliseconds Date expects, e.g.
            // "1700000000" becomes 1700000000000. A null or non-numeric add_time makes parseLong
            // throw NumberFormatException, so the time shows as an empty string.
            return format.format(new Date(Long.parseLong(addTime) * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    static class ViewHolder {
        TextView tv_msg_title;
        TextView tv_msg_unread;
        TextView tv_msg_content;
        TextView tv_msg_time;
    }
}
