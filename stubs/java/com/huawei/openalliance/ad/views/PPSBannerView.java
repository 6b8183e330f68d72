// Stand-in for the HMS ads kit's banner view: an empty view whose load always succeeds.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout {
    private BannerAdListener listener;

    public PPSBannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerRefresh(long seconds) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded();
    }
}
