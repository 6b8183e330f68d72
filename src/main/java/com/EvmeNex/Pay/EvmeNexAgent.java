package com.EvmeNex.Pay;

import java.util.UUID;

public class EvmeNexAgent {

    /**
     * A new order id on each call.
     */
    public static String getOrderId() {
        // The 32 hex digits of a random UUID, without dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
