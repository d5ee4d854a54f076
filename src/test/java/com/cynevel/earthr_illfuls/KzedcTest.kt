/*
 * Robolectric tests for the Kzedc setup screen, reached with Flow.setup. They check its image and
 * ad, the unpack behind thatEppa with the storage permission it depends on, and going back to
 * Kzsyu. The unpack puts GrannyEdition.zip in the cache directory unless a copy is already there,
 * and unpacks it into the game folder while a loading dialog shows. Kqsi opens 4999 ms later.
 */
package com.cynevel.earthr_illfuls

import android.Manifest
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Environment
import com.cynevel.earthr_illfuls.Flow.assertNativeAd
import com.cynevel.earthr_illfuls.Flow.assertStarted
import com.cynevel.earthr_illfuls.Flow.click
import com.cynevel.earthr_illfuls.Flow.dialog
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
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class KzedcTest {
    private val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    /**
     * Getters, so the paths are read from Environment at each use and not once when the test
     * object is built.
     */
    private val game get() = File(Environment.getExternalStorageDirectory(), "games/com.mojang")
    private val pack get() = File(game, "behavior_packs/GrannyEdition/pack.txt")

    @Before
    fun setUp() = Flow.reset()

    /** The loading dialog shows while the unpacked pack stands where the game reads it; after 4999 ms, Kqsi. */
    private fun assertUnpackedThenInstall(setup: Kzedc) {
        Flow.unpacked()
        assertTrue(dialog().isShowing)
        assertNativeAd(dialog().requireViewById(R.id.hyGs))
        assertEquals("GrannyEdition add-on pack", pack.readText().trim())
        // 4998 ms starts nothing and one more opens Kqsi, so the wait is exactly 4999 ms.
        Flow.idle(4998)
        assertNull(started())
        Flow.idle(1)
        assertFalse(dialog().isShowing)
        assertStarted(Kqsi::class.java)
        assertTrue(setup.isFinishing)
    }

    @Test
    fun opensWithTheSelectedItemsImage() {
        Flow.images()
        val setup = Flow.setup(2)
        assertEquals(2, Flow.loadedWidth(setup.requireViewById(R.id.thatKud)))
        assertNativeAd(setup.requireViewById(R.id.nHyBatr))
    }

    @Test
    fun unpackWithStorageGrantedCopiesTheZipToTheCacheAndUnpacksIt() {
        shadowOf(Flow.app).grantPermissions(permission)
        val setup = Flow.setup()
        // The click returns, its dialog up, before the unpack: the main thread is free to draw it.
        val busy = CountDownLatch(1)
        // Occupies the serial executor until busy is counted down, so the unpack queued by the
        // click cannot start and the state between the click and the unpack can be checked.
        AsyncTask.SERIAL_EXECUTOR.execute { busy.await(10, TimeUnit.SECONDS) }
        click(setup, R.id.thatEppa)
        assertTrue(dialog().isShowing)
        assertFalse(pack.exists())
        busy.countDown()
        assertUnpackedThenInstall(setup)
        assertTrue(File(setup.cacheDir, "GrannyEdition.zip").exists())
    }

    @Test
    fun unpackAsksForStorageThenDoesNothingOnDenialAndTheWorkOnGrant() {
        val setup = Flow.setup()
        val before = dialog()
        click(setup, R.id.thatEppa)
        // Without the permission the click only requests it, with code 1, which the
        // onRequestPermissionsResult calls below answer.
        assertEquals(1, shadowOf(setup).lastRequestedPermission.requestCode)
        assertFalse(pack.exists())

        setup.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        Flow.idle(5000)
        assertFalse(pack.exists())
        // After a denial no loading dialog replaces the list's dialog, and nothing starts.
        assertTrue(before === dialog())
        assertNull(started())

        shadowOf(Flow.app).grantPermissions(permission)
        setup.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        Flow.idle()
        assertUnpackedThenInstall(setup)
    }

    @Test
    fun anExistingCachedZipIsKept() {
        shadowOf(Flow.app).grantPermissions(permission)
        val setup = Flow.setup()
        val cached = File(setup.cacheDir, "GrannyEdition.zip")
        // A cached zip of the test's own, with the single entry kept.txt.
        ZipOutputStream(cached.outputStream()).use {
            it.putNextEntry(ZipEntry("kept.txt"))
            it.write("kept".toByteArray())
        }
        val bytes = cached.readBytes()
        click(setup, R.id.thatEppa)
        Flow.unpacked()
        // The click must leave that zip byte for byte and unpack it: kept.txt lands at the game
        // folder's root, and the pack from the other zip never appears.
        assertTrue(bytes.contentEquals(cached.readBytes()))
        assertEquals("kept", File(game, "kept.txt").readText())
        assertFalse(pack.exists())
    }

    @Test
    fun backOpensTheList() {
        val setup = Flow.setup()
        // Flow.setup passes counted clicks; the count is reset so the back press is not taken by
        // the interstitial.
        AdManager.clickCount = 0
        setup.onBackPressed()
        assertStarted(Kzsyu::class.java)
        assertTrue(setup.isFinishing)
    }
}
