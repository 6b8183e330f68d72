// Stand-in for the HMS ads kit's reward ad loader: serves one reward ad per requested ad id.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores both arguments and reports immediately, synchronously, unlike the ads kit's
     * asynchronous network load.
     */
    public void loadAds(int deviceType, boolean useCache) {
        Map<String, List<IRewardAd>> ads = new HashMap<String, List<IRewardAd>>();
        for (String adId : adIds) {
            ads.put(adId, Collections.<IRewardAd>singletonList(new RewardAd()));
        }
        listener.onAdsLoaded(ads);
    }
}
