/*
 * AdMob rewarded-ad callback bound to an AdManager. onUserEarnedReward marks the reward, while the
 * other override reports the result, queues a new rewarded ad and clears the flag.
 */
package com.alvilio.pc.stickers;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

final class RewardCallback extends RewardedAdCallback {
    private final AdManager adManager;

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        AdManager.logVerbose("onUserEarnedReward " + rewardItem.a());
        adManager.rewardEarned = true;
    }

    @Override
    public void a() {
        super.a();
        adManager.rewardListener.onRewardResult(adManager.rewardEarned);
        adManager.rewardedAd = adManager.createRewardedAd();
        AdManager.logVerbose("onRewardedAdClosed");
        // Cleared last, after reporting, so the next ad starts unrewarded.
        adManager.rewardEarned = false;
    }

    RewardCallback(AdManager adManager) {
        this.adManager = adManager;
    }
}
