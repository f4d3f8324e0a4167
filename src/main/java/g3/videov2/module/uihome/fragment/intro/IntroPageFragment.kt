/*
 * The six intro pages share one layout, and each subclass only passes the color resource that
 * becomes the picture view's background. The subclasses take no constructor arguments, so the
 * framework can recreate them itself.
 */
package g3.videov2.module.uihome.fragment.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import g3.videov2.module.uihome.R

/** One page of the six-page intro; each page shows its own picture. */
abstract class IntroPageFragment(private val picture: Int) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_intro_page, container, false).also {
            // setBackgroundResource accepts any drawable resource; here every page passes a color.
            it.findViewById<View>(R.id.introPagePicture).setBackgroundResource(picture)
        }
}

class IntroChooseFragment : IntroPageFragment(R.color.ui_home_intro_choose)
class IntroBoomerangFragment : IntroPageFragment(R.color.ui_home_intro_boomerang)
class IntroEditTimeFragment : IntroPageFragment(R.color.ui_home_intro_edit_time)
class IntroAddTextStickerFragment : IntroPageFragment(R.color.ui_home_intro_add_text)
class IntroAddFrameFragment : IntroPageFragment(R.color.ui_home_intro_add_frame)
class IntroSaveGifFragment : IntroPageFragment(R.color.ui_home_intro_save_gif)
