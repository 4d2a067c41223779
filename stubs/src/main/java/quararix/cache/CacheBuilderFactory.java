package quararix.cache;

/** Stand-in for the platform's cache factory. */
public class CacheBuilderFactory {
    private static final CacheBuilder builder = new CacheBuilder();

    public static CacheBuilder createCacheBuilder() {
        return builder;
    }

    /** Builds named in-memory caches. */
    public static class CacheBuilder {
        public <K, V> Cache<K, V> createCache(String name) {
            return new Cache<K, V>();
        }
    }
}
