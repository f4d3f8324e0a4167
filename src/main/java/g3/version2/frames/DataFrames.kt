/*
 * Holds a set of mutable load flags, one per numbered bitmap, and a separate loop flag for bitmaps
 * 2, 4, 6 and 8.
 */
package g3.version2.frames

/**
 * Every flag starts false.
 */
class DataFrames {
    var isNeedLoadBitmap1 = false
    var isNeedLoadBitmap2 = false
    var isNeedLoadBitmap2Loop = false

    var isNeedLoadBitmap3 = false

    var isNeedLoadBitmap4 = false
    var isNeedLoadBitmap4Loop = false

    var isNeedLoadBitmap5 = false

    var isNeedLoadBitmap6 = false
    var isNeedLoadBitmap6Loop = false

    var isNeedLoadBitmap7 = false

    var isNeedLoadBitmap8 = false
    var isNeedLoadBitmap8Loop = false

    var isNeedLoadBitmap9 = false
}
