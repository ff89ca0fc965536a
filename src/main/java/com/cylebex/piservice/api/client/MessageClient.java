/*
 * Posts user-tag and user-mail forms to two message paths through VolleyClient, each serialized
 * with JsonBase.toJsonMillis. Both calls pass a null callback, so the caller learns nothing about
 * delivery, HTTP errors or timeouts.
 */
package com.cylebex.piservice.api.client;

import com.cylebex.piservice.api.MessageApi;
import com.cylebex.piservice.api.VolleyClient;
import com.cylebex.piservice.bean.form.MailUserForm;
import com.cylebex.piservice.bean.form.TagUserForm;
import com.cylebex.piservice.bean.json.JsonBase;

public final class MessageClient implements MessageApi {

    private final static String USER_MESSAGE_JSON_URL = "/PiService/v1/message/tag/user";
    private final static String USER_MAIL_JSON_URL = "/PiService/v1/message/mail/user";

    @Override
    public final void tagUser(final TagUserForm tagUserForm) {
        final VolleyClient client = new VolleyClient();
        // The argument is serialized before request is entered, so an exception from toJsonMillis
        // reaches the caller directly instead of any callback.
        client.request(VolleyClient.baseUrl() + USER_MESSAGE_JSON_URL, JsonBase.toJsonMillis(tagUserForm), null);
    }

    @Override
    public final void mailUser(final MailUserForm mailUserForm) {
        final VolleyClient client = new VolleyClient();
        // Same shape as tagUser; only the path and the form type differ.
        client.request(VolleyClient.baseUrl() + USER_MAIL_JSON_URL, JsonBase.toJsonMillis(mailUserForm), null);
    }
}
