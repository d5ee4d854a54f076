/*
 * Resolves the app's launcher activity from its own package's launch intent and builds it. A
 * NullPointerException is treated as the stop at the package check, the same stop KloxcTest
 * asserts. The test then builds Kompxc directly and prints the text of its cToDid button.
 */
package com.cynevel.earthr_illfuls

import android.app.Activity
import android.widget.Button
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Not a test (Surefire's default run leaves it out): the README's start command. Robolectric is the
 * host here, so this does the host's part: it starts the launcher activity as Android's launcher
 * would, then the home screen behind the package check, and reports what each did.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Picasso's provider is set up before any screen loads images, as Flow.reset does for the
        // tests.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        try {
            Robolectric.buildActivity(launcher, launch).setup()
            println("START: ${launcher.simpleName} got past the package check")
        } catch (stop: NullPointerException) {
            println("START: ${launcher.simpleName} (splash) stopped at the package check, which stays in force")
        }
        val home = Robolectric.buildActivity(Kompxc::class.java).setup().get()
        println("START: Kompxc (home) is shown behind the check, with its button \"" +
            home.requireViewById<Button>(R.id.cToDid).text + "\"")
    }
}
