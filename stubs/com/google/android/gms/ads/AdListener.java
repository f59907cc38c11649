// Stand-in for the mobile-ads SDK's ad listener: each event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad has loaded. */
    public void a() {}

    public void onAdFailedToLoad(int errorCode) {}

    /** The ad has closed. */
    public void c() {}
}
