package com.EvmeNex.Pay.huawei.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EvmeNex.BigHead2.Egame.R;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;

/**
 * Builds the views of native ads.
 */
public class NativeViewFactory {

    /**
     * A big image with the ad's title and a close button that empties parent. The image is the
     * app's placeholder.
     */
    public static View createBigImg4InterstitialAdView(INativeAd ad, final ViewGroup parent) {
        // Inflated without attaching, so the caller adds the view to parent. The layout root must
        // be a PPSNativeView or the cast fails.
        PPSNativeView nativeView = (PPSNativeView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.native_big_img_interstitial_ad, parent, false);
        ((TextView) nativeView.findViewById(R.id.native_ad_title)).setText(ad.getTitle());
        nativeView.findViewById(R.id.native_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every child of parent, not only this ad.
                parent.removeAllViews();
            }
        });
        nativeView.register(ad);
        return nativeView;
    }
}
