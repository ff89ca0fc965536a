/*
 * ORMLite DAO contract for key-value preferences with an owner and a sync flag, adding lookups, an
 * insert, owner and value updates, a streamed listing and several delete forms.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface IUserPreferenceDao extends Dao<UserPreference, Integer> {

    /**
     * The overload with an owner returns an Optional, while findByName with only a name returns a
     * List across all owners.
     */
    Optional<UserPreference> findByName(String key, String owner) throws SQLException;

    UserPreference insert(String key, String value, String owner, boolean sync) throws SQLException;

    UserPreference updateOwner(UserPreference preference, String owner) throws SQLException;

    /**
     * Sets the value, the owner and the sync flag together and returns a UserPreference.
     */
    UserPreference updateValue(UserPreference preference, String value, String owner, boolean sync) throws SQLException;

    /**
     * Returns an ORMLite CloseableIterator, which the caller must close to release its database
     * resources.
     */
    CloseableIterator<UserPreference> findAll() throws SQLException;

    void deletePreference(UserPreference preference) throws SQLException;

    void deletePreferences(List<UserPreference> preferences) throws SQLException;

    List<UserPreference> findByOwner(String owner) throws SQLException;

    /**
     * Deletes are selected by the sync flag alone, not by owner or key.
     */
    void deletePreferencesOnly(boolean sync) throws SQLException;

    List<UserPreference> findByName(String name) throws SQLException;
}
