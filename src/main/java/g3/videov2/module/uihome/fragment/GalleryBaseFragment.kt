/*
 * Base for the gallery pages. A subclass says how to get an item's path, name and optional info
 * text; this class shows the list as a grid and opens a tapped file through onGalleryInterface.
 * The host sets uiHome, list and onGalleryInterface before the view is made. A long press toggles
 * an item's mark, and while anything is marked a plain tap toggles too. The marked count goes to
 * uiHome's delete layout, and deleteFileChoose() removes the marked files from disk and from list.
 */
package g3.videov2.module.uihome.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import java.io.File

/**
 * One gallery page: the files of one kind as a grid. A tap opens the file through the gallery
 * listener; a long press starts marking, and the marked files are deleted by deleteFileChoose().
 */
abstract class GalleryBaseFragment<T> : Fragment() {
    var uiHome: UiHomeActivity? = null
    /**
     * The factories assign the caller's list here, so removals in deleteFileChoose also change
     * that list.
     */
    var list: ArrayList<T> = ArrayList()
    var onGalleryInterface: OnGalleryInterface? = null
    /**
     * The two ad rows given by setViewAds, placed into the header when the view is made.
     */
    private var viewAds: List<LinearLayout> = emptyList()
    /**
     * The items marked for deletion, compared with equals. For data classes, two equal items
     * therefore count as one mark.
     */
    private val listChoose = ArrayList<T>()
    private var recycler: RecyclerView? = null

    abstract fun pathOf(item: T): String
    abstract fun nameOf(item: T): String
    /** Text under the name (duration), or null. */
    open fun infoOf(item: T): String? = null
    /**
     * The number of grid columns; the music page overrides it with 1 for a single-column list.
     */
    open val spanCount = 3

    fun setViewAds(viewAds1: LinearLayout, viewAds2: LinearLayout) {
        viewAds = listOf(viewAds1, viewAds2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_gallery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val header = view.findViewById<LinearLayout>(R.id.galleryLayoutAdsHeader)
        // Only views without a parent are added, because addView throws when a view already has
        // one.
        viewAds.filter { it.parent == null }.forEach { header.addView(it) }
        // The empty-state text is set here and again after each deletion.
        view.findViewById<TextView>(R.id.galleryTvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        recycler = view.findViewById<RecyclerView>(R.id.galleryRecycler).also {
            it.layoutManager = GridLayoutManager(requireContext(), spanCount)
            it.adapter = Adapter()
        }
    }

    /**
     * Clears the marks without deleting anything and redraws every row.
     */
    fun hideChooseDelete() {
        listChoose.clear()
        recycler?.adapter?.notifyDataSetChanged()
    }

    fun deleteFileChoose() {
        // With nothing marked, nothing is deleted and the host's layout is left as it is.
        if (listChoose.isEmpty()) return
        for (item in listChoose) {
            File(pathOf(item)).delete()
            // Each file is deleted by its path, then its item is removed from the shown list.
            list.remove(item)
        }
        // The marks are cleared only after the loop, since listChoose is being iterated above.
        hideChooseDelete()
        uiHome?.hideLayoutDelete()
        // When the fragment has no view, view is null and the empty-state update is skipped.
        view?.findViewById<TextView>(R.id.galleryTvEmpty)?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun toggleChoose(item: T) {
        // remove returns false when the item was not marked, so this one line both unmarks and
        // marks.
        if (!listChoose.remove(item)) listChoose.add(item)
        recycler?.adapter?.notifyDataSetChanged()
        // The host's delete layout shows the marked count, e.g. 2 after long presses on two
        // different items, and it hides at 0.
        if (listChoose.isEmpty()) uiHome?.hideLayoutDelete() else uiHome?.visibleLayoutDelete(listChoose.size)
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = list[position]
            Glide.with(holder.img).load(pathOf(item)).into(holder.img)
            holder.name.text = nameOf(item)
            holder.info.text = infoOf(item) ?: ""
            // Set on every bind because holders are reused; the mark lives in listChoose, not in
            // the row.
            holder.check.visibility = if (listChoose.contains(item)) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // Marking mode is simply a non-empty listChoose, in which a tap toggles instead of
                // opening.
                if (listChoose.isEmpty()) onGalleryInterface?.onClickItem(pathOf(item)) else toggleChoose(item)
            }
            holder.itemView.setOnLongClickListener {
                toggleChoose(item)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        override fun getItemCount() = list.size
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.itemGalleryImg)
        val name: TextView = view.findViewById(R.id.itemGalleryName)
        val info: TextView = view.findViewById(R.id.itemGalleryInfo)
        val check: ImageView = view.findViewById(R.id.itemGalleryCheck)
    }
}
