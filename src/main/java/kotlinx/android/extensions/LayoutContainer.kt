package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
