package g3.version2.photos.transition

import g3.version2.photos.transition.enum_.TypeTransitionSever

/** Where a transition comes from: drawn by a camera class of the app, or downloaded from the server. */
sealed class TypeTransition {
    /** "None" and the camera transitions (objectdata.camera), named by their class. */
    object CAMERA : TypeTransition()

    /** A server transition; a data class, so that a new instance equals the list's. */
    data class SEVER(val typeTransitionSever: TypeTransitionSever) : TypeTransition()
}
