package quararix.framework;

/** Stand-in for the platform's hook called at shutdown. */
public interface IShutdownHook {
    void shutdown();
}
