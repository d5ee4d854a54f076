/*
 * Robolectric tests for the Kqsi screen, reached with Flow.install. They check its image and ad,
 * and the install button nHyppa, whose loading dialog is followed 4999 ms later by FKiloa. They
 * also check the interstitial on the click counter's turn, and going back to Kzedc.
 */
package com.cynevel.earthr_illfuls

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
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

@RunWith(RobolectricTestRunner::class)
class KqsiTest {
    @Before
    fun setUp() = Flow.reset()

    @Test
    fun opensWithTheSelectedItemsImage() {
        Flow.images()
        val install = Flow.install(3)
        // Item 3's image from Flow.images is 3 pixels wide.
        assertEquals(3, Flow.loadedWidth(install.requireViewById(R.id.ggdGtd)))
        assertNativeAd(install.requireViewById(R.id.hVfdsq))
    }

    @Test
    fun installShowsItsDialogThenOpensActivate() {
        val install = Flow.install()
        // Flow.install passes counted clicks, so the count is set to 0 to keep the interstitial
        // out; the click then counts 1.
        AdManager.clickCount = 0
        click(install, R.id.nHyppa)
        val installing = dialog()
        assertEquals("Installing Mod, Please Wait..", text(installing, R.id.nToai))
        assertNativeAd(installing.requireViewById(R.id.hyGs))
        // 4998 ms starts nothing and one more starts FKiloa, so the wait is exactly 4999 ms.
        Flow.idle(4998)
        assertNull(started())
        Flow.idle(1)
        assertFalse(installing.isShowing)
        assertStarted(FKiloa::class.java)
        assertTrue(install.isFinishing)
        assertEquals(1, AdManager.clickCount)
    }

    @Test
    fun installGoesThroughTheInterstitialOnItsTurn() {
        val install = Flow.install()
        val ad = AdManager.getInterstitialAd()!!
        AdManager.clickCount = AdManager.clickLimit
        click(install, R.id.nHyppa)
        Flow.idle(4998)
        // After 4998 ms the timed step is not yet due; runOneTask runs it anyway, advancing the
        // clock to it, so the ad is shown while FKiloa waits for the ad's posted hide.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertFalse(ad.isReady)
        assertNull(started())
        Flow.idle()
        assertStarted(FKiloa::class.java)
        assertTrue(install.isFinishing)
        assertEquals(0, AdManager.clickCount)

        // A ready ad that fails to show: FKiloa all the same
        val again = Flow.install()
        AdManager.clickCount = AdManager.clickLimit
        AdManager.getInterstitialAd()!!.failNextShow()
        click(again, R.id.nHyppa)
        Flow.idle(4999)
        assertStarted(FKiloa::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun backOpensSetupAndTheInstallWaitEndsWithTheScreen() {
        val install = Flow.install()
        AdManager.clickCount = 0
        click(install, R.id.nHyppa)
        // The loading dialog is cancelled and the screen left with back before the 4999 ms pass.
        dialog().cancel()
        install.onBackPressed()
        assertStarted(Kzedc::class.java)
        assertTrue(install.isFinishing)
        // The system destroys the finished screen: its install step opens nothing after that.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(install)
        Flow.idle(4999)
        assertNull(started())
    }
}
