// Stand-in for the Google Mobile Ads SDK: no ad service is reached.
package com.google.android.gms.ads;

public class AdRequest {
    /** Set when the request asks for non-personalized ads. */
    public final boolean nonPersonalized;

    private AdRequest(Builder builder) {
        nonPersonalized = builder.nonPersonalized;
    }

    public static class Builder {
        /**
         * The SDK's Builder has no such field.
         */
        public boolean nonPersonalized;

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
