/*
 * Picks a topic path from flags and the filter list, then posts the JSON body through VolleyClient
 * with the caller's callback. putHotTopics uploads article data serialized with
 * JsonBase.toJsonMillis. The two query methods send the filter list through JsonBase.toJson and
 * differ only in which url they pick. getTopics chooses among four paths by isNewTopic and
 * isPrivate. getFilteredTopics chooses by isNewTopic, by whether the list is empty, and by
 * upToDate, which it ignores for new topics. The same filter list is sent as the body on every
 * query branch, even where the path is an unfiltered one.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.TopicApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.bean.json.JsonBase;

import java.util.List;

public final class TopicClient implements TopicApi {

    /**
     * Only the upload uses a v2 path; every query below uses v1.
     */
    private static final String PUT_HOT_TOPICS_JSON_URL = "/PiService/v2/hotTopic/put";

    /**
     * GET_HOT_TOPICS_URL is the fallback for both query methods. The up-to-date path is reached
     * only from getFilteredTopics, and the distribution path only from getTopics with isPrivate
     * set.
     */
    private static final String GET_HOT_TOPICS_URL = "/PiService/v1/hotTopic/get";
    private static final String GET_HOT_TOPICS_UP_TO_DATE_URL = "/PiService/v1/hotTopic/get/upToDate";
    private static final String GET_HOT_TOPIC_DISTRIBUTION_JSON_URL = "/PiService/v1/hotTopic/getDistribution";

    /**
     * These paths are used only by getFilteredTopics with a non-empty list; upToDate picks between
     * them.
     */
    private static final String GET_FILTERED_TOPIC_JSON_URL = "/PiService/v1/hotTopic/getFiltered";
    private static final String GET_FILTERED_HOT_TOPIC_UP_TO_DATE_JSON_URL = "/PiService/v1/hotTopic/getFiltered/upToDate";

    /**
     * GET_NEW_TOPICS_URL serves both getTopics without isPrivate and getFilteredTopics with an
     * empty list; the distribution path is taken for isPrivate.
     */
    private static final String GET_NEW_TOPICS_URL = "/PiService/v1/newTopic/get";
    private static final String GET_NEW_TOPIC_DISTRIBUTION_URL = "/PiService/v1/newTopic/getDistribution";

    /**
     * New topics have no up-to-date variant, so getFilteredTopics ignores upToDate when isNewTopic
     * is set.
     */
    private static final String GET_FILTERED_NEW_TOPIC_JSON_URL = "/PiService/v1/newTopic/getFiltered";

    @Override
    public final void putHotTopics(final List<ArticleDataForm> articleDataList, final Callback callback) {
        final VolleyClient client = new VolleyClient();

        // Article data uses toJsonMillis, while the query methods below use toJson for their
        // string lists.
        final String json = JsonBase.toJsonMillis(articleDataList);
        client.request(VolleyClient.baseUrl() + PUT_HOT_TOPICS_JSON_URL, json, callback);
    }

    @Override
    public final void getTopics(final List<String> filterList,
                                   boolean isPrivate,
                                   final boolean isNewTopic,
                                   final Callback callback) {
        final VolleyClient client = new VolleyClient();

        String json;
        // The four cases map as follows: new and private goes to the new-topic distribution, new
        // alone to new topics, private alone to the hot-topic distribution, and neither to hot
        // topics. For example, isNewTopic=false with isPrivate=true posts the filter list to the
        // hot-topic distribution path.
        if (isNewTopic) {
            if (isPrivate) {
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_NEW_TOPIC_DISTRIBUTION_URL, json, callback);
            } else {
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_NEW_TOPICS_URL, json, callback);
            }
        } else {
            if (isPrivate) {
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_HOT_TOPIC_DISTRIBUTION_JSON_URL, json, callback);
            } else {
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_HOT_TOPICS_URL, json, callback);
            }
        }
    }

    @Override
    public final void getFilteredTopics(final List<String> filterList,
                                           boolean isNewTopic,
                                           final boolean upToDate,
                                           final Callback callback) {
        final VolleyClient client = new VolleyClient();
        String json;

        // For new topics, only whether the list is empty chooses the path; upToDate has no effect.
        if (isNewTopic) {
            // filterList must not be null: isEmpty is called on it in both branches before any
            // request is built, so null throws NullPointerException.
            if (!filterList.isEmpty()) {
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_FILTERED_NEW_TOPIC_JSON_URL, json, callback);
            } else {
                // An empty list falls back to the unfiltered new-topic path but is still sent as
                // the body.
                json = JsonBase.toJson(filterList);
                client.request(VolleyClient.baseUrl() + GET_NEW_TOPICS_URL, json, callback);
            }
        } else {
            if (!filterList.isEmpty()) {
                // For example, filters ["a"] with upToDate=true go to the filtered up-to-date
                // path; with upToDate=false they go to the plain filtered path.
                if (upToDate) {
                    json = JsonBase.toJson(filterList);
                    client.request(VolleyClient.baseUrl() + GET_FILTERED_HOT_TOPIC_UP_TO_DATE_JSON_URL, json, callback);
                } else {
                    json = JsonBase.toJson(filterList);
                    client.request(VolleyClient.baseUrl() + GET_FILTERED_TOPIC_JSON_URL, json, callback);
                }
            } else {
                // With an empty list, upToDate picks between the up-to-date hot-topic path and the
                // plain one.
                if (upToDate) {
                    json = JsonBase.toJson(filterList);
                    client.request(VolleyClient.baseUrl() + GET_HOT_TOPICS_UP_TO_DATE_URL, json, callback);
                } else {
                    json = JsonBase.toJson(filterList);
                    client.request(VolleyClient.baseUrl() + GET_HOT_TOPICS_URL, json, callback);
                }
            }
        }
    }
}
