// Stand-in for the HMS ads kit's native ad.
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    int getCreativeType();

    List<ImageInfo> getImageInfos();

    String getTitle();

    boolean isClicked();
}
