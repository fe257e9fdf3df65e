/*
 * Shows a banner ad from BannerAdManager in a screen that can be closed only by its close button,
 * or on its own once BannerAdManager.isReady reports true in onResume. On API 35 and later it sets
 * margins from the window insets, with a choice that depends on display rotation. onCreate and
 * onDestroy each report an event, and which one they report depends on whether a cached config
 * value matches a fixed string. When it matches, the ad frame is also clipped to its outline. The
 * banner is destroyed in onDestroy.
 */
package videoplayer.videodownloader.downloader.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.Display
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.ads.BannerAdManager
import app.ads2.ConfigValueCache
import app.ids.CipherStrings
import app.ids.LayoutIds
import app.ids.ViewIds
import app.util2.EventReporter

class NativeOpenAdActivity : AppCompatActivity() {

    private var adContainer: android.widget.LinearLayout? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The status bar color is parsed from a decrypted string; parseColor throws
        // IllegalArgumentException if that string is not a color it accepts.
        window.statusBarColor = Color.parseColor(CipherStrings.decrypt("", ""))
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        
        setContentView(LayoutIds.activity_native_open_ad)

        // The inset margins are applied only at API 35 and above, which also covers the API 30
        // requirement of Activity.display used below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val root = findViewById<View>(ViewIds.native_ad_root)!!
            ViewCompat.setOnApplyWindowInsetsListener(root) { v: View?, insets: WindowInsetsCompat? ->
                val systemBarsInsets = insets!!.getInsets(WindowInsetsCompat.Type.systemBars())
                val navBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                // With no display the rotation falls back to 0 and the default margins are used.
                val display: Display? = this@NativeOpenAdActivity.display
                val rotation: Int = display?.rotation ?: 0

                // In landscape, only the side matching the rotation gets the navigation bar inset:
                // right for ROTATION_90, left for ROTATION_270. Top always uses the system-bar
                // inset and bottom the navigation-bar inset.
                when (rotation) {
                    Surface.ROTATION_90 -> {
                        (root.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, systemBarsInsets.top, navBarsInsets.right, navBarsInsets.bottom)
                    }
                    Surface.ROTATION_270 -> {
                        (root.layoutParams as ViewGroup.MarginLayoutParams).setMargins(navBarsInsets.left, systemBarsInsets.top, 0, navBarsInsets.bottom)
                    }
                    else -> {
                        (root.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, systemBarsInsets.top, 0, navBarsInsets.bottom)
                    }
                }
                // Consumed so that child views do not apply the same insets a second time.
                WindowInsetsCompat.CONSUMED
            }
        }
        
        adContainer = findViewById(ViewIds.ad_container)
        // The container is required here; a missing ad_container view throws before any listener
        // is set.
        BannerAdManager.showBanner(this, adContainer!!)

        // The close button is looked up inside the ad container, so it works only if the shown
        // layout includes it.
        adContainer?.findViewById<View>(ViewIds.btn_close)?.setOnClickListener {
            finish()
        }
        
        // The config value decides whether the ad frame is clipped to its outline and which event
        // is reported.
        if (TextUtils.equals(ConfigValueCache.getConfigValue(this), CipherStrings.decrypt("", ""))) {
            adContainer?.findViewById<View>(ViewIds.ad_frame)?.clipToOutline = true
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        } else {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        }
    }

    /**
     * The override does nothing and skips super, so the system back action does not close this
     * screen.
     */
    override fun onBackPressed() {
        // Back presses are ignored on this screen.
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the banner tied to this activity, then reports a closing event chosen by the
        // same config check as onCreate.
        BannerAdManager.destroy(this)
        if (TextUtils.equals(ConfigValueCache.getConfigValue(this), CipherStrings.decrypt("", ""))) {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        } else {
            EventReporter.reportDirect(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""))
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Checked on every resume, including the first one right after onCreate, so a true result
        // closes the screen straight away.
        if (BannerAdManager.isReady()) {
            finish()
        }
    }
}
