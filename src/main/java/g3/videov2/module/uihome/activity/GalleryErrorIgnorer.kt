/*
 * Error callback that swallows any Throwable and does nothing with it.
 */
package g3.videov2.module.uihome.activity

internal object GalleryErrorIgnorer : (Throwable) -> Unit {

    override fun invoke(it: Throwable) = Unit
}
