/*
 * Builds a full-width, content-high popup from the share layout; the two share items report to the
 * caller's listener, while cancel only dismisses.
 */
package com.velmelio.WQTaxi.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velmelio.binliandishi.R;

/**
 * 分享面板：微信好友、朋友圈、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The constructor only builds the popup; the caller still has to show it.
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        // Both items share one listener, so it must tell them apart by view id.
        view.findViewById(R.id.iv_friends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.iv_circles).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable gives the popup key input, so the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationFade);
        // 点击面板外部时关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
