/*
 * Builds one Gson with hand-written type adapters for eight entity classes and shares it through a
 * lazily created instance. The constructor configures the builder and creates the Gson from it
 * once; callers read the public gson field. The constructor is public, so code can still build
 * separate providers besides the shared one.
 */
package com.allerel.ptt.model.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allerel.ptt.domain.entity.local.ArticleLog;
import com.allerel.ptt.domain.entity.local.FollowArticle;
import com.allerel.ptt.domain.entity.local.FollowingUser;
import com.allerel.ptt.domain.entity.local.FollowingUserFilter;
import com.allerel.ptt.domain.entity.local.ReadingList;
import com.allerel.ptt.domain.entity.local.TopBoard;
import com.allerel.ptt.domain.entity.local.UserPreference;
import com.allerel.ptt.domain.entity.realm.ToolbarButtonPreference;

public class GsonProvider {
  private static volatile GsonProvider instance;
  public final Gson gson;

  private final GsonBuilder builder;

  public GsonProvider() {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    // Characters such as <, > and & are written literally instead of as Unicode escapes.
    gsonBuilder.disableHtmlEscaping();
    this.builder = gsonBuilder
        .registerTypeAdapter(UserPreference.class, new UserPreferenceAdapter())
        .registerTypeAdapter(ReadingList.class, new ReadingListAdapter())
        .registerTypeAdapter(TopBoard.class, new TopBoardAdapter())
        .registerTypeAdapter(ArticleLog.class, new ArticleLogTypeAdapter())
        .registerTypeAdapter(FollowArticle.class, new FollowArticleAdapter())
        .registerTypeAdapter(FollowingUser.class, new FollowingUserAdapter())
        .registerTypeAdapter(FollowingUserFilter.class, new FollowingUserFilterAdapter())
        .registerTypeAdapter(ToolbarButtonPreference.class, new ToolbarButtonPreferenceAdapter());
    this.gson = this.builder.create();
  }

  /**
   * Returns a singleton instance of the class.
   *
   * @return GsonProvider singleton instance.
   */
  public static GsonProvider getInstance() {
    if (instance == null) {
      synchronized (GsonProvider.class) {
        if (instance == null) {
          // The volatile field makes the fully built instance visible to other threads. The second
          // null check inside the lock stops two threads that both saw null from each building a
          // provider.
          instance = new GsonProvider();
        }
      }
    }
    return instance;
  }

}
