package quararix.repository;

/** Stand-in for the platform's operation log. */
public interface IOperationLogModule {
    boolean isWirteLog(String operationTypeName);

    void addOperationLog(String userName, String userAlias, String msg, String detail, String sessionId);
}
