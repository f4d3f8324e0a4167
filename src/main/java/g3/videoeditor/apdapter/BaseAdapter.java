package g3.videoeditor.apdapter;

import androidx.recyclerview.widget.RecyclerView;

import g3.videoeditor.myinterface.OnItemClickSticker;

/**
 * Base of the editor's item lists with one selected row: indexSelected1 is the selected row and
 * indexUnSelect the row that has just lost the selection (reset to -1 by the row's next bind).
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public OnItemClickSticker onItemClick;
    public int indexSelected1 = 0;
    public int indexUnSelect = -1;
    /** Set while the list scrolls by itself rather than by a tap. */
    public boolean ignoreClick = false;

    public void setOnItemClick(OnItemClickSticker onItemClick) {
        this.onItemClick = onItemClick;
    }

    /** Selects a row and rebinds the old and the new one. */
    public void setIndexSelected1(int index) {
        setIndexSelected1(index, true);
    }

    /** Selects a row; with notify false the rows are not rebound (the caller redraws them). */
    public void setIndexSelected1(int index, boolean notify) {
        indexUnSelect = indexSelected1;
        indexSelected1 = index;
        if (notify) {
            notifyItemChanged(indexUnSelect);
            notifyItemChanged(indexSelected1);
        }
    }
}
