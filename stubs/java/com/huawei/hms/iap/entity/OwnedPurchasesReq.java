// Stand-in for HMS IAP's request for the owned purchases.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /**
     * The price type is ignored here, unlike HMS, which returns only purchases of that type.
     */
    public void setPriceType(int priceType) {
    }
}
