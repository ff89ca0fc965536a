/*
 * Hands out one shared instance of each Realm-backed cache and preference store through a
 * process-wide singleton. Callers first get the helper with getInstance, then call a getter with
 * an open Realm. The first call for a given store builds its implementation around that Realm and
 * keeps it in a field, and every later call returns that same object. The store is created only
 * once, so it stays bound to the Realm from the first call, and the Realm argument of later calls
 * is ignored. The helper never closes or replaces a store, so each store shares the lifetime of
 * the Realm it was first built with.
 */
package com.allerel.ptt.domain.dao.realm.impl;

import com.allerel.ptt.domain.cache.ArchiveCacheStore;
import com.allerel.ptt.domain.cache.ArticlesCacheStore;
import com.allerel.ptt.domain.cache.ArticlesSearchCacheStore;
import com.allerel.ptt.domain.cache.CateCacheStore;
import com.allerel.ptt.domain.cache.CateSubCacheStore;
import com.allerel.ptt.domain.cache.ContentCacheStore;
import com.allerel.ptt.domain.cache.EditArticleCacheStore;
import com.allerel.ptt.domain.cache.EditItemCacheStore;
import com.allerel.ptt.domain.cache.FavoriteCacheStore;
import com.allerel.ptt.domain.cache.FavoriteSubCacheStore;
import com.allerel.ptt.domain.cache.HotCacheStore;
import com.allerel.ptt.domain.cache.HotTopicCacheStore;
import com.allerel.ptt.domain.cache.MailCacheStore;
import com.allerel.ptt.domain.cache.NewTopicCacheStore;
import com.allerel.ptt.domain.cache.PeopleStore;
import com.allerel.ptt.domain.cache.QuoteCacheStore;
import com.allerel.ptt.domain.cache.SearchBoardKeywordCacheStore;
import com.allerel.ptt.domain.cache.SearchBoardNameCacheStore;
import com.allerel.ptt.domain.cache.SubsTopicCacheStore;
import com.allerel.ptt.domain.cache.ToolbarPreferenceStore;
import com.allerel.ptt.domain.cache.impl.UserPreferenceStore;
import com.allerel.ptt.domain.cache.impl.ArchiveCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ArticlesCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ArticlesSearchCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.CateCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.CateSubCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ContentCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.EditArticleCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.EditItemCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.FavoriteCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.FavoriteSubCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.HotCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.HotTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.MailCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.NewTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.PeopleMessageStore;
import com.allerel.ptt.domain.cache.impl.QuoteCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.SearchBoardKeywordCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.SearchBoardNameCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.SubsTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ToolbarButtonPreferenceStore;

import io.realm.Realm;

/**
 * Singleton helper for Realm database
 */

public class RealmHelper {

    /**
     * Volatile so that a thread reading this field outside the lock sees a fully constructed
     * helper once another thread has assigned it in getInstance.
     */
    private static volatile RealmHelper instance = null;

    /**
     * Cached store instances, one field per store type; each stays null until its getter is first
     * called and is then reused for as long as the helper lives.
     */
    private PeopleStore messageService;
    private UserPreferenceStore userPreferenceService;
    private ContentCacheStore contentCacheService;
    private ArticlesCacheStore articlesCacheService;
    private ArticlesSearchCacheStore articlesSearchCacheService;
    private ArchiveCacheStore archiveCacheService;
    private FavoriteCacheStore favoriteCacheService;
    private FavoriteSubCacheStore favoriteSubCacheService;
    private HotCacheStore hotCacheService;
    private CateCacheStore cateCacheService;
    private CateSubCacheStore cateSubCacheService;
    private MailCacheStore mailCacheService;
    private SearchBoardKeywordCacheStore searchBoardKeywordService;
    private SearchBoardNameCacheStore searchBoardNameService;
    private HotTopicCacheStore hotTopicCacheService;
    private SubsTopicCacheStore subsTopicCacheService;
    private NewTopicCacheStore newTopicCacheService;
    private QuoteCacheStore quoteCacheService;
    private EditArticleCacheStore editArticleCacheService;
    private EditItemCacheStore editItemCacheService;
    private ToolbarPreferenceStore toolbarButtonPreferenceService;

