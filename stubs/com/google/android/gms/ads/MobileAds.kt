// Stand-in for Google's Mobile Ads SDK: no network; the one rewarded ad runs here.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    private val rewardedVideoAd = RewardedVideoAd()

    /**
     * Does nothing here, unlike the real SDK, which starts its initialization.
     */
    fun initialize(context: Context, applicationCode: String) {}

    fun getRewardedVideoAdInstance(context: Context) = rewardedVideoAd
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
