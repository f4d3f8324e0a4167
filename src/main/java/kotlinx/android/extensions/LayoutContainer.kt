package kotlinx.android.extensions

import android.view.View

/** Stands in for kotlin-android-extensions' LayoutContainer (no plugin in Kotlin 2). */
interface LayoutContainer {
    val containerView: View?
}
