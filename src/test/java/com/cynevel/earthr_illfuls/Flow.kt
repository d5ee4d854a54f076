/*
 * Shared helpers for the Robolectric tests. They reset AdManager's state, click views and run the
 * main looper, read back started intents and dialogs, and walk the app screen by screen. Each step
 * of the walk builds on the one before: home opens the list, the list's dialog opens Kzedc, its
 * unpack leads to Kqsi, and Kqsi leads to FKiloa. At each step the helper reads the intent just
 * started and creates that screen. Timed steps are passed by advancing the looper clock, and image
 * loads by polling.
 */
package com.cynevel.earthr_illfuls

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Test helper: walks the app as a user would, from the home screen behind the package check. */
object Flow {
    val app get() = RuntimeEnvironment.getApplication()

    /** Picasso's provider (the host starts it on a device) and AdManager's state as a new start has it. */
    fun reset() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        AdManager.clickCount = 0
        AdManager.selectedItem = 0
        AdManager.imageUrls = arrayOf("", "", "")
        AdManager.appUrl = ""
        AdManager.playStoreUrl = ""
        AdManager.privacyPolicyUrl = ""
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; with the
     * default of 0 it runs only tasks that are already due.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun click(view: View) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here instead of silently doing nothing.
        assertTrue(view.performClick())
        idle()
    }

    fun click(activity: Activity, id: Int) = click(activity.requireViewById<View>(id))

    fun click(dialog: Dialog, id: Int) = click(dialog.requireViewById<View>(id))

    /** The next screen or link that was opened; permission requests are passed over. */
    fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    fun assertStarted(screen: Class<*>) = assertEquals(screen.name, started()?.component?.className)

    /** Creates and resumes the screen that the last startActivity asked for. */
    fun next(): Activity {
        val intent = started()!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // The intent is passed on so the new screen sees the extras it was started with; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    fun home(): Kompxc = Robolectric.buildActivity(Kompxc::class.java).setup().get().also { idle() }

    fun list(): Kzsyu = home().let { click(it, R.id.cToDid); next() as Kzsyu }

    fun setup(item: Int = 1): Kzedc {
        // item runs from 1 to 3 and picks that item's row; any other value throws from the list
        // index. gYhde in the dialog that opens confirms the choice.
        click(list(), listOf(R.id.btferfd, R.id.nhYgd, R.id.nHYdex)[item - 1])
        click(dialog(), R.id.gYhde)
        return next() as Kzedc
    }

    /** Waits for Kzedc's unpack, which runs on AsyncTask's serial executor. */
    fun unpacked() {
        // The serial executor runs its tasks one at a time in order, so this countDown runs only
        // after the unpack queued before it has finished; more than 10 s fails.
        val done = CountDownLatch(1)
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown)
        assertTrue(done.await(10, TimeUnit.SECONDS))
    }

    fun install(item: Int = 1): Kqsi {
        // Granted up front so that Kzedc unpacks at once instead of asking for storage.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(setup(item), R.id.thatEppa)
        unpacked()
        // KzedcTest shows that Kqsi starts 4999 ms after the unpack and not at 4998, so this
        // passes exactly that wait; activate waits the same after nHyppa.
        idle(4999)
        return next() as Kqsi
    }

    fun activate(item: Int = 1): FKiloa {
        click(install(item), R.id.nHyppa)
        idle(4999)
        return next() as FKiloa
    }

    /** Points AdManager.imageUrls at three images of the test's own, 1, 2 and 3 pixels wide. */
    fun images() {
        // Example: index 0 writes item1.png, 1 by 1 pixel, so a loaded width of 1 identifies item
        // 1's image.
        AdManager.imageUrls = Array(3) { i ->
            val file = File(app.cacheDir, "item${i + 1}.png")
            file.outputStream().use {
                Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            Uri.fromFile(file).toString()
        }
    }

    /** Width of the image that Picasso put into the view (its worker runs on a thread of its own). */
    fun loadedWidth(view: ImageView): Int {
        // Up to 100 rounds of a 20 ms sleep for Picasso's worker and 250 ms of looper time for the
        // delivery on the main thread, about 2 s of real waiting; 0 means nothing loaded.
        repeat(100) {
            (view.drawable as? BitmapDrawable)?.let { return it.bitmap.width }
            Thread.sleep(20)
            idle(250)
        }
        return 0
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun text(dialog: Dialog, id: Int) = dialog.requireViewById<TextView>(id).text.toString()

    /** An info dialog (iahedyaki): its texts and native ad; mPhes closes it; gYhde opens [url] and closes it. */
    fun assertLinkDialog(open: () -> Unit, title: String, body: String, url: String) {
        open()
        val info = dialog()
        assertEquals(title, text(info, R.id.inaoL))
        assertEquals(body, text(info, R.id.juKideb))
        assertNativeAd(info.requireViewById(R.id.nHyhdq))
        click(info, R.id.mPhes)
        assertFalse(info.isShowing)
        open()
        click(dialog(), R.id.gYhde)
        val link = started()!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse(url), link.data)
        assertFalse(dialog().isShowing)
    }

    /** When nothing can open the link, gYhde shows the [toast] instead, and closes the dialog. */
    fun assertLinkToast(open: () -> Unit, toast: String) {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity handles, which is how this gives a link that nothing can open; the setting
        // stays on for the rest of the test.
        shadowOf(app).checkActivities(true)
        // Clears earlier toasts so the latest toast text can come only from this click.
        ShadowToast.reset()
        open()
        click(dialog(), R.id.gYhde)
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertNull(started())
        assertFalse(dialog().isShowing)
    }

    fun assertNativeAd(container: FrameLayout) {
        assertEquals(1, container.childCount)
        assertTrue(container.getChildAt(0) is MaxNativeAdView)
    }
}
