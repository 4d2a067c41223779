package quararix.decisionpanel.dashboard;

import quararix.freequery.metadata.BusinessViewBO;

/** Stand-in for a dashboard: a plain holder of the ids the dashboard matcher reads. */
public class DashboardBO {
    private final String id;
    private final String businessViewId;
    private final BusinessViewBO businessView;

    public DashboardBO(String id, String businessViewId, BusinessViewBO businessView) {
        this.id = id;
        this.businessViewId = businessViewId;
        this.businessView = businessView;
    }

    public String getId() {
        return id;
    }

    public String getBusinessViewId() {
        return businessViewId;
    }

    public BusinessViewBO getBusinessView() {
        return businessView;
    }
}
