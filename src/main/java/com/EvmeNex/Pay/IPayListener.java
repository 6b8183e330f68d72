package com.EvmeNex.Pay;

/**
 * Receives the outcome of EvmeNexPay.Pay.
 */
public interface IPayListener {
    void paySuccess(PayBean payBean);

    /**
     * Receives the failed order's bean together with the failure text.
     */
    void payError(PayBean payBean, String error);
}
