package quararix.repository;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Stand-in for the platform's generic DAO over Hibernate: each call runs in a session of its
 * own, flushed before it returns, so what it writes is committed and seen by the next call.
 */
public abstract class AbstractDAO<T, ID extends Serializable> {
    protected IDAOModule daoModule;
    private final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public AbstractDAO(IDAOModule daoModule) {
        this.daoModule = daoModule;
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    private interface Work<R> {
        R run(Session session);
    }

    private <R> R inSession(Work<R> work) {
        Session session = daoModule.openSession();
        try {
            R result = work.run(session);
            session.flush();
            return result;
        } finally {
            session.close();
        }
    }

    /** The entity of that id, or null. */
    @SuppressWarnings("unchecked")
    public T load(final ID id) {
        return inSession(session -> (T) session.get(entityClass, id));
    }

    public Serializable save(final T entity) {
        return inSession(session -> session.save(entity));
    }

    public void update(final T entity) {
        inSession(session -> {
            session.update(entity);
            return null;
        });
    }

    public void deleteById(final ID id) {
        inSession(session -> {
            Object entity = session.get(entityClass, id);
            if (entity != null) {
                session.delete(entity);
            }
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public List<T> findAll() {
        return inSession(session -> session.createCriteria(entityClass).list());
    }

    @SuppressWarnings("unchecked")
    public List<T> findByNamedQuery(final String name, final Object[] params) {
        return inSession(session -> bind(session.getNamedQuery(name), params).list());
    }

    public int executeNamedQuery(final String name, final Object[] params) {
        return inSession(session -> bind(session.getNamedQuery(name), params).executeUpdate());
    }

    private static Query bind(Query query, Object[] params) {
        for (int i = 0; params != null && i < params.length; i++) {
            query.setParameter(i, params[i]);
        }
        return query;
    }

    /**
     * Called by the catalog tree on the DAOs registered for cascade delete when an element of
     * that type is deleted; a DAO that is registered so overrides it.
     */
    public void deleteByResourceId(Object resourceId) {
        throw new UnsupportedOperationException(getClass().getName() + " has no cascade delete");
    }
}