    /**
     * Private so that getInstance is the only way to obtain a helper.
     */
    private RealmHelper() {
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock once the
     * helper exists, and the second check inside the lock stops two threads that both saw null
     * from each creating a helper.
     */
    public static RealmHelper getInstance() {
        if (instance == null) {
            synchronized (RealmHelper.class) {
                if (instance == null) {
                    instance = new RealmHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Lazily creates the content store on the given Realm; for example, a first call with Realm A
     * builds the store on A, and a later call with Realm B still returns that same store on A.
     */
    public ContentCacheStore getContentCacheService(Realm realm) {
        if (contentCacheService == null) {
            contentCacheService = new ContentCacheStoreImpl(realm);
        }
        return contentCacheService;
    }

    /**
     * Same first-call rule as the content store: built around the Realm passed the first time,
     * then returned unchanged.
     */
    public ArticlesCacheStore getArticlesCacheService(Realm realm) {
        if (articlesCacheService == null) {
            articlesCacheService = new ArticlesCacheStoreImpl(realm);
        }
        return articlesCacheService;
    }

    public ArticlesSearchCacheStore getArticlesSearchCacheService(Realm realm) {
        if (articlesSearchCacheService == null) {
            articlesSearchCacheService = new ArticlesSearchCacheStoreImpl(realm);
        }
        return articlesSearchCacheService;
    }

    /**
     * The returned object is the interface type, so callers never depend on the concrete
     * implementation chosen here.
     */
    public ArchiveCacheStore getArchiveCacheService(Realm realm) {
        if (archiveCacheService == null) {
            archiveCacheService = new ArchiveCacheStoreImpl(realm);
        }
        return archiveCacheService;
    }

    /**
     * Favorite and favorite-sub stores are separate fields, so creating one does not create the
     * other; each is built on whichever Realm its own first call supplies.
     */
    public FavoriteCacheStore getFavoriteCacheService(Realm realm) {
        if (favoriteCacheService == null) {
            favoriteCacheService = new FavoriteCacheStoreImpl(realm);
        }
        return favoriteCacheService;
    }

    public FavoriteSubCacheStore getFavoriteSubCacheService(Realm realm) {
        if (favoriteSubCacheService == null) {
            favoriteSubCacheService = new FavoriteSubCacheStoreImpl(realm);
        }
        return favoriteSubCacheService;
    }

    public HotCacheStore getHotCacheService(Realm realm) {
        if (hotCacheService == null) {
            hotCacheService = new HotCacheStoreImpl(realm);
        }
        return hotCacheService;
    }

    /**
     * Every caller of the helper receives this same category store object, not a copy.
     */
    public CateCacheStore getCateCacheService(Realm realm) {
        if (cateCacheService == null) {
            cateCacheService = new CateCacheStoreImpl(realm);
        }
        return cateCacheService;
    }

    public CateSubCacheStore getCateSubCacheService(Realm realm) {
        if (cateSubCacheService == null) {
            cateSubCacheService = new CateSubCacheStoreImpl(realm);
        }
        return cateSubCacheService;
    }

    public MailCacheStore getMailCacheService(Realm realm) {
        if (mailCacheService == null) {
            mailCacheService = new MailCacheStoreImpl(realm);
        }
        return mailCacheService;
    }

    /**
     * Board-name and board-keyword search stores are cached independently, each under its own null
     * check.
     */
    public SearchBoardNameCacheStore getSearchBoardNameService(Realm realm) {
        if (searchBoardNameService == null) {
            searchBoardNameService = new SearchBoardNameCacheStoreImpl(realm);
        }
        return searchBoardNameService;
    }

    public SearchBoardKeywordCacheStore getSearchBoardKeywordService(Realm realm) {
        if (searchBoardKeywordService == null) {
            searchBoardKeywordService = new SearchBoardKeywordCacheStoreImpl(realm);
        }
        return searchBoardKeywordService;
    }

    /**
     * The null check is the only condition for creation, so once the store exists there is no way
     * through this class to rebuild it on a newer Realm.
     */
    public HotTopicCacheStore getHotTopicCacheService(Realm realm) {
        if (hotTopicCacheService == null) {
            hotTopicCacheService = new HotTopicCacheStoreImpl(realm);
        }
        return hotTopicCacheService;
    }

    public SubsTopicCacheStore getSubsTopicCacheService(Realm realm) {
        if (subsTopicCacheService == null) {
            subsTopicCacheService = new SubsTopicCacheStoreImpl(realm);
        }
        return subsTopicCacheService;
    }

    public NewTopicCacheStore getNewTopicCacheService(Realm realm) {
        if (newTopicCacheService == null) {
            newTopicCacheService = new NewTopicCacheStoreImpl(realm);
        }
        return newTopicCacheService;
    }

    public QuoteCacheStore getQuoteCacheService(Realm realm) {
        if (quoteCacheService == null) {
            quoteCacheService = new QuoteCacheStoreImpl(realm);
        }
        return quoteCacheService;
    }

    /**
     * Creates the edit-article store the first time it is asked for; the edit-item store below
     * follows the same rule with its own field.
     */
    public EditArticleCacheStore getEditArticleCacheService(Realm realm) {
        if (editArticleCacheService == null) {
            editArticleCacheService = new EditArticleCacheStoreImpl(realm);
        }
        return editArticleCacheService;
    }

    public EditItemCacheStore getEditItemCacheService(Realm realm) {
        if (editItemCacheService == null) {
            editItemCacheService = new EditItemCacheStoreImpl(realm);
        }
        return editItemCacheService;
    }

    /**
     * Same first-call rule.
     */
    public UserPreferenceStore getUserPreferenceService(Realm realm) {
        if (userPreferenceService == null) {
            // UserPreferenceStore is used as both the declared and the concrete type, so no
            // separate implementation is picked here.
            userPreferenceService = new UserPreferenceStore(realm);
        }
        return userPreferenceService;
    }

    public PeopleStore getMessageService(Realm realm) {
        if (messageService == null) {
            // Declared as PeopleStore but backed by PeopleMessageStore, which is the type built on
            // the first call.
            messageService = new PeopleMessageStore(realm);
        }
        return messageService;
    }

    public ToolbarPreferenceStore getToolbarButtonPreferenceService(Realm realm) {
        if (toolbarButtonPreferenceService == null) {
            // Declared as ToolbarPreferenceStore and backed by ToolbarButtonPreferenceStore,
            // created on the first call and then reused.
            toolbarButtonPreferenceService = new ToolbarButtonPreferenceStore(realm);
        }
        return toolbarButtonPreferenceService;
    }
}
