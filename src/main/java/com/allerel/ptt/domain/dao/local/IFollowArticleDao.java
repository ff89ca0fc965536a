/*
 * ORMLite DAO contract for followed articles, adding lookups by account and aid, an updated flag
 * that can be set on one entity or on many ids, paged queries, a count and a sync export.
 */
package com.allerel.ptt.domain.dao.local;

import com.google.common.base.Optional;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.j256.ormlite.dao.Dao;
import com.cylebex.piservice.bean.form.FollowArticleForm;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface IFollowArticleDao extends Dao<FollowArticle, Integer> {

    boolean exists(String account, String aid) throws SQLException;

    Optional<FollowArticle> findByAid(String account, String aid) throws SQLException;

    Optional<FollowArticle> findByAidWithUpdated(String account, String aid, boolean updated) throws SQLException;

    FollowArticle insert(String account, String aid, String board, String title,
                         String comment, int page) throws SQLException;

    /**
     * Sets one updated value on every id in the list and returns nothing; the overload below
     * updates a single entity and returns it.
     */
    void update(List<Integer> ids, boolean updated) throws SQLException;

    FollowArticle update(FollowArticle article, boolean updated) throws SQLException;

    Optional<FollowArticle> findByBeforeDate(String account, String board, Date millis) throws SQLException;

    List<FollowArticle> findByIds(List<Integer> ids) throws SQLException;

    List<FollowArticle> find(Date date, int status, long size) throws SQLException;

    /**
     * Returns FollowArticleForm objects rather than FollowArticle entities, selected by the
     * updated flag.
     */
    List<FollowArticleForm> findSyncData(boolean updated) throws SQLException;

    List<FollowArticle> findWithKeyword(String keyword, Date date, int status, long size) throws SQLException;

    /**
     * The count is a long, matching ORMLite's own count methods.
     */
    long countAll() throws SQLException;

    List<FollowArticle> findAll() throws SQLException;

    /**
     * Looks up by an int sn, separate from the inherited Integer-id lookups.
     */
    Optional<FollowArticle> findBySn(int sn) throws SQLException;
}
