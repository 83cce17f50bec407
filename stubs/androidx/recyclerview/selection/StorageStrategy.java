/*
 * Stand-in for androidx.recyclerview:recyclerview-selection (not served by the registry): saves
 * and restores Long selection keys in a Bundle.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class StorageStrategy<K> {
    abstract Bundle asBundle(Selection<K> selection);

    abstract List<K> asKeys(Bundle bundle);

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>() {
            @Override
            Bundle asBundle(Selection<Long> selection) {
                long[] keys = new long[selection.size()];
                int i = 0;
                for (Long key : selection) {
                    keys[i++] = key;
                }
                Bundle bundle = new Bundle();
                bundle.putLongArray("keys", keys);
                return bundle;
            }

            @Override
            List<Long> asKeys(Bundle bundle) {
                List<Long> result = new ArrayList<>();
                // A bundle without the "keys" array gives an empty list in this stub, unlike the
                // library's long storage, which returns null.
                long[] keys = bundle.getLongArray("keys");
                if (keys != null) {
                    for (long key : keys) {
                        result.add(key);
                    }
                }
                return result;
            }
        };
    }
}
