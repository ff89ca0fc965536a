/*
 * Declares two fire-and-forget message operations, tagging a user and mailing a user, neither of
 * which takes a callback.
 */
package com.cylebex.piservice.api;

import com.cylebex.piservice.bean.form.MailUserForm;
import com.cylebex.piservice.bean.form.TagUserForm;

public interface MessageApi {

    void tagUser(TagUserForm tagUserForm);

    void mailUser(MailUserForm mailUserForm);
}
