/*
 * Startup screen that initialises AppConst and InApp and requests an updated more-app list. It
 * then starts DirectUiHomeActivity straight away and finishes, so the splash does not stay in the
 * back stack. A screen-recording path passed to it under SCREEN_RECORDING_CONST_KEY_PATH is copied
 * onto the forwarding intent. InApp's third callback marks AdsManager as premium.
 */
package g3.videoeditor.activity

import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import g3.moduleadsmanager.AdsManager
import g3.videoeditor.AppConst
import g3.videoeditor.ControlMoreApp
import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videoeditor.util.UtilActivity
import g3.videov2.direct.activity.DirectUiHomeActivity

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)
        setContentView(R.layout.activity_splash)
        AppConst.init(this)
        val inApp = InApp()
        // Of the three callbacks, only the third acts, setting isPremium; the first two do
        // nothing.
        inApp.init(this, {}, {}, { AdsManager.getInstance1().isPremium = true }
        )
        ControlMoreApp.requestUpdateListMoreApp(this)
        val matrix = Matrix()
        Log.d("SplashActivity", "json = " + Gson().toJson(matrix))
        val intent = Intent(this@SplashActivity, DirectUiHomeActivity::class.java)
        // The extra is forwarded only when present, so a normal launch reaches the home screen
        // without it.
        if (getIntent() != null && getIntent().hasExtra("SCREEN_RECORDING_CONST_KEY_PATH")) {
            val path = getIntent().getStringExtra("SCREEN_RECORDING_CONST_KEY_PATH")
            Log.d("TTTT", "Splash: path video record screen = $path")
            intent.putExtra("SCREEN_RECORDING_CONST_KEY_PATH", path)
        }
        startActivity(intent)
        finish()
    }
}
