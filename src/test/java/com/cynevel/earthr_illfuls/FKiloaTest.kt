/*
 * Robolectric tests for the FKiloa screen, which each test reaches through Flow.activate after
 * Flow.reset. The earlier home, list, setup and install steps have therefore already run, and have
 * moved AdManager's click count and ads. The tests check the images and ads shown on opening, the
 * exits to Kzsyu and the info dialog's link. They also check the start sequence: an alert, the
 * rewarded ad, then a dialog that launches the game's launcher activity or, when the game package
 * is absent, opens its store page or a web page.
 */
package com.cynevel.earthr_illfuls

import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FKiloaTest {
    /**
     * Package name of the game: installGame registers it, and the store intents are expected to
     * carry it as their id.
     */
    private val game = "com.mojang.minecraftpe"

    @Before
    fun setUp() = Flow.reset()

    /**
     * Registers the game package in Robolectric's package manager, with a MAIN/LAUNCHER activity,
     * and returns that activity. The start test expects it as the component of the launch intent;
     * without this call the start dialog takes its no-game form.
     */
    private fun installGame(): ComponentName {
        val launcher = ComponentName(game, "$game.MainActivity")
        val packageManager = shadowOf(Flow.app.packageManager)
        packageManager.installPackage(PackageInfo().apply { packageName = game })
        packageManager.addActivityIfNotPresent(launcher)
        packageManager.addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        return launcher
    }

    /** START Minecraft, then Start in its alert: the game dialog once the rewarded ad is hidden. */
    private fun startGame(activate: FKiloa): Dialog {
        click(activate, R.id.hbdeHBde)
        // Positive button of the alert that the first click opened; click() idles the looper, so
        // any posted ad hide has run before dialog() is read.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        return dialog()
    }

    @Test
    fun openingShowsTheSelectedImageTheStepsAndTheAds() {
        Flow.images()
        val activate = Flow.activate(2)
        // Flow.images makes item n's image n pixels wide, so a width of 2 shows that the selected
        // item 2's image was loaded.
        assertEquals(2, Flow.loadedWidth(activate.requireViewById(R.id.nHCekd)))
        for (step in listOf(R.id.nActivatFir, R.id.nActivatSec, R.id.nActivatThir)) {
            val view = activate.requireViewById<ImageView>(step)
            assertNull(view.drawable)
            assertTrue(view.background is ColorDrawable)
        }
        assertNativeAd(activate.requireViewById(R.id.cGtinna))
        assertTrue(AdManager.getInterstitialAd()!!.isReady)
    }

    @Test
    fun moreModsAndBackOpenTheList() {
        val activate = Flow.activate()
        click(activate, R.id.nyhgydes)
        assertStarted(Kzsyu::class.java)
        assertTrue(activate.isFinishing)

        val again = Flow.activate()
        // Flow.activate passes several counted clicks, so the count is reset here to keep the
        // interstitial from taking the back press.
        AdManager.clickCount = 0
        again.onBackPressed()
        assertStarted(Kzsyu::class.java)
        assertTrue(again.isFinishing)
    }

    @Test
    fun activationDialogOpensThePrivacyPolicyUrlOrToasts() {
        AdManager.privacyPolicyUrl = "https://example.com/policy"
        val activate = Flow.activate()
        val open = { click(activate, R.id.tygdzYGd) }
        assertLinkDialog(open, "Activation", "Activate mods in MCPE", AdManager.privacyPolicyUrl)
        assertLinkToast(open, "No Internet Connection!")
    }

    @Test
    fun startAlertShowsTheRewardedAdThenLaunchesTheInstalledGame() {
        val launcher = installGame()
        val activate = Flow.activate()
        click(activate, R.id.hbdeHBde)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("START Minecraft", shadowOf(alert).title)
        assertEquals("Watch an Ads to Launch this Mod in MCPE", shadowOf(alert).message)
        click(alert.getButton(AlertDialog.BUTTON_NEGATIVE))
        assertFalse(alert.isShowing)

        val rewarded = AdManager.getRewardedAd()!!
        click(activate, R.id.hbdeHBde)
        val start = ShadowAlertDialog.getLatestAlertDialog()
        // performClick without Flow.click's idle, then exactly one main-looper task: by then the
        // ad must be shown while the start alert is still the latest dialog, so the next dialog
        // waits for the posted ad hide that Flow.idle runs.
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertFalse(rewarded.isReady)
        assertTrue(start === dialog())
        Flow.idle()
        val next = dialog()
        assertEquals("What Next?!", text(next, R.id.inaoL))
        assertEquals("Launch/Relaunch Minecraft now?", text(next, R.id.juKideb))
        click(next, R.id.gYhde)
        val launch = started()!!
        assertEquals(launcher, launch.component)
        // The launch must carry FLAG_ACTIVITY_NEW_TASK so the game opens in a task of its own.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertFalse(next.isShowing)

        val later = startGame(activate)
        assertEquals("What Next?!", text(later, R.id.inaoL))
        click(later, R.id.mPhes)
        assertFalse(later.isShowing)
        assertNull(started())
    }

    @Test
    fun withoutTheGameStartOffersItsStorePageOrTheWebPage() {
        val activate = Flow.activate()
        // Showing the rewarded ad with its listener removed uses it up without any callback into
        // the app, so the flow below runs with no rewarded ad ready.
        AdManager.getRewardedAd()!!.apply { setListener(null); showAd() }
        Flow.idle()
        val noGame = startGame(activate)
        assertEquals("No Minecraft!", text(noGame, R.id.inaoL))
        assertEquals(View.GONE, noGame.requireViewById<View>(R.id.mPhes).visibility)
        assertEquals("Install Mcpe", text(noGame, R.id.gYhde))
        click(noGame, R.id.gYhde)
        // Activity checks are still off here, so the market-scheme intent is recorded even though
        // nothing in the test package manager handles it.
        assertEquals(Uri.parse("market://details?id=$game"), started()!!.data)
        assertFalse(noGame.isShowing)

        // A browser for https VIEW intents, then checkActivities on: the market-scheme intent now
        // throws for lack of a handler, and the app must fall back to the web store page, which
        // the browser resolves.
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(Flow.app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(Flow.app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        shadowOf(Flow.app).checkActivities(true)
        click(startGame(activate), R.id.gYhde)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=$game"), started()!!.data)
    }
}
