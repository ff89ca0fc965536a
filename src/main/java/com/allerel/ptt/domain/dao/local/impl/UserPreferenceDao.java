/*
 * Keeps name/value preference rows per owner, each with an encrypted flag and timestamps, through
 * ORMLite. insert creates a row; updateValue and updateOwner change a loaded entity and move
 * lastUpdateDate to now. Lookups go by owner plus name, by name across owners or by owner alone,
 * and findAll streams every row through an iterator. deletePreferencesOnly clears the table except
 * for a fixed set of names, optionally also keeping login names.
 */
package com.allerel.ptt.domain.dao.local.impl;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.dao.local.IUserPreferenceDao;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class UserPreferenceDao extends BaseDaoImpl<UserPreference, Integer> implements IUserPreferenceDao {

    public UserPreferenceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, UserPreference.class);
    }

    @Override
    public UserPreference insert(String owner, String name, String value, boolean encrypted) throws SQLException {
        Date now = new Date();
        UserPreference userPreference = UserPreference.Builder.anUserPreference()
                .withName(name)
                .withValue(value)
                .withEncrypted(encrypted)
                .withOwner(owner)
                .withCreatedDate(now)
                .withLastUpdateDate(now)
                .build();
        create(userPreference);
        return userPreference;
    }

    /**
     * Value and encrypted flag are overwritten and lastUpdateDate moves to now before the full-row
     * update; the stored owner stays as it is.
     */
    @Override
    public UserPreference updateValue(UserPreference userPreference, String owner, String value, boolean encrypted) throws SQLException {
        userPreference.setValue(value);
        userPreference.setEncrypted(encrypted);
        userPreference.setLastUpdateDate(new Date());
        update(userPreference);
        return userPreference;
    }

    /**
     * Reassigns the row to owner, so findByName(owner, name) and findByOwner(owner) return it
     * afterwards.
     */
    @Override
    public UserPreference updateOwner(UserPreference userPreference, String owner) throws SQLException {
        userPreference.setOwner(owner);
        userPreference.setLastUpdateDate(new Date());
        update(userPreference);
        return userPreference;
    }

    /**
     * Owner and name together pick the row; no ordering is applied, so with duplicates any one of
     * them is returned.
     */
    @Override
    public Optional<UserPreference> findByName(String owner, final String name) throws SQLException {
        QueryBuilder<UserPreference, Integer> qb = queryBuilder();
        qb.limit(1L).where().eq("owner", owner).and().eq("name", name);
        List<UserPreference> userPreferences = query(qb.prepare());
        if (userPreferences.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(userPreferences.get(0));
    }

    /**
     * Returns this name's rows for every owner, as an empty list when none exist.
     */
    @Override
    public List<UserPreference> findByName(String name) throws SQLException {
        QueryBuilder<UserPreference, Integer> qb = queryBuilder();
        qb.where().eq("name", name);
        return query(qb.prepare());
    }

    @Override
    public List<UserPreference> findByOwner(String owner) throws SQLException {
        QueryBuilder<UserPreference, Integer> qb = queryBuilder();
        qb.where().eq("owner", owner);
        return query(qb.prepare());
    }

    @Override
    public void deletePreference(UserPreference userPreference) throws SQLException {
        delete(userPreference);
    }

    @Override
    public void deletePreferences(List<UserPreference> userPreferences) throws SQLException {
        delete(userPreferences);
    }

    /**
     * The ORMLite iterator holds a database connection until it is closed or read to the end, so
     * the caller must close it.
     */
    @Override
    public CloseableIterator<UserPreference> findAll() throws SQLException {
        QueryBuilder<UserPreference, Integer> qb = queryBuilder();
        return iterator(qb.prepare());
    }

    /**
     * Example: with deleteAuth false a row named "username" is deleted; with true it survives
     * along with "password" and "autoLogin". Names in the fixed list survive either way, and every
     * other row is deleted.
     */
    @Override
    public void deletePreferencesOnly(boolean deleteAuth) throws SQLException {
        DeleteBuilder<UserPreference, Integer> db = deleteBuilder();
        // Permission, purchase and imgur entries are always kept; login entries are kept when the flag is set
        Where<UserPreference, Integer> where = db.where()
                .ne("name", "writeExternalPermission")
                .and().ne("name", "readExternalPermission")
                .and().ne("name", "piCoins")
                .and().ne("name", "piMode")
                .and().ne("name", "subscriptionNoAds")
                .and().ne("name", "subscriptionExpires")
                .and().ne("name", "imgurClientRestriction")
                .and().ne("name", "imgurUserRestriction")
                .and().ne("name", "imgurUserUploadCount");
        // The extra conditions are appended to the same AND chain, so they must be added before
        // prepare builds the DELETE.
        if (deleteAuth) {
            where.and().ne("name", "username").and().ne("name", "password").and().ne("name", "autoLogin");
        }
        delete(db.prepare());
    }

}
