/*
 * Does for long presses what the click forwarder does for clicks: mode 0 calls the adapter's
 * item-long-click listener and mode 1 its item-child-long-click listener, passing the holder's
 * position read at press time. The boolean returned to Android says whether the press was
 * consumed.
 */
package unnamed;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class AdapterLongClickListener implements View.OnLongClickListener {
    /**
     * Only 0 and 1 are handled; any other value makes onLongClick throw NullPointerException.
     */
    public final int mode;
    public final Object adapter;
    public final Object holder;

    public AdapterLongClickListener(int mode, Object adapter, Object holder) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                int itemViewType = ((BaseViewHolder) this.holder).getAdapterPosition();
                BaseQuickAdapter itemAdapter = (BaseQuickAdapter) this.adapter;
                // With no adapter position (-1) the result is false, so the press is left
                // unconsumed.
                if (itemViewType == -1) {
                    return false;
                }
                OnItemLongClickListener itemLongClickListener = itemAdapter.getOnItemLongClickListener();
                // With no listener registered the result is false; otherwise the listener's own
                // return value decides.
                return itemLongClickListener != null && itemLongClickListener.onItemLongClick(itemAdapter, view, itemViewType);
            case 1:
                int itemViewType2 = ((BaseViewHolder) this.holder).getAdapterPosition();
                BaseQuickAdapter childAdapter = (BaseQuickAdapter) this.adapter;
                if (itemViewType2 == -1) {
                    return false;
                }
                OnItemChildLongClickListener childLongClickListener = childAdapter.getOnItemChildLongClickListener();
                return childLongClickListener != null && childLongClickListener.onItemChildLongClick(childAdapter, view, itemViewType2);
            default:
                throw null;
        }
    }
}
