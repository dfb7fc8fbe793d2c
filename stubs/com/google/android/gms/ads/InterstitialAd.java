/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no real
 * ads. Nothing fills unless a test's own call gives it an ad; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** Set only by a test's own call: interstitial loads fill. */
    public static boolean fill;
    public final State a = new State();
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loaded at once here; the SDK sets it only after loading completes.
        a.loaded = fill;
        AdRequest.answer(fill, listener);
    }

    public final class State {
        boolean loaded;

        /** Is loaded. */
        public boolean a() {
            return loaded;
        }

        /** Shows a loaded ad: it reports opened, then closed. */
        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.b();
                    listener.c();
                }
            });
        }
    }
}
