package com.cynevel.earthr_illfuls

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import com.cynevel.earthr_illfuls.Flow.assertNativeAd
import com.cynevel.earthr_illfuls.Flow.assertStarted
import com.cynevel.earthr_illfuls.Flow.click
import com.cynevel.earthr_illfuls.Flow.dialog
import com.cynevel.earthr_illfuls.Flow.started
import com.cynevel.earthr_illfuls.Flow.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KompxcTest {
    @Before
    fun setUp() = Flow.reset()

    @Test
    fun openingLoadsTheAdsAndAsksForStorageOnlyWhenNotGranted() {
        val home = Flow.home()
        assertNativeAd(home.findViewById(R.id.mINitive))
        assertTrue(AdManager.getInterstitialAd()!!.isReady)
        assertTrue(AdManager.getRewardedAd()!!.isReady)
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(123, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())

        shadowOf(Flow.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertNull(shadowOf(Flow.home()).lastRequestedPermission)
    }

    @Test
    fun addonDialogShowsItsTextsAndAdAndOpensTheAppUrl() {
        AdManager.appUrl = "https://example.com/addon"
        val home = Flow.home()
        click(home, R.id.cToTodAd)
        val addon = dialog()
        assertEquals("Addon for Mcpe", text(addon, R.id.inaoL))
        assertEquals("Check out Addon of Today", text(addon, R.id.juKideb))
        assertNativeAd(addon.findViewById<FrameLayout>(R.id.nHyhdq))
        click(addon, R.id.mPhes)
        assertFalse(addon.isShowing)

        click(home, R.id.cToTodAd)
        click(dialog(), R.id.gYhde)
        val opened = started()!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(AdManager.appUrl), opened.data)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun activateDialogShowsItsTextsAndOpensThePrivacyPolicyUrl() {
        AdManager.privacyPolicyUrl = "https://example.com/policy"
        val home = Flow.home()
        click(home, R.id.bAtiva)
        val activate = dialog()
        assertEquals("Activate Addons", text(activate, R.id.inaoL))
        assertEquals("Setups to Activate Addons in MCPE", text(activate, R.id.juKideb))
        click(activate, R.id.mPhes)
        assertFalse(activate.isShowing)

        click(home, R.id.bAtiva)
        click(dialog(), R.id.gYhde)
        assertEquals(Uri.parse(AdManager.privacyPolicyUrl), started()!!.data)
        assertFalse(dialog().isShowing)
    }

    @Test
    fun dialogsToastWhenNothingCanOpenTheirUrl() {
        shadowOf(Flow.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(Flow.app).checkActivities(true)
        val home = Flow.home()
        for (button in listOf(R.id.cToTodAd, R.id.bAtiva)) {
            ShadowToast.reset()
            click(home, button)
            click(dialog(), R.id.gYhde)
            assertEquals("No Internet To load Data!!", ShadowToast.getTextOfLatestToast())
            assertNull(started())
            assertFalse(dialog().isShowing)
        }
    }

    @Test
    fun startOpensTheListAndEveryThirdClickGoesThroughTheInterstitial() {
        val home = Flow.home()
        val ad = AdManager.getInterstitialAd()!!
        for (expected in 1..2) {
            click(home, R.id.cToDid)
            assertStarted(Kzsyu::class.java)
            assertEquals(expected, AdManager.clickCount)
        }
        // Third click: shown, then Kzsyu once the ad is hidden (the stand-in posts that)
        home.findViewById<android.view.View>(R.id.cToDid).performClick()
        assertFalse(ad.isReady)
        assertNull(started())
        Flow.idle()
        assertStarted(Kzsyu::class.java)
        assertEquals(0, AdManager.clickCount)
        assertTrue(ad.isReady)

        // At the limit with no ad ready: straight on
        ad.setListener(null)
        ad.showAd()
        Flow.idle()
        AdManager.clickCount = AdManager.clickLimit
        click(home, R.id.cToDid)
        assertStarted(Kzsyu::class.java)
        assertNull(started())
        assertEquals(0, AdManager.clickCount)
        assertFalse(ad.isReady)
    }
}
