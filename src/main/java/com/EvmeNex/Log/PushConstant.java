package com.EvmeNex.Log;

/**
 * Build-wide switches read by Agent and EvmeNexPay.
 */
public class PushConstant {
    /**
     * Pay-free mode reports every purchase as paid. It is off in this build.
     */
    public static boolean isPayFree = false;

    /**
     * When set, Exit hands the exit decision to Unity through InitExit's target.
     */
    public static boolean IsDefaultExit = true;
}
