/*
 * Scans barcodes continuously with a BarcodeView and writes each decoded text to the log. onCreate
 * keeps the display awake, makes the toolbar's navigation button close the screen, then checks
 * camera permission and either starts decoding or requests the permission. onResume and onPause
 * start and stop the scanner view alongside the activity lifecycle. The permission callback starts
 * decoding once the CAMERA request is granted.
 */
package com.lanretro

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView

class QRCodeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode)

        // Without this flag the display could sleep while the camera waits for a code.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val toolbar = findViewById<Toolbar>(R.id.cat_menu)
        toolbar.setTitleTextColor(Color.BLACK)

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Continuous decoding is registered once the camera permission is held: at once, or after
        // the permission asked for here is granted.
        if (checkPermission()) {
            decode()
        }else {
            requestPermission()
        }
    }
    private fun decode() {
            findViewById<BarcodeView>(R.id.barcodeView).decodeContinuous(object:BarcodeCallback{
                // Runs for every successful decode, since decodeContinuous keeps scanning after
                // each result.
                override fun barcodeResult(result: BarcodeResult?){
                    val barcode = result?.text!!
                    Log.e("barcoderesult",barcode)
                }
                // Candidate points found mid-scan are ignored, so only complete decodes are acted
                // on.
                override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
                }
            })
    }
    /**
     * Returns true only when CAMERA is already granted, so a user who granted it earlier sees no
     * prompt.
     */
    private fun checkPermission():Boolean {
        return (ContextCompat.checkSelfPermission(this,
            Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf( Manifest.permission.CAMERA), 101)
    }

    override fun onResume() {
       // The scanner view is resumed on each return to the foreground, so the camera preview and
       // decoding start again.
       findViewById<BarcodeView>(R.id.barcodeView).resume()
        super.onResume()
    }

    override fun onPause() {
      // Pausing the view stops the camera while the activity is not in the foreground.
      findViewById<BarcodeView>(R.id.barcodeView).pause()
        super.onPause()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Matches the request code 101 passed in requestPermission. On a grant the v_barcode
            // view is hidden and decoding starts.
            101 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              findViewById<View>(R.id.v_barcode).visibility = View.GONE
              decode()
            } else {
                // An interrupted request delivers empty arrays
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.isNotEmpty()) {
                    // The version check is needed because this method exists only from API 23 (M).
                    shouldShowRequestPermissionRationale(permissions[0])
                }
            }
        }
    }
}
