package quararix.freequery.config;

import org.apache.log4j.Logger;

/** Stand-in for the platform's resource audit: it logs the ids sent for audit. */
public class ResAuditBO {
    private static final ResAuditBO instance = new ResAuditBO();

    public static ResAuditBO getInstance() {
        return instance;
    }

    public void insertAudit(String resId) {
        Logger.getLogger(ResAuditBO.class).info("audit requested for " + resId);
    }
}
