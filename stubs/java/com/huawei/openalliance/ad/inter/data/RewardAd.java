// Stand-in for the HMS ads kit's reward ad as the loader serves it: showing it plays it through.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class RewardAd implements IRewardAd {
    public boolean isValid() {
        return true;
    }

    public void setMute(boolean mute) {
    }

    public void show(Activity activity, IRewardAdStatusListener listener) {
        listener.onAdShown();
        listener.onAdCompleted();
        listener.onRewarded();
    }
}
