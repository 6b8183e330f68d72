// Stand-in for the HMS ads kit's native ad loader: serves one native ad per requested ad id.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void enableDirectReturnVideoAd(boolean enable) {
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores both arguments and reports at once on the caller's thread, unlike the ads kit, which
     * loads asynchronously.
     */
    public void loadAds(int deviceType, boolean useCache) {
        Map<String, List<INativeAd>> ads = new HashMap<String, List<INativeAd>>();
        for (String adId : adIds) {
            ads.put(adId, Collections.<INativeAd>singletonList(new NativeAd("Native ad " + adId)));
        }
        listener.onAdsLoaded(ads);
    }
}
