// Stand-in for the mobile-ads SDK's ad request; it carries nothing, as there is no ad network here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Names the app or tool that makes the request; there is no ad network here to tell. */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
