package g3.version2.photos.transition.enum_

/** Kinds of transitions that come from the content server. */
enum class TypeTransitionSever {
    SEVER
}
