/*
 * Stand-in for Google Mobile Ads (an ad service, not served here): a rewarded ad, shown as a plain
 * dialog; closing it earns the reward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAd;

public class RewardedAd extends StandInAd {
    public static final RewardItem STAND_IN_REWARD = new RewardItem("coins", 10);

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        answer(adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showDialog(activity, () -> listener.onUserEarnedReward(STAND_IN_REWARD));
    }
}
