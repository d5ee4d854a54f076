/*
 * Serves as the start-up screen: it starts App Center analytics and crash reporting, sets
 * AppLovin's mediation provider and initializes its SDK, checks a value from i.a.h.a.a against the
 * package name, then opens Kompxc when a countdown ends.
 */
package com.cynevel.earthr_illfuls

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity

import com.microsoft.appcenter.AppCenter

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

class Kloxc : AppCompatActivity() {
    // The countdown to Kompxc, cancelled when the splash goes first.
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iasplaxki)
        AppCenter.start(
            application,
            "<APP_CENTER_SECRET>",
            Analytics::class.java,
            Crashes::class.java
        )
        // The provider is set before initializeSdk; SdkInitCallback ignores the result, so
        // start-up never waits for initialization.
        AppLovinSdk.getInstance(this).setMediationProvider("max")
        AppLovinSdk.initializeSdk(this, SdkInitCallback)
        val packageName = packageName
        val helper = i.a.h.a.a()
        // b gets the package name before a is called; on a mismatch the exception ends onCreate
        // before the timer is created.
        helper.b(packageName)
        val decrypted = helper.a("G6/eWJfth3NJxvRDCLX8uXK5rUNSGV22i72fjArUgw7CkNXbtHkbdI042nYp4gQY")
        // Abort start-up when the decrypted value does not match this package name
        if(decrypted != packageName) {
            throw NullPointerException(null)
        }
        // Only onFinish acts: after 2858 ms Kompxc starts and the splash finishes, while the 1322
        // ms ticks drive nothing.
        timer = object : CountDownTimer(2858, 1322) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                startActivity(Intent(baseContext, Kompxc::class.java))
                finish()
            }
        }.start()
    }

    override fun onDestroy() {
        // Stops a pending onFinish from opening Kompxc after this activity is gone; timer is still
        // null if onCreate threw.
        timer?.cancel()
        super.onDestroy()
    }

    internal object SdkInitCallback : AppLovinSdk.SdkInitializationListener {
        override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {}
    }
}
