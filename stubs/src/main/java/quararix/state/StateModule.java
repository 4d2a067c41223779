package quararix.state;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Part of the host stand-in: the host's one session, with its attributes, its id and its user
 * from the host settings, and request attributes that a caller sets for the current thread.
 * The session and request objects answer only what the module asks of them.
 */
public class StateModule implements IStateModule {
    private final Map<String, Object> sessionAttributes = new ConcurrentHashMap<String, Object>();
    private final ThreadLocal<Map<String, Object>> requestAttributes = ThreadLocal.withInitial(HashMap::new);
    private final User user;
    private final HttpSession session;
    private final HttpServletRequest request;

    public StateModule(final String sessionId, final String userName, final String userAlias) {
        this.user = new User() {
            public String getName() {
                return userName;
            }

            public String getAlias() {
                return userAlias;
            }
        };
        // Any HttpSession method but getId throws here, unlike a servlet container's session,
        // which implements them all.
        this.session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getId":
                        return sessionId;
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        // Only getLocale answers; a servlet container's request implements every method.
        this.request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getLocale":
                        return Locale.getDefault();
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    public Object getSessionAttribute(String name) {
        return sessionAttributes.get(name);
    }

    public void setSessionAttribute(String name, Object value) {
        if (value == null) {
            sessionAttributes.remove(name);
        } else {
            sessionAttributes.put(name, value);
        }
    }

    public Object getRequestAttribute(String name) {
        return requestAttributes.get().get(name);
    }

    /** Sets a request attribute for the current thread; null removes it. */
    public void setRequestAttribute(String name, Object value) {
        if (value == null) {
            requestAttributes.get().remove(name);
        } else {
            requestAttributes.get().put(name, value);
        }
    }

    public User getCurrentUser() {
        return user;
    }

    public HttpSession getSession() {
        return session;
    }

    public HttpServletRequest getRequest() {
        return request;
    }
}
