/*
 * Robolectric tests for the Kompxc home screen, built fresh by Flow.home after Flow.reset. They
 * check the ads and the storage request made on opening, and the two info dialogs with their
 * links. They also check the shared click counter, which sends every third Start click through the
 * interstitial ad. Kzsyu must still open when that ad fails to show or is not ready.
 */
package com.cynevel.earthr_illfuls

import android.Manifest
import com.cynevel.earthr_illfuls.Flow.assertLinkDialog
import com.cynevel.earthr_illfuls.Flow.assertLinkToast
import com.cynevel.earthr_illfuls.Flow.assertNativeAd
import com.cynevel.earthr_illfuls.Flow.assertStarted
import com.cynevel.earthr_illfuls.Flow.click
import com.cynevel.earthr_illfuls.Flow.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KompxcTest {
    @Before
    fun setUp() = Flow.reset()

    @Test
    fun openingLoadsTheAdsAndAsksForStorageOnlyWhenNotGranted() {
        val home = Flow.home()
        assertNativeAd(home.requireViewById(R.id.mINitive))
        assertTrue(AdManager.getInterstitialAd()!!.isReady)
        assertTrue(AdManager.getRewardedAd()!!.isReady)
        val asked = shadowOf(home).lastRequestedPermission
        // Home asks with request code 123, while Kzedc's own storage request uses 1.
        assertEquals(123, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        shadowOf(Flow.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertNull(shadowOf(Flow.home()).lastRequestedPermission)
    }

    @Test
    fun addonDialogShowsItsTextsAndAdAndOpensTheAppUrl() {
        AdManager.appUrl = "https://example.com/addon"
        val home = Flow.home()
        assertLinkDialog({ click(home, R.id.cToTodAd) }, "Addon for Mcpe", "Check out Addon of Today", AdManager.appUrl)
    }

    @Test
    fun activateDialogShowsItsTextsAndAdAndOpensThePrivacyPolicyUrl() {
        AdManager.privacyPolicyUrl = "https://example.com/policy"
        val home = Flow.home()
        assertLinkDialog({ click(home, R.id.bAtiva) }, "Activate Addons", "Setups to Activate Addons in MCPE",
            AdManager.privacyPolicyUrl)
    }

    @Test
    fun dialogsToastWhenNothingCanOpenTheirUrl() {
        shadowOf(Flow.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = Flow.home()
        for (button in listOf(R.id.cToTodAd, R.id.bAtiva)) {
            assertLinkToast({ click(home, button) }, "No Internet To load Data!!")
        }
    }

    @Test
    fun startOpensTheListAndEveryThirdClickGoesThroughTheInterstitial() {
        val home = Flow.home()
        val ad = AdManager.getInterstitialAd()!!
        // From 0 after reset, the first two clicks count 1 and 2 and open Kzsyu at once; the
        // third, with the count at 2, takes the ad and resets it to 0.
        for (expected in 1..2) {
            click(home, R.id.cToDid)
            assertStarted(Kzsyu::class.java)
            assertEquals(expected, AdManager.clickCount)
        }
        // Third click: shown, then Kzsyu once the ad is hidden (the stand-in posts that)
        home.requireViewById<android.view.View>(R.id.cToDid).performClick()
        // The click above was made with performClick and no idle, so the ad is showing and its
        // posted hide, which starts Kzsyu, has not run yet.
        assertFalse(ad.isReady)
        assertNull(started())
        Flow.idle()
        assertStarted(Kzsyu::class.java)
        assertEquals(0, AdManager.clickCount)
        assertTrue(ad.isReady)

        // A ready ad that fails to show: Kzsyu all the same
        AdManager.clickCount = AdManager.clickLimit
        // failNextShow keeps the ad ready but makes its next show fail; with the count at the
        // limit the ad path is taken and must still end in Kzsyu.
        ad.failNextShow()
        click(home, R.id.cToDid)
        assertStarted(Kzsyu::class.java)
        assertTrue(ad.isReady)

        // At the limit with no ad ready: straight on
        ad.setListener(null)
        // Showing with the listener removed uses the ad up without a callback into the app,
        // leaving it not ready for the next turn.
        ad.showAd()
        Flow.idle()
        AdManager.clickCount = AdManager.clickLimit
        click(home, R.id.cToDid)
        assertStarted(Kzsyu::class.java)
        // Only one Kzsyu start may be recorded for that click.
        assertNull(started())
        assertEquals(0, AdManager.clickCount)
        assertFalse(ad.isReady)
    }
}
