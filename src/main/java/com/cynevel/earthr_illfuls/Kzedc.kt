package com.cynevel.earthr_illfuls

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import net.lingala.zip4j.ZipFile
import java.io.File
import java.io.FileOutputStream

/**
 * Setup screen. It copies the edition's zip out of assets, unpacks it under external storage, then
 * opens Kqsi.
 */
class Kzedc : AppCompatActivity() {

    var loadingDialog: Dialog? = null
        private set

    // Holds the 4999 ms step, which goes with the screen (onDestroy).
    private val handler = android.os.Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iastrtgetingki)

        val nativeAdContainer = findViewById<FrameLayout>(R.id.nHyBatr)
        AdManager.loadNativeAd(this, nativeAdContainer)

        // Load the image of the selected item
        when (AdManager.selectedItem) {
            1 -> {
                AdManager.loadImage(AdManager.imageUrls[0], findViewById(R.id.thatKud))
            }
            2 -> {
                AdManager.loadImage(AdManager.imageUrls[1], findViewById(R.id.thatKud))
            }
            3 -> {
                AdManager.loadImage(AdManager.imageUrls[2], findViewById(R.id.thatKud))
            }
        }

        // Needs WRITE_EXTERNAL_STORAGE. Without it, the permission is requested and the work
        // continues in onRequestPermissionsResult.
        findViewById<View>(R.id.thatEppa).setOnClickListener {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission already granted, extract the zip file and proceed to next activity
                extractZip()

                // Wait about 5 seconds before proceeding
                handler.postDelayed({
                    // extractZip showed the dialog synchronously, so loadingDialog is set. The
                    // user may already have cancelled it.
                    loadingDialog!!.let {
                        if (it.isShowing && loadingDialog != null) {
                            loadingDialog!!.dismiss()
                        }
                    }

                    val intent = Intent(this@Kzedc, Kqsi::class.java)
                    startActivity(intent)
                    finish() // Close the current activity after the zip extraction
                }, 4999)
            } else {
                // Request permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1 // Request code, checked in onRequestPermissionsResult
                )
            }
        }
    }

    /**
     * Shows the loading dialog, then copies and unpacks on a worker thread. The copy is skipped when
     * a cached zip with the same name already exists.
     */
    private fun extractZip() {
        showLoadingDialog()

        // Off the main thread, so that the dialog shows; the serial executor unpacks one at a time.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute {
            // The asset and the cached copy share this file name, so each edition is cached once.
            val zipFileName = AdManager.editionName + ".zip"
            val cachedFilePath = "${cacheDir}/$zipFileName"
            val cachedFile = File(cachedFilePath)

            // An existing cached file is never replaced, even if the asset inside the app changes.
            if (!cachedFile.exists()) {
                try {
                    // Read the zip file from assets
                    val inputStream = assets.open(zipFileName)
                    val size = inputStream.available()
                    val buffer = ByteArray(size)
                    inputStream.read(buffer)
                    inputStream.close()

                    // Write the zip file to the cache directory
                    val fos = FileOutputStream(cachedFile)
                    fos.write(buffer)
                    fos.close()
                } catch (e: Exception) {
                    // Any I/O failure, including a missing asset, is rethrown and crashes the app. A
                    // partial copy is deleted first, so that the next try copies again.
                    cachedFile.delete()
                    throw RuntimeException(e)
                }
            }

            // Extract the zip into the game's folder
            ZipFile(cachedFile.path).extractAll("${Environment.getExternalStorageDirectory().absolutePath}/games/com.mojang/")
        }
    }

    /**
     * Cancelable, so Back can close it before the 4999 ms runnable checks isShowing.
     */
    fun showLoadingDialog() {
        // A second tap replaces the first dialog and its pending step.
        loadingDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
        loadingDialog = Dialog(this)
        loadingDialog?.setContentView(R.layout.iarthatrki)

        // Set the dialog to match the parent width
        loadingDialog!!.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        loadingDialog?.setCancelable(true)

        // Load a native ad into the loading dialog, with the activity as its context
        AdManager.loadNativeAd(this, loadingDialog!!.findViewById<FrameLayout>(R.id.hyGs))

        loadingDialog?.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 1 matches the request in onCreate. An empty grantResults means the request was
        // interrupted. A denial does nothing here, so the user can tap again.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission granted, extract zip and proceed
            extractZip()

            // Wait about 5 seconds before proceeding
            handler.postDelayed({
                loadingDialog!!.let {
                    if (it.isShowing && loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                }
                val intent = Intent(this, Kqsi::class.java)
                startActivity(intent)
                finish() // Close the current activity after the zip extraction
            }, 4999)
        }
    }

    override fun onBackPressed() {
        // Same pattern as Kqsi: AdManager handles navigation to Kzsyu, and super is not called.
        AdManager.showInterstitialThenOpen(this, Kzsyu::class.java)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
