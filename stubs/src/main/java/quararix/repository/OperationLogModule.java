package quararix.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Part of the host stand-in: the operation log, kept in memory and written to the log. The
 * setting names the operation types that are logged, or * for all.
 */
public class OperationLogModule implements IOperationLogModule {
    private static final Logger log = Logger.getLogger(OperationLogModule.class);
    private final Set<String> types;
    private final List<String[]> entries = Collections.synchronizedList(new ArrayList<String[]>());

    public OperationLogModule(String types) {
        this.types = new HashSet<String>(Arrays.asList(types == null ? new String[0] : types.split("\\s*,\\s*")));
    }

    public boolean isWirteLog(String operationTypeName) {
        return types.contains("*") || types.contains(operationTypeName);
    }

    public void addOperationLog(String userName, String userAlias, String msg, String detail, String sessionId) {
        entries.add(new String[] { userName, userAlias, msg, detail, sessionId });
        log.info(userName + " [" + sessionId + "] " + msg + ": " + detail);
    }

    /** The entries written so far: user name, user alias, message, detail, session id. */
    public List<String[]> getEntries() {
        return entries;
    }
}
