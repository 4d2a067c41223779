package quararix.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the platform's named cache: an in-memory map that stays alive. */
public class Cache<K, V> {
    private final Map<K, V> map = Collections.synchronizedMap(new HashMap<K, V>());

    public boolean isAlive() {
        return true;
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }
}
