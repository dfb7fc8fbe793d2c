/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: no network and no real
 * ads. Nothing fills unless a test's own call gives it an ad; see README.md.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class UnifiedNativeAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<NativeAd.Image> images;
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String headline, String body, String callToAction, List<NativeAd.Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
    }

    /** Headline. */
    public String a() {
        return headline;
    }

    /** Images. */
    public List<NativeAd.Image> b() {
        return images;
    }

    /** Body. */
    public String c() {
        return body;
    }

    /** Call to action. */
    public String e() {
        return callToAction;
    }

    /** Video controller. */
    public VideoController j() {
        return videoController;
    }

    /** Destroy. */
    public void k() {
    }

    /** Loaded listener. */
    public interface a_2 {
        void a(UnifiedNativeAd ad);
    }
}
