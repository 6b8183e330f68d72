// Stand-in for the HMS ads kit's native ad view: a click on it marks the registered ad clicked.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;

public class PPSNativeView extends LinearLayout {

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(final INativeAd ad) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NativeAd) ad).onClick();
            }
        });
    }
}
