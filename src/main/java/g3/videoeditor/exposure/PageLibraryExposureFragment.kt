/*
 * Builds its grid in code: a RecyclerView with a COLUMN-column GridLayoutManager and an anonymous
 * adapter of square ImageViews. Each cell loads its image with Glide from the URL APIFactory
 * builds for the folder and a 1-based index. A tap starts download on a background thread. Only a
 * download that completes ends the activity; a failed one leaves the grid open with no message.
 */
package g3.videoeditor.exposure

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.ExposureModel
import g3.videoeditor.database.ListFolder
import java.io.File
import java.net.URL

/**
 * One folder of the exposure library as a grid. A tapped image is downloaded into
 * filesDir/Exposure and handed back to the editor (KEY_PATH_EXPOSURE) as the activity's result.
 */
class PageLibraryExposureFragment(
    exposureModel: ExposureModel,
    private val folder: ListFolder,
    position: Int,
) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val apiFactory = APIFactory(requireContext())
        // The screen width is split by COLUMN, e.g. 1080 px / 3 = 360 px square cells; integer
        // division drops any remainder.
        val size = resources.displayMetrics.widthPixels / COLUMN
        return RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, COLUMN)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // A folder with no totalFile shows an empty grid.
                override fun getItemCount() = folder.totalFile ?: 0

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(size, size)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
                    // Adapter positions start at 0 and server files at 1, so position 0 loads file
                    // 1.
                    val link = apiFactory.getLinkExposure(folder, index + 1)
                    Glide.with(holder.itemView).load(link).into(holder.itemView as ImageView)
                    // The file name joins folder and number, e.g. folder x at index 0 gives
                    // x_1.png; tapping the same image again writes over that file.
                    holder.itemView.setOnClickListener { download(link, "${folder.nameFolder}_${index + 1}.png") }
                }
            }
        }
    }

    private fun download(link: String, name: String) {
        // Read on the main thread before the worker starts; requireActivity throws if the fragment
        // is no longer attached.
        val activity = requireActivity()
        Thread {
            val file = File(activity.filesDir, "Exposure/$name")
            val isDone = try {
                file.parentFile!!.mkdirs()
                URL(link).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                true
            } catch (e: Exception) {
                false
            }
            activity.runOnUiThread {
                if (isDone) {
                    // The caller reads the file's path, under filesDir, from KEY_PATH_EXPOSURE.
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_PATH_EXPOSURE, file.path))
                    activity.finish()
                }
            }
        }.start()
    }

    companion object {
        const val KEY_PATH_EXPOSURE = "KEY_PATH_EXPOSURE"
        private const val COLUMN = 3
    }
}
