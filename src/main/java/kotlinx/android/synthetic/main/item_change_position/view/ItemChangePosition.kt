package kotlinx.android.synthetic.main.item_change_position.view

import android.view.View
import com.makeramen.roundedimageview.RoundedImageView
import g3.videoeditor.R

// Hand-made view accessors of item_change_position (no synthetic plugin in Kotlin 2).
val View.imgChangePosition: RoundedImageView get() = findViewById(R.id.imgChangePosition)
val View.viewSelectPosition: View get() = findViewById(R.id.viewSelectPosition)
