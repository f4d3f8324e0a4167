package g3.version2.text

import g3.videoeditor.R

/** The ways a text animates in (drawn by ItemTextSticker.draw), with their titles. */
enum class TypeAnimationText(val idTitle: Int) {
    FADE(R.string.text_animation_fade), SLIDE(R.string.text_animation_slide), ZOOM(R.string.text_animation_zoom)
}
