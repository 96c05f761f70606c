// Stand-in for the Baidu search SDK's SuggestionSearch (no map server here): answers from the places file.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the places in the option's city whose name contains the keyword (a leading city name
 * in the keyword is dropped first). Answers arrive on the main thread; none after destroy().
 */
public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    private SuggestionSearch() {
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (option.city != null && !option.city.isEmpty() && keyword.startsWith(option.city)) {
            keyword = keyword.substring(option.city.length());
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Places.Place p : Places.all()) {
            if (!keyword.isEmpty() && p.inCity(option.city) && p.name.contains(keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.district;
                info.pt = new LatLng(p.lat, p.lon);
                found.add(info);
            }
        }
        final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
