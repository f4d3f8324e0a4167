/*
 * Full-screen grid of every saved project, hidden until show(true). The host gives it the activity
 * and the project list. A tap opens a project through the activity's mOnHomeListener, while a long
 * press begins marking, after which taps toggle marks. Marked projects sit in the public
 * mListVideoDelete, and their count goes to the activity's delete layout. Back, from its button or
 * onBackView, clears the marks and hides the view.
 */
package g3.videov2.module.uihome.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.entities.HomeProject

/**
 * Every saved project as a grid over the home screen. A tap reopens a project; a long press starts
 * marking projects for the home screen's delete button (mListVideoDelete).
 */
class AllProjectView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mUiHomeActivity: UiHomeActivity? = null
    /**
     * A copy of the caller's list, so later changes there show only after setListProject is called
     * again.
     */
    private val listProject = ArrayList<HomeProject>()
    /**
     * Public so the home screen can read the marked projects; setListProject keeps it a subset of
     * listProject.
     */
    val mListVideoDelete = ArrayList<HomeProject>()
    private val recycler: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_all_project, this, true)
        // The view starts hidden until show(true).
        visibility = View.GONE
        recycler = findViewById(R.id.allProjectRecycler)
        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = Adapter()
        // If the view is open this closes it; otherwise the empty block does nothing.
        findViewById<View>(R.id.allProjectBtnBack).setOnClickListener { onBackView { } }
    }

    fun setMUiHomeActivity(activity: UiHomeActivity) {
        mUiHomeActivity = activity
    }

    fun setListProject(list: ArrayList<HomeProject>) {
        listProject.clear()
        listProject.addAll(list)
        // Drops the marks of projects no longer listed, e.g. after a delete, so the marked set
        // only holds shown items.
        mListVideoDelete.retainAll(listProject.toSet())
        recycler.adapter?.notifyDataSetChanged()
    }

    fun show(isShow: Boolean) {
        visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /** Leaves marking mode. */
    fun backHome() {
        // Only clears the marks; the view stays open and the host's delete layout is not touched
        // here.
        mListVideoDelete.clear()
        recycler.adapter?.notifyDataSetChanged()
    }

    /** Back: leaves marking and closes this view; when it was not open, runs onNotShown. */
    fun onBackView(onNotShown: () -> Unit) {
        backHome()
        // The marks are cleared in both branches. onNotShown lets the caller run its own back
        // action when this view had nothing to close.
        if (visibility == View.VISIBLE) show(false) else onNotShown()
    }

    private fun toggleDelete(item: HomeProject) {
        // remove returns false when the project was not marked, so one call both unmarks and
        // marks.
        if (!mListVideoDelete.remove(item)) mListVideoDelete.add(item)
        recycler.adapter?.notifyDataSetChanged()
        // The count drives the host's delete layout, e.g. 3 marked shows 3, and the layout hides
        // at 0.
        if (mListVideoDelete.isEmpty()) mUiHomeActivity?.hideLayoutDelete()
        else mUiHomeActivity?.visibleLayoutDelete(mListVideoDelete.size)
    }

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_project, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = listProject[position]
            Glide.with(holder.img).load(item.path).into(holder.img)
            holder.name.text = item.name
            holder.info.text = "${item.duration}  ${item.date}"
            // Set on every bind because holders are reused; the mark lives in mListVideoDelete,
            // not in the row.
            holder.check.visibility = if (mListVideoDelete.contains(item)) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener {
                // With no marks a tap opens the project; if mOnHomeListener is null the tap does
                // nothing.
                if (mListVideoDelete.isEmpty()) mUiHomeActivity?.mOnHomeListener?.onClickItemProject(item)
                else toggleDelete(item)
            }
            holder.itemView.setOnLongClickListener {
                // Returning true consumes the long press, so no click follows it.
                toggleDelete(item)
                true
            }
        }

        override fun getItemCount() = listProject.size
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.itemProjectImg)
        val name: TextView = view.findViewById(R.id.itemProjectName)
        val info: TextView = view.findViewById(R.id.itemProjectInfo)
        val check: ImageView = view.findViewById(R.id.itemProjectCheck)
    }
}
