package g3.videoeditor

import android.app.Application
import com.orhanobut.hawk.Hawk
import g3.moduleadsmanager.AppOpenManager

class GlobalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Screens read Hawk while they inflate: build it before any of them starts.
        Hawk.init(this).build()
        // Observes the process from its start to fetch and show app-open ads.
        AppOpenManager(this, !BuildConfig.DEBUG)
    }
}
