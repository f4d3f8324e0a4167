/*
 * Links ItemTouchHelper's drag events to a listener and to the dragged row. Each time the row
 * crosses a neighbour, onItemMoved gets the two binding-adapter positions. At the drop, clearView
 * first restores the row, then calls onDragFinished. Rows that implement DraggedViewHolder also
 * get onItemSelected when the drag starts and onItemDeselected at the drop; other rows are only
 * moved.
 */
package g3.version2.photos.changeposition

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only ItemTouchHelper callback for a horizontal strip: a drag starts from the adapter (long
 * press), each step over a neighbour is a move, and the drop ends the drag.
 */
class ItemDragCallback(private val dragAdapterListener: DragAdapterListener) : ItemTouchHelper.Callback() {
    interface DragAdapterListener {
        fun onItemMoved(fromIndex: Int, toIndex: Int)
        fun onDragFinished()
    }

    interface DraggedViewHolder {
        fun onItemSelected()
        fun onItemDeselected()
    }

    /**
     * Drags may go only left or right; the swipe flags are 0, so swiping is off and onSwiped does
     * nothing.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    /**
     * The helper starts no drag by itself; a drag begins only when startDrag is called from
     * outside.
     */
    override fun isLongPressDragEnabled() = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        dragAdapterListener.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // Returning true tells ItemTouchHelper the move was made, so the drag goes on from the
        // row's new position.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) (viewHolder as? DraggedViewHolder)?.onItemSelected()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? DraggedViewHolder)?.onItemDeselected()
        dragAdapterListener.onDragFinished()
    }
}
