/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no real
 * ads. Nothing fills unless a test's own call gives it an ad; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    /** Set only by a test's own call: the native ad that loads hand over. */
    public static UnifiedNativeAd nativeAd;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final UnifiedNativeAd ad = nativeAd;
        if (ad == null) {
            AdRequest.answer(false, builder.adListener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.nativeListener.a(ad);
            }
        });
    }

    public static final class Builder {
        UnifiedNativeAd.a_2 nativeListener;
        AdListener adListener = new AdListener() {
        };

        /**
         * The SDK builder keeps the context and unit id for its request; this one ignores both.
         */
        public Builder(Context context, String unitId) {
        }

        /** For unified native ads. */
        public Builder a(UnifiedNativeAd.a_2 listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
