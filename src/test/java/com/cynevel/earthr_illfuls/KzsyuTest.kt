/*
 * Robolectric tests for the Kzsyu list, reached with Flow.list. Each of its three rows shows an
 * image from AdManager.imageUrls and opens a Try This Mod dialog whose gYhde sets
 * AdManager.selectedItem and opens Kzedc. The tests also cover the layout's button for the
 * store-URL info dialog, and back to Kompxc. Both the confirm and back count clicks and take the
 * interstitial on its turn, including when it is not ready or fails to show.
 */
package com.cynevel.earthr_illfuls

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.cynevel.earthr_illfuls.Flow.assertLinkDialog
import com.cynevel.earthr_illfuls.Flow.assertLinkToast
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

@RunWith(RobolectricTestRunner::class)
class KzsyuTest {
    /**
     * Row and image ids in item order, so index 0 is item 1.
     */
    private val items = listOf(R.id.btferfd, R.id.nhYgd, R.id.nHYdex)
    private val images = listOf(R.id.nfrLokirs, R.id.nLokcon, R.id.nfrhir)

    @Before
    fun setUp() = Flow.reset()

    @Test
    fun openingShowsPlaceholdersForTheHiddenUrlsAndLoadsEachItemsImage() {
        // Built with the URLs that reset() leaves, before any image file exists.
        val hidden = Flow.list()
        for (id in images) {
            val view = hidden.requireViewById<ImageView>(id)
            assertNull(view.drawable)
            assertTrue(view.background is ColorDrawable)
        }
        Flow.images()
        val list = Flow.list()
        // Flow.images makes item n's image n pixels wide, so 1, 2, 3 shows that each row loaded
        // its own item's image.
        assertEquals(listOf(1, 2, 3), images.map { Flow.loadedWidth(list.requireViewById(it)) })
    }

    @Test
    fun tryThisModSelectsItsItemAndOpensSetup() {
        val list = Flow.list()
        for (item in 1..3) {
            // Reset for each item so the interstitial is never due; only the confirm in the dialog
            // counts, which gives 1.
            AdManager.clickCount = 0
            click(list, items[item - 1])
            val tryMod = dialog()
            assertEquals("Try This Mod", text(tryMod, R.id.inaoL))
            assertEquals("Note: Make sure that Mcpe App is installed", text(tryMod, R.id.juKideb))
            assertNativeAd(tryMod.requireViewById(R.id.nHyhdq))
            click(tryMod, R.id.mPhes)
            assertFalse(tryMod.isShowing)

            click(list, items[item - 1])
            click(dialog(), R.id.gYhde)
            assertEquals(item, AdManager.selectedItem)
            assertEquals(1, AdManager.clickCount)
            assertStarted(Kzedc::class.java)
            assertFalse(dialog().isShowing)
            assertTrue(list.isFinishing)
        }
    }

    @Test
    fun tryThisModGoesThroughTheInterstitialOnItsTurn() {
        val list = Flow.list()
        val ad = AdManager.getInterstitialAd()!!
        // With the count at the limit, the confirm shows the ad and Kzedc waits for the ad's
        // posted hide.
        AdManager.clickCount = AdManager.clickLimit
        click(list, R.id.nhYgd)
        // performClick without idle, so the ad is still showing when checked.
        dialog().requireViewById<android.view.View>(R.id.gYhde).performClick()
        assertFalse(ad.isReady)
        assertNull(started())
        Flow.idle()
        assertEquals(2, AdManager.selectedItem)
        assertStarted(Kzedc::class.java)
        assertTrue(list.isFinishing)

        // Not ready on its turn: straight on
        ad.setListener(null)
        // Showing with the listener removed uses the ad up without a callback, so none is ready on
        // its next turn.
        ad.showAd()
        Flow.idle()
        AdManager.clickCount = AdManager.clickLimit
        click(list, R.id.nHYdex)
        click(dialog(), R.id.gYhde)
        assertEquals(3, AdManager.selectedItem)
        assertStarted(Kzedc::class.java)
        assertFalse(ad.isReady)

        // A ready ad that fails to show: Kzedc all the same
        val again = Flow.list()
        AdManager.clickCount = AdManager.clickLimit
        AdManager.getInterstitialAd()!!.failNextShow()
        click(again, R.id.btferfd)
        click(dialog(), R.id.gYhde)
        assertEquals(1, AdManager.selectedItem)
        assertStarted(Kzedc::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun addonDialogOfTheLayoutsOnClickOpensThePlayStoreUrlOrToasts() {
        AdManager.playStoreUrl = "https://example.com/store"
        val list = Flow.list()
        // The first child of the image's parent is the layout's button for the info dialog;
        // click() fails if it has no listener.
        val onClickButton = (list.requireViewById<ImageView>(R.id.nfrLokirs).parent as ViewGroup).getChildAt(0)
        val open = { click(onClickButton) }
        assertLinkDialog(open, "Addon for Mcpe", "Check out Addon of Today", AdManager.playStoreUrl)
        assertLinkToast(open, "No Internet To load Data!!")
    }

    @Test
    fun backOpensHomeAndEveryThirdCallGoesThroughTheInterstitial() {
        val list = Flow.list()
        AdManager.clickCount = 0
        list.onBackPressed()
        assertStarted(Kompxc::class.java)
        assertTrue(list.isFinishing)
        assertEquals(1, AdManager.clickCount)

        val again = Flow.list()
        // A count of 2 is the interstitial's turn: the back press starts nothing until the ad's
        // posted hide runs, and the count then resets to 0.
        AdManager.clickCount = 2
        again.onBackPressed()
        assertNull(started())
        Flow.idle()
        assertStarted(Kompxc::class.java)
        assertEquals(0, AdManager.clickCount)

        // A ready ad that fails to show: Kompxc all the same
        val third = Flow.list()
        AdManager.clickCount = 2
        AdManager.getInterstitialAd()!!.failNextShow()
        third.onBackPressed()
        Flow.idle()
        assertStarted(Kompxc::class.java)
    }
}
