// Stand-in for the host's ActiveObjects: hands on to net.java.ao on the HSQLDB database at the given URL.
package com.atlassian.activeobjects.external;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.db.HSQLDatabaseProvider;

/**
 * Atlassian's ActiveObjects is an interface the host provides; this stub class opens its own
 * HSQLDB database and migrates the given entities.
 */
public class ActiveObjects {
    private final EntityManager entityManager;

    @SafeVarargs
    public ActiveObjects(String url, Class<? extends RawEntity<?>>... entities) throws SQLException {
        entityManager = new EntityManager(new HSQLDatabaseProvider(url, "SA", ""));
        entityManager.migrate(entities);
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
