/*
 * Keeps one app-wide pair of rewarded ads for a MainActivity, loading them through the Google
 * Mobile Ads SDK and showing them on request. adMobInit has to run first: it stores the activity,
 * initializes the SDK, builds both ad requests, loads the banner view and starts both rewarded
 * loads. Each load callback fills or clears its slot, and each show method uses up its slot and
 * starts the next load. All of this state lives in the companion object and is shared by every
 * caller.
 */
package com.github.torrozo.rangyapp.utility

import com.github.torrozo.rangyapp.MainActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class ADmob {

    companion object {

        /**
         * When false, nothing loads and both show methods return true without showing anything.
         */
        var adMobEnable = true

        /**
         * Set by adMobInit; the requests stay null until then, so loads attempted earlier do
         * nothing.
         */
        private lateinit var activity: MainActivity
        private var mRewardedAdVideo: RewardedAd? = null
        private var mRewardedAdBannFullScr: RewardedAd? = null
        private var adRequestVideo: AdRequest? = null
        private var adRequestBannFullScr: AdRequest? = null

        @JvmStatic
        fun adMobInit(activity: MainActivity, mAdView: AdView) {

            ADmob.activity = activity

            MobileAds.initialize(activity) {}

            adRequestVideo = AdRequest.Builder().build()
            adRequestVideo?.let {
                mAdView.loadAd(it)
                loadADvideo()
                loadADbannerFullScreen()
            }
            adRequestBannFullScr = AdRequest.Builder().build()
            adRequestBannFullScr?.let {
                mAdView.loadAd(it)
                loadADvideo()
                loadADbannerFullScreen()
            }
        }

        @JvmStatic
        private fun loadADvideo() {
            // RewardedAd.load returns at once, and the slot is filled or cleared later by the
            // callback.
            if (adMobEnable && adRequestVideo != null)
                    RewardedAd.load(activity, "ca-app-pub-0000000000000000/0000000000", adRequestVideo!!, object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mRewardedAdVideo = null
                        }

                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            mRewardedAdVideo = rewardedAd
                        }
                    })
        }

        @JvmStatic
        private fun loadADbannerFullScreen() {
            if (adMobEnable && adRequestBannFullScr != null)
                    RewardedAd.load(activity, "ca-app-pub-0000000000000000/1111111111", adRequestBannFullScr!!, object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            mRewardedAdBannFullScr = null
                        }

                        override fun onAdLoaded(rewardedAd: RewardedAd) {
                            mRewardedAdBannFullScr = rewardedAd
                        }
                    })
        }

        @JvmStatic
        fun showADvideo(): Boolean {
            if (!adMobEnable)
                return true

            // The load is asynchronous, so a slot that is empty here is still empty at the next
            // check. This call then returns false, and the ad is only ready on a later call.
            if (mRewardedAdVideo == null)
                loadADvideo()

            if (mRewardedAdVideo == null)
                return false

            // The empty lambda is the reward listener, so earning the reward triggers nothing
            // here.
            mRewardedAdVideo?.show(activity) {

            }
            // An ad shows once, so the slot is emptied until the next one loads.
            mRewardedAdVideo = null
            loadADvideo()
            // True means the ad was shown or ads are off; false only means nothing had loaded yet.
            return true
        }

        @JvmStatic
        fun showADbannerFullScreen(): Boolean {
            if (!adMobEnable)
                return true

            // Same flow as showADvideo, using the full-screen slot and its own request.
            if (mRewardedAdBannFullScr == null)
                loadADbannerFullScreen()

            if (mRewardedAdBannFullScr == null)
                return false

            mRewardedAdBannFullScr?.show(activity) {

            }
            mRewardedAdBannFullScr = null
            loadADbannerFullScreen()
            return true
        }
    }
}
