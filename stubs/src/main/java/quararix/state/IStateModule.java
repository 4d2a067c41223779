package quararix.state;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Stand-in for the platform's session state. */
public interface IStateModule {
    Object getSessionAttribute(String name);

    void setSessionAttribute(String name, Object value);

    Object getRequestAttribute(String name);

    User getCurrentUser();

    HttpSession getSession();

    HttpServletRequest getRequest();

    /** The signed-in user. */
    interface User {
        String getName();

        String getAlias();
    }
}
