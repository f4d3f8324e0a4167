package g3.videoeditor

import android.app.Application
import com.orhanobut.hawk.Hawk

class GlobalApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Screens read Hawk while they inflate: build it before any of them starts.
        Hawk.init(this).build()
    }
}
