/*
 * Shows one row per app with its icon, name and a picked or unpicked mark taken from each item's
 * selectedApp flag. A tap only reports the row's position through OnItemClicked. Changing the
 * flags and refreshing the rows is left to whoever owns the list.
 */
package g3.bip.screenrecordermodule.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.bip.screenrecordermodule.R

/** Launchable apps with the picked one marked; a tap reports the row through onClick. */
class AppsListFragmentAdapter(private val apps: ArrayList<Apps>?) : RecyclerView.Adapter<AppsListFragmentAdapter.AppHolder>() {
    /**
     * Null until setOnClick is called, and taps before then are ignored.
     */
    private var onClick: OnItemClicked? = null

    interface OnItemClicked {
        fun onItemClick(position: Int)
    }

    fun setOnClick(onClick: OnItemClicked?) {
        this.onClick = onClick
    }

    class AppHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.appIcon)
        val name: TextView = itemView.findViewById(R.id.appName)
        val checked: ImageView = itemView.findViewById(R.id.appChecked)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        return AppHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_list_app_item_record_screen, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        // Only reached with a non-null list, because a null list makes getItemCount return 0.
        val app = apps!![position]
        holder.icon.setImageDrawable(app.icon)
        holder.name.text = app.appName
        holder.checked.setImageResource(if (app.selectedApp) R.drawable.ic_screen_record_pick else R.drawable.ic_screen_record_unpick)
        // The position is read at tap time, so a row moved since binding still reports its current
        // index.
        holder.itemView.setOnClickListener { onClick?.onItemClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = apps?.size ?: 0
}
