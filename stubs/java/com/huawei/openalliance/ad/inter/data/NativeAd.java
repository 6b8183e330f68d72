// Stand-in for the HMS ads kit's native ad as the loader serves it: a big image (creative type 103)
// with a title, marked clicked by its PPSNativeView.
package com.huawei.openalliance.ad.inter.data;

import java.util.Collections;
import java.util.List;

public class NativeAd implements INativeAd {
    private final String title;
    private boolean clicked;

    public NativeAd(String title) {
        this.title = title;
    }

    public int getCreativeType() {
        return 103;
    }

    public List<ImageInfo> getImageInfos() {
        return Collections.singletonList(new ImageInfo());
    }

    public String getTitle() {
        return title;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void onClick() {
        clicked = true;
    }
}
