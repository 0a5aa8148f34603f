// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): a small working tracker: long press or a tap while something is selected toggles an item (called members only).
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate;

        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            return new SelectionTracker<>(this);
        }
    }

    private static final String STATE_PREFIX = "androidx.recyclerview.selection:";

    private final Builder<K> config;
    private final Selection<K> selection = new Selection<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    private SelectionTracker(Builder<K> config) {
        this.config = config;
        GestureDetector gestures = new GestureDetector(config.recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> details = config.detailsLookup.getItemDetails(e);
                        if (details == null || details.getSelectionKey() == null) return false;
                        if (!hasSelection() && !details.inSelectionHotspot(e)) return false;
                        toggle(details.getSelectionKey(), details.getPosition());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        ItemDetailsLookup.ItemDetails<K> details = config.detailsLookup.getItemDetails(e);
                        if (details != null && details.getSelectionKey() != null
                                && !isSelected(details.getSelectionKey())) {
                            toggle(details.getSelectionKey(), details.getPosition());
                        }
                    }
                });
        config.recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                gestures.onTouchEvent(e);
                return false;
            }
        });
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    public Selection<K> getSelection() {
        return selection;
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public boolean select(K key) {
        return setState(key, config.keyProvider.getPosition(key), true);
    }

    public boolean deselect(K key) {
        return setState(key, config.keyProvider.getPosition(key), false);
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) return false;
        for (K key : new ArrayList<>(selection.keys)) changed(key, false);
        notifySelectionChanged();
        return true;
    }

    public void onSaveInstanceState(Bundle state) {
        config.storage.save(STATE_PREFIX + config.selectionId, new ArrayList<>(selection.keys), state);
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null) return;
        List<K> keys = config.storage.restore(STATE_PREFIX + config.selectionId, state);
        if (keys.isEmpty()) return;
        for (K key : keys) changed(key, true);
        for (SelectionObserver<K> observer : observers) observer.onSelectionRestored();
        notifySelectionChanged();
    }

    private void toggle(K key, int position) {
        setState(key, position, !isSelected(key));
    }

    // Without multiple selection, selecting a key first clears the others.
    private boolean setState(K key, int position, boolean selected) {
        if (isSelected(key) == selected) return false;
        SelectionPredicate<K> predicate = config.predicate;
        if (predicate != null && (!predicate.canSetStateForKey(key, selected)
                || position != RecyclerView.NO_POSITION && !predicate.canSetStateAtPosition(position, selected))) {
            return false;
        }
        if (selected && predicate != null && !predicate.canSelectMultiple()) {
            for (K other : new ArrayList<>(selection.keys)) changed(other, false);
        }
        changed(key, selected);
        notifySelectionChanged();
        return true;
    }

    private void changed(K key, boolean selected) {
        if (selected) selection.keys.add(key); else selection.keys.remove(key);
        int position = config.keyProvider.getPosition(key);
        RecyclerView.Adapter<?> adapter = config.recyclerView.getAdapter();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position, "Selection-Changed");
        }
        for (SelectionObserver<K> observer : observers) observer.onItemStateChanged(key, selected);
    }

    private void notifySelectionChanged() {
        for (SelectionObserver<K> observer : observers) observer.onSelectionChanged();
    }
}
