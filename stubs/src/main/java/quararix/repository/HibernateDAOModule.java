package quararix.repository;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Part of the host stand-in: the database module over the host's one JDBC connection, which runs
 * in auto-commit, so what a session writes is committed as soon as it is flushed. The Hibernate
 * session factory is built on first use from the classes that were added until then.
 */
public class HibernateDAOModule implements IDAOModule {
    private final Connection connection;
    private final String dialect;
    private final List<Class<?>> pojoClasses = new ArrayList<Class<?>>();
    private SessionFactory sessionFactory;

    public HibernateDAOModule(Connection connection, String dialect) {
        this.connection = connection;
        this.dialect = dialect;
    }

    public synchronized void addPOJOClass(Class<?> pojoClass) {
        pojoClasses.add(pojoClass);
    }

    private synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            Configuration cfg = new Configuration();
            cfg.setProperty("hibernate.dialect", dialect);
            cfg.setProperty("hibernate.cache.use_second_level_cache", "false");
            cfg.setProperty("hibernate.cache.use_query_cache", "false");
            cfg.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false");
            for (Class<?> pojoClass : pojoClasses) {
                cfg.addAnnotatedClass(pojoClass);
            }
            sessionFactory = cfg.buildSessionFactory();
        }
        return sessionFactory;
    }

    public Session openSession() {
        return getSessionFactory().openSession(connection);
    }

    public Query createQuery(String hql) {
        return openSession().createQuery(hql);
    }
}
