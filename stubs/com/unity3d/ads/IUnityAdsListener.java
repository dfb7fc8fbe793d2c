/*
 * Stand-in for the Unity Ads SDK, which no registry here serves: no network and no real ads.
 * Nothing is ready unless a test's own call says so; see README.md.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
