// Stand-in for the mobile-ads SDK's ad request builder.
package com.google.android.gms.ads;

public class f_2 {

    /** Names a test device; there is no ad network here to tell. */
    public f_2 c(String testDevice) {
        return this;
    }

    public d_2 a() {
        return new d_2();
    }
}
