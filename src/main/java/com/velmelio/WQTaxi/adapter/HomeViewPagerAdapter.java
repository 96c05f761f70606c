/*
 * Feeds banner pictures to a ViewPager and opens BannerDetailsActivity with a banner's title and
 * description when its picture is tapped. With more than one banner the page count is made
 * effectively endless, and instantiateItem wraps each position back into the list, so swiping
 * keeps cycling through the banners. Each page is a plain ImageView loaded through one BitmapUtils
 * with memory and disk caching.
 */
package com.velmelio.WQTaxi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.velmelio.WQTaxi.BannerDetailsActivity;
import com.velmelio.WQTaxi.bean.BannerBean;
import com.velmelio.WQTaxi.tools.HttpRequest;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {

    private List<BannerBean.DataBean> banner;
    private Activity context;
    private BitmapUtils bitmapUtils;

    public HomeViewPagerAdapter(Activity context, List<BannerBean.DataBean> banner) {
        this.context = context;
        this.banner = banner;

        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //开启内存缓存
        bitmapUtils.configMemoryCacheEnabled(true);
        //开启磁盘缓存
        bitmapUtils.configDiskCacheEnabled(true);
    }

    @Override
    public int getCount() {
        int count = 0;
        // Integer.MAX_VALUE pages let the pager keep scrolling; a single banner gets exactly one
        // page so it does not repeat, and an empty list gives no pages.
        if(banner.size() > 1) {
            count = Integer.MAX_VALUE;
        } else if(banner.size() == 1) {
            count = 1;
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the ImageView that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position into the list, e.g. with 3 banners position 7 becomes 1; with
        // an empty list getCount is 0, so no page is requested.
        position %= banner.size();
        final BannerBean.DataBean dataBean = banner.get(position);

        ImageView iv = new ImageView(context);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = dataBean.title;
                String description = dataBean.description;
                // A missing or empty description is sent as an empty string so the extra is never
                // null.
                if(TextUtils.isEmpty(description)) {
                    description = "";
                }
                Intent intent = new Intent(context, BannerDetailsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                context.startActivity(intent);
            }
        });
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner's path is joined to the shared picture base path before loading.
        bitmapUtils.display(iv, HttpRequest.picPath + dataBean.path);

        container.addView(iv);
        return iv;
    }


}
