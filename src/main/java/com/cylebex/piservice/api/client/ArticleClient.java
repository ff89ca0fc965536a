/*
 * Implements the article operations. Each method serializes its argument with
 * JsonBase.toJsonMillis and hands the JSON to a new VolleyClient, which posts it to the base
 * address plus a fixed path. Results come back only through the caller's callback; neither method
 * returns anything or keeps state between calls.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.ArticleApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.bean.form.FollowArticleForm;
import com.cylebex.piservice.bean.json.JsonBase;

import java.util.List;

public final class ArticleClient implements ArticleApi {

    private static final String PUSHED_ARTICLES_URL = "/PiService/v1/followArticle/list/pushed";
    private static final String ADD_FOLLOW_ARTICLE_URL = "/PiService/v1/followArticle/add";


    @Override
    public final void addFollowArticle(final ArticleDataForm articleData, final Callback callback) {
        // A new VolleyClient per call is enough because it has no fields; all requests share the
        // queue held by PttSettings.
        final VolleyClient client = new VolleyClient();

        final String json = JsonBase.toJsonMillis(articleData);
        client.request(VolleyClient.baseUrl() + ADD_FOLLOW_ARTICLE_URL, json, callback);
    }

    @Override
    public final void getPushedArticles(final List<FollowArticleForm> followArticleList, final Callback callback) {
        final VolleyClient client = new VolleyClient();

        final String json = JsonBase.toJsonMillis(followArticleList);
        // The whole list is sent as one body in a single request, not as one request per item.
        client.request(VolleyClient.baseUrl() + PUSHED_ARTICLES_URL, json, callback);
    }
}
