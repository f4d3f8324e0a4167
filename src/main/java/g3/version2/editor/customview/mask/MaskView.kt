package g3.version2.editor.customview.mask

/** The mask editor's kinds: the shape drawn (MaskUtil) and whether the shape or its outside is kept. */
class MaskView {
    enum class TypeMask { NONE, STAR, CIRCLE, RECTANGLE, FILM, SPLIT, POLYGON, HEART }

    enum class TypeInvert { OUTWARD, INWARD }
}
