// Stand-in for androidx.recyclerview:recyclerview-selection (not served here): saves a selection of Long keys in a Bundle (called members only).
package androidx.recyclerview.selection;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageStrategy<K> {
    abstract void save(String key, List<K> keys, Bundle state);

    abstract List<K> restore(String key, Bundle state);

    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<Long>() {
            @Override
            void save(String key, List<Long> keys, Bundle state) {
                long[] values = new long[keys.size()];
                for (int i = 0; i < values.length; i++) values[i] = keys.get(i);
                state.putLongArray(key, values);
            }

            @Override
            List<Long> restore(String key, Bundle state) {
                List<Long> keys = new ArrayList<>();
                long[] values = state.getLongArray(key);
                if (values != null) for (long value : values) keys.add(value);
                return keys;
            }
        };
    }
}
