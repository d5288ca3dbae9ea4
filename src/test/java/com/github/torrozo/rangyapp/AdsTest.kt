/*
 * Robolectric tests that launch the main screen through the Screen helpers and check ad behaviour
 * by counting RewardedAd shows and looking for the banner view. Purchases go through
 * BillingClient's test hooks: reset clears them before every test, and testMakeNextPurchaseSucceed
 * decides whether the next "Remove ads" purchase goes through. The paid test depends on the order
 * of its steps: buy, destroy and relaunch, then clear preferences and relaunch again. Each launch
 * therefore checks a different source of the ads-off state.
 */
package com.github.torrozo.rangyapp

import android.content.Intent
import android.view.View
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.github.torrozo.rangyapp.utility.ADmob
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Ads (banner, full-screen every counted touches) and "Remove ads" through the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Before
    fun reset() {
        // Without this reset, a purchase left by an earlier test would start this test with ads
        // off.
        BillingClient.testReset()
    }

    /**
     * Null means the layout no longer holds the banner view.
     */
    private fun banner(a: MainActivity): View? = a.findViewById(R.id.adBannerView)

    @Test
    fun fullScreenAdOnTheCountedTouchAndPlayGoesOn() {
        val a = Screen.launch().get()
        // two players: an ad every 2 * AD_EVERY_CLICK (28) counted moves
        Screen.newGame(a)
        // Two-player mode is ticked before OK, so both sides' moves are made by hand here.
        a.findViewById<View>(R.id.human_vs_human_checkBox).performClick()
        a.findViewById<View>(R.id.button_ok).performClick()
        // The count is taken here so that only ads shown during the moves below are measured.
        val shown = RewardedAd.testShownCount()
        ("a3a4 a6a5 c3c4 c6c5 e3e4 e6e5 g3g4 g6g5 i3i4 i6i5 a0a1 a9a8 a1a2 a8a7 " +
            "a2a3 a7a6 i0i1 i9i8 i1i2 i8i7 i2i3 i7i6 b0c2 b9c7 h0g2 h9g7 d0d1").split(' ')
            .forEach { Screen.move(a, it, 1200) }
        // The advisor on d1 shows that all 27 moves in the list were played, one short of the 28
        // that bring an ad.
        assertEquals('A', Screen.pieceOn(a, "d1"))
        assertEquals(shown, RewardedAd.testShownCount())
        // The 28th counted move brings exactly one full-screen ad.
        Screen.move(a, "f9f8", 1200)
        assertEquals(shown + 1, RewardedAd.testShownCount())
        // Black's advisor reaches f8 after the ad, so the move is still played.
        assertEquals('a', Screen.pieceOn(a, "f8"))
    }

    @Test
    fun removeAdsUnpaidKeepsAdsOnAndPremiumJobsShowTheBuyPrompt() {
        val a = Screen.launch().get()
        assertNotNull(banner(a))
        Screen.menu(a, R.id.action_remove_ads)
        // No purchase was set to succeed, so the attempt ends in an error toast and ads stay on.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"))
        assertTrue(ADmob.adMobEnable)
        assertNotNull(banner(a))
        Screen.menu(a, R.id.action_get_fen)
        assertEquals(a.getString(R.string.buy_app_export_fen), Screen.dialogTitle())
        // The buy prompt takes the place of the share: no activity is started.
        assertNull(shadowOf(a).nextStartedActivity)
        Screen.menu(a, R.id.action_import_pgn)
        // The buy prompt only comes after the PGN text has been entered.
        Screen.enter("1. a4 a5")
        assertEquals(a.getString(R.string.buy_app_import_pgn), Screen.dialogTitle())
    }

    @Test
    fun paidRemoveAdsSwitchesAdsOffForGoodAndGetFenShares() {
        // This is set before launch so that the first Remove ads purchase goes through.
        BillingClient.testMakeNextPurchaseSucceed()
        val first = Screen.launch()
        val a = first.get()
        Screen.menu(a, R.id.action_remove_ads)
        assertEquals(a.getString(R.string.thank_you_very_much), ShadowToast.getTextOfLatestToast())
        assertFalse(ADmob.adMobEnable)
        assertNull(banner(a))
        val prefs = PreferenceManager.getDefaultSharedPreferences(a)
        // The choice is stored under "admob_enable", which is read at the next start.
        assertFalse(prefs.getBoolean("admob_enable", true))
        var owned: List<Purchase> = emptyList()
        // The listener's result is asserted right after this call, so the test relies on the
        // listener having run by then.
        BillingClient.newBuilder(a).build().queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ) { _, list -> owned = list }
        assertTrue("acknowledged", owned.single().isAcknowledged)
        // The first activity is fully destroyed, so the relaunch starts from the saved state.
        first.pause().stop().destroy()

        // restart: ads stay off, and the premium Get FEN shares the board's FEN
        val b = Screen.launch().get()
        assertFalse(ADmob.adMobEnable)
        assertNull(banner(b))
        Screen.menu(b, R.id.action_get_fen)
        val chooser = shadowOf(b).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is the board field followed by " w 0 1".
        assertEquals(Screen.boardFen(b) + " w 0 1", send.getStringExtra(Intent.EXTRA_TEXT))

        // the saved choice lost (a new install): the owned purchase is found when the screen resumes
        prefs.edit().clear().commit()
        val c = Screen.launch().get()
        assertFalse(ADmob.adMobEnable)
        assertNull(banner(c))
    }
}
