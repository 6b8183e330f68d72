package com.EvmeNex.Pay;

/**
 * A pay channel that EvmeNexPay forwards to. None is built in this build: Agent does the Huawei
 * purchase itself.
 */
public abstract class PayBase {
    /**
     * The channel reports its outcome through listener, not through a return value.
     */
    public abstract void pay(IPayListener listener);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void More();

    public abstract void Exit();

    public abstract int isMusicEnabled();
}
