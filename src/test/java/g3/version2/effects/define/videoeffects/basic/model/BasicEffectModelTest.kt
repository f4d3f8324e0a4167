/*
 * Checks that the magnifier and hazy effect models take their limits from the global
 * Video.widthHeightVideo when built. Each test sets that size and restores the earlier value
 * afterwards, so the global change does not leak into other tests.
 */
package g3.version2.effects.define.videoeffects.basic.model

import g3.version2.WidthHeight
import g3.videoeditor.Video
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BasicEffectModelTest {
    /**
     * JUnit builds a new instance for each test, so this captures the size before the test changes
     * it.
     */
    private val size = Video.widthHeightVideo

    @After
    fun restore() {
        Video.widthHeightVideo = size
    }

    @Test
    fun modelsAreSizedFromTheVideoAndStartAtTheirDefaults() {
        // Set before the models are built, since the maxima are read from it: 1280 wide and 720
        // high.
        Video.widthHeightVideo = WidthHeight(1280, 720)
        val magnifier = BasicMagnifierEffectModel()
        assertEquals(1280f, magnifier.maxSize, 0f)
        assertEquals(1280f, magnifier.maxHorizontal, 0f)
        assertEquals(720f, magnifier.maxVertical, 0f)
        assertEquals(200f, magnifier.maxScale, 0f)
        // 40 is a fifth of maxScale 200; after maxScale becomes 500, defaultScale is 100, also a
        // fifth.
        assertEquals(40f, magnifier.scaleCurrent, 0f)
        assertEquals(25f, magnifier.maxStrokeSize, 0f)
        assertEquals(magnifier.defaultVertical, magnifier.verticalCurrent, 0f)
        magnifier.maxScale = 500f
        assertEquals(100f, magnifier.defaultScale, 0f)

        val hazy = BasicHazyEffectModel()
        assertEquals(1280f, hazy.maxHorizontal, 0f)
        assertEquals(720f, hazy.maxVertical, 0f)
        assertEquals(hazy.defaultVertical, hazy.verticalCurrent, 0f)
        assertEquals(30f, hazy.sizeCurrent, 0f)
    }
}
