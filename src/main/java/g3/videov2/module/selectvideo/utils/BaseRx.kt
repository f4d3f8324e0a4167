package g3.videov2.module.selectvideo.utils

import io.reactivex.disposables.CompositeDisposable

/** Holds the subscriptions of one piece of background work. */
class BaseRx {
    val composite = CompositeDisposable()
}
