// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): finds the item under a touch (called members only).
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();

        // A tap here selects even when nothing is selected yet.
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }
    }

    public abstract ItemDetails<K> getItemDetails(MotionEvent e);
}
