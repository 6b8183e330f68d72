// Stand-in for the HMS ads kit's image of an ad; the app shows its own placeholder instead.
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
}
