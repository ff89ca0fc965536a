package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.ArticleDataForm;

import java.util.List;

/**
 * Declares topic queries chosen by flags and a filter list, one filtered fetch and one plain
 * fetch, plus the upload of a list of hot-topic articles.
 */
public interface TopicApi extends ApiCallbacks {

    void getFilteredTopics(List<String> filterList, boolean isNewTopic, boolean upToDate, Callback callback);

    void getTopics(List<String> filterList, boolean isPrivate, boolean isNewTopic, Callback callback);

    void putHotTopics(List<ArticleDataForm> articleDataList, Callback callback);
}
