// Stand-in for Google's Mobile Ads SDK: the ad loads at once and, when shown, opens and closes.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardedVideoAd {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false

    /**
     * Loads at once, calling the listener before returning; the real SDK fetches the ad and
     * reports later.
     */
    fun loadAd(adUnitId: String, request: AdRequest) {
        isLoaded = true
        rewardedVideoAdListener?.onRewardedVideoAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        rewardedVideoAdListener?.onRewardedVideoAdOpened()
        rewardedVideoAdListener?.onRewardedVideoAdClosed()
    }

    fun destroy(context: Context) {
        rewardedVideoAdListener = null
    }
}

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(reward: RewardItem)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}

interface RewardItem
