/*
 * Declares the service's article operations: fetching pushed articles for a list of followed
 * articles, and adding one followed article. Each operation reports through a callback.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.bean.form.FollowArticleForm;

import java.util.List;

public interface ArticleApi extends ApiCallbacks {

    void getPushedArticles(List<FollowArticleForm> followArticleList, Callback callback);

    void addFollowArticle(ArticleDataForm articleData, Callback callback);
}
