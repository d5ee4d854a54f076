/*
 * Builds the Kloxc splash on its own and requires it to throw a NullPointerException whose top
 * stack frame is in Kloxc itself, after AppCenter is configured, with no screen started even five
 * seconds of looper time later.
 */
package com.cynevel.earthr_illfuls

import android.os.Looper
import com.microsoft.appcenter.AppCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KloxcTest {
    @Test
    fun splashStartsAppCenterThenStopsAtThePackageCheck() {
        val stop = assertThrows(NullPointerException::class.java) {
            Robolectric.buildActivity(Kloxc::class.java).setup()
        }
        assertEquals(Kloxc::class.java.name, stop.stackTrace[0].className)
        assertTrue(AppCenter.isConfigured())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
