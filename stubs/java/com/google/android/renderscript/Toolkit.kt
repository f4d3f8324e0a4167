// Stand-in for the RenderScript Intrinsics Replacement Toolkit (not on Maven Central): the blur,
// done on the CPU (three box-blur passes each way, close to a Gaussian of the given radius).
package com.google.android.renderscript

import android.graphics.Bitmap

object Toolkit {
    /** Returns a blurred copy of [inputBitmap]; [radius] is 1..25. [restriction] (a sub-area) is not supported: pass null. */
    fun blur(inputBitmap: Bitmap, radius: Int, restriction: Any?): Bitmap {
        require(radius in 1..25) { "radius must be 1..25" }
        require(restriction == null) { "restriction is not supported" }
        val w = inputBitmap.width
        val h = inputBitmap.height
        var pixels = IntArray(w * h)
        inputBitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val box = maxOf(1, radius / 2)
        repeat(3) {
            pixels = boxBlur(pixels, w, h, box, 1, w)
            pixels = boxBlur(pixels, h, w, box, w, 1)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Averages each pixel with [r] neighbours each side along lines of [len] pixels ([step] apart, lines [lineStep] apart). */
    private fun boxBlur(src: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(src.size)
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0
                for (k in -r..r) {
                    val c = src[base + (i + k).coerceIn(0, len - 1) * step]
                    a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = 2 * r + 1
                out[base + i * step] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
        return out
    }
}
