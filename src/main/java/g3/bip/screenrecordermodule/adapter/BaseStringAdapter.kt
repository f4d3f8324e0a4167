/*
 * Shows a list of setting choices as single-select rows, each with a label and a pick or unpick
 * icon. A tap on an unselected row clears every model's isSelected flag, sets it on the tapped
 * model, hands that model to the OnItemClicked listener and redraws the whole list. The selection
 * state lives in the models themselves, so the list's owner sees the flags change. A listener has
 * to be installed through setOnClick before the first tap on an unselected row.
 */
package g3.bip.screenrecordermodule.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.bip.screenrecordermodule.R
import g3.bip.screenrecordermodule.model.SettingScreenRecordModel

/**
 * listData is held by reference, so isSelected changes made here land on the caller's model
 * objects.
 */
class BaseStringAdapter(private val listData: ArrayList<SettingScreenRecordModel>) : RecyclerView.Adapter<BaseStringAdapter.SimpleViewHolder>() {
    /**
     * Read with a non-null assertion in setSelectedItem, so it must be set before the first tap on
     * an unselected row.
     */
    private var onClick: OnItemClicked? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val context = parent.context
        val li = LayoutInflater.from(context)
        val view = li.inflate(R.layout.content_list_setting_item_record_screen, parent, false)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
        val screenRecorderSettingModel = listData[holder.adapterPosition]
        holder.textView.text = screenRecorderSettingModel.item
        // The model's isSelected flag alone decides the icon and the text colour, so redrawing a
        // row after the flags change is enough to show the new selection.
        if (screenRecorderSettingModel.isSelected) {
            holder.checked.setImageResource(R.drawable.ic_screen_record_pick)
            holder.textView.setTextColor(Color.parseColor("#000000"))
        } else {
            holder.checked.setImageResource(R.drawable.ic_screen_record_unpick)
            holder.textView.setTextColor(Color.parseColor("#9AA0C5"))
        }
        // The row and its icon lead to the same handler, and adapterPosition is read at click time
        // so it matches the row's current place in the list.
        holder.row.setOnClickListener { setSelectedItem(holder.adapterPosition) }
        holder.checked.setOnClickListener { setSelectedItem(holder.adapterPosition) }
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    fun setOnClick(onClick: OnItemClicked?) {
        this.onClick = onClick
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var checked: ImageView
        var row: ViewGroup

        init {
            textView = itemView.findViewById(R.id.appName)
            checked = itemView.findViewById(R.id.appChecked)
            row = itemView.findViewById(R.id.app)
        }
    }

    interface OnItemClicked {
        fun onItemClick(item: SettingScreenRecordModel)
    }

    /**
     * Example: with three items and index 0 selected, tapping index 2 clears all flags, marks
     * index 2, reports it and redraws. Tapping index 0 again changes nothing and sends no
     * callback, so a choice can't be unselected.
     */
    private fun setSelectedItem(position: Int) {
        val currentData = listData[position]
        if (!currentData.isSelected) {
            resetSelected()
            currentData.isSelected = true
            onClick!!.onItemClick(currentData)
            // A full refresh is used because the row that lost its selection can sit anywhere in
            // the list and has to be redrawn as well.
            notifyDataSetChanged()
        }
    }

    private fun resetSelected() {
        for (model in listData) {
            model.isSelected = false
        }
    }
}
