package quararix.framework;

/** Stand-in for the platform's module: the host activates it once its modules are handed in. */
public interface IModule {
    void activate();
}
