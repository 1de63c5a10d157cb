/*
 * Forwards a click on a BaseQuickAdapter row, or on a view inside it, to the adapter's listener
 * with the row's position: mode 0 uses the item-click listener, mode 1 the item-child-click
 * listener. Adapter and holder are kept as Object and cast on every click, so a wrong type fails
 * only then, with ClassCastException.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class AdapterClickListener implements View.OnClickListener {
    /**
     * 0 for item clicks, 1 for child-view clicks; any other value makes onClick throw
     * NullPointerException.
     */
    public final int mode;
    public final Object adapter;
    public final Object holder;

    public AdapterClickListener(int mode, Object adapter, Object holder) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The position is read at click time, not when the row is bound, so it stays
                // correct after rows move.
                int itemViewType = ((BaseViewHolder) this.holder).getAdapterPosition();
                BaseQuickAdapter itemAdapter = (BaseQuickAdapter) this.adapter;
                // -1 means the holder has no adapter position, as while its row is being removed,
                // so the click is dropped.
                if (itemViewType != -1) {
                    OnItemClickListener itemClickListener = itemAdapter.getOnItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemAdapter, view, itemViewType);
                    }
                    return;
                }
                return;
            case 1:
                int itemViewType2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                BaseQuickAdapter childAdapter = (BaseQuickAdapter) this.adapter;
                if (itemViewType2 != -1) {
                    OnItemChildClickListener childClickListener = childAdapter.getOnItemChildClickListener();
                    if (childClickListener != null) {
                        childClickListener.onItemChildClick(childAdapter, view, itemViewType2);
                    }
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
