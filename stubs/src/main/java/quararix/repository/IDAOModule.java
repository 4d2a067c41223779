package quararix.repository;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Stand-in for the platform's database module: the entity classes the modules register, and
 * Hibernate sessions over the host's one connection, whose writes are committed as they run.
 */
public interface IDAOModule {
    void addPOJOClass(Class<?> pojoClass);

    /** A query of a new session; what it writes is committed when it runs. */
    Query createQuery(String hql);

    /** A new session for one piece of work; the caller flushes and closes it. */
    Session openSession();
}
