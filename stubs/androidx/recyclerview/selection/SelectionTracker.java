/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (not served by the registry). It keeps
 * the selected keys, tells observers of changes, saves them in a Bundle, and selects rows by touch:
 * a long press selects the row under the finger, and while a selection exists a tap toggles a row.
 * Only the members the app calls are here.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    private final String selectionId;
    private final StorageStrategy<K> storage;
    private final List<SelectionObserver<K>> observers = new ArrayList<>();
    private final Selection<K> selection = new Selection<>();
    private SelectionPredicate<K> predicate;

    SelectionTracker(String selectionId, StorageStrategy<K> storage) {
        this.selectionId = selectionId;
        this.storage = storage;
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
        if (selection.contains(key) || (predicate != null && !predicate.canSetStateForKey(key, true))) {
            return false;
        }
        if (predicate != null && !predicate.canSelectMultiple()) {
            // Keys dropped here in single-select mode get no onItemStateChanged(key, false) in
            // this stub, while the library reports each of them to observers as deselected.
            selection.keys.clear();
        }
        selection.keys.add(key);
        notifyChanged(key, true);
        return true;
    }

    public boolean deselect(K key) {
        // This stub lets any selected key be deselected, whereas the library also asks the
        // predicate through canSetStateForKey(key, false) and refuses when it says no.
        if (!selection.contains(key)) {
            return false;
        }
        selection.keys.remove(key);
        notifyChanged(key, false);
        return true;
    }

    public boolean clearSelection() {
        if (selection.isEmpty()) {
            return false;
        }
        List<K> old = new ArrayList<>(selection.keys);
        selection.keys.clear();
        for (K key : old) {
            for (SelectionObserver<K> observer : observers) {
                observer.onItemStateChanged(key, false);
            }
        }
        for (SelectionObserver<K> observer : observers) {
            observer.onSelectionChanged();
        }
        return true;
    }

    private void notifyChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : observers) {
            observer.onItemStateChanged(key, selected);
        }
        for (SelectionObserver<K> observer : observers) {
            observer.onSelectionChanged();
        }
    }

    public void onSaveInstanceState(Bundle state) {
        if (state != null && !selection.isEmpty()) {
            state.putBundle("androidx.recyclerview.selection:" + selectionId, storage.asBundle(selection));
        }
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state == null) {
            return;
        }
        Bundle saved = state.getBundle("androidx.recyclerview.selection:" + selectionId);
        if (saved == null) {
            return;
        }
        selection.keys.addAll(storage.asKeys(saved));
        for (SelectionObserver<K> observer : observers) {
            observer.onSelectionRestored();
        }
    }

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        /**
         * This stub never calls this method, while the library calls it when the adapter's data
         * set changes.
         */
        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final String selectionId;
        private final RecyclerView recyclerView;
        private final ItemDetailsLookup<K> detailsLookup;
        private final StorageStrategy<K> storage;
        private SelectionPredicate<K> predicate;

        /**
         * The keyProvider is ignored and canSetStateAtPosition is never called here, while the
         * library uses both.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.selectionId = selectionId;
            this.recyclerView = recyclerView;
            this.detailsLookup = detailsLookup;
            this.storage = storage;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        public SelectionTracker<K> build() {
            final SelectionTracker<K> tracker = new SelectionTracker<>(selectionId, storage);
            tracker.predicate = predicate;
            // Only a long press and a tap are handled here, while the library also extends the
            // selection by dragging after a long press and offers band selection with a mouse.
            final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                            if (details != null && details.getSelectionKey() != null) {
                                tracker.select(details.getSelectionKey());
                            }
                        }
                    });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    detector.onTouchEvent(e);
                    if (tracker.hasSelection() && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                        if (details != null && details.getSelectionKey() != null
                                && e.getEventTime() - e.getDownTime() < android.view.ViewConfiguration.getLongPressTimeout()) {
                            K key = details.getSelectionKey();
                            if (tracker.isSelected(key)) {
                                tracker.deselect(key);
                            } else {
                                tracker.select(key);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
            return tracker;
        }
    }
}
