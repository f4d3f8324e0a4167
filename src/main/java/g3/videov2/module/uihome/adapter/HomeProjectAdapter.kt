/*
 * Binds saved projects into cards that are a third of the screen wide, with a Glide thumbnail, the
 * name, and the duration and date. An item whose key and path are both empty is drawn as a fixed
 * "view all" card instead. Every tap passes the bound item to onClick, including taps on that
 * card, so the caller tells the two apart by the empty fields.
 */
package g3.videov2.module.uihome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.HomeProject

/** Project cards (a third of the screen wide); an empty item is the "view all" card. */
class HomeProjectAdapter(
    private val list: ArrayList<HomeProject>,
    private val widthScreen: Int,
    private val onClick: (HomeProject) -> Unit
) : RecyclerView.Adapter<HomeProjectAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.itemProjectImg)
        val name: TextView = view.findViewById(R.id.itemProjectName)
        val info: TextView = view.findViewById(R.id.itemProjectInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_project, parent, false)
        // The width is fixed at a third of widthScreen, so three cards fill it. For example, 1080
        // px gives 360 px per card, and integer division drops any remainder.
        view.layoutParams.width = widthScreen / 3
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // Both fields must be empty. An item with only one empty field still takes the project
        // branch.
        if (item.key.isEmpty() && item.path.isEmpty()) {
            holder.img.setImageResource(R.drawable.ui_home_view_all)
            holder.name.setText(R.string.ui_home_view_all)
            // Holders are reused, so the info text is cleared here; otherwise a recycled card
            // would keep the last project's text.
            holder.info.text = ""
        } else {
            Glide.with(holder.img).load(item.path).into(holder.img)
            holder.name.text = item.name
            holder.info.text = "${item.duration}  ${item.date}"
        }
        // The listener captures this item, not the position, and it is replaced on each bind.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = list.size
}
