package com.allerel.ptt.domain.dao.realm.impl;

import com.allerel.ptt.domain.cache.ArchiveCacheStore;
import com.allerel.ptt.domain.cache.ArticlesCacheStore;
import com.allerel.ptt.domain.cache.ArticlesSearchCacheStore;
import com.allerel.ptt.domain.cache.CateCacheStore;
import com.allerel.ptt.domain.cache.CateSubCacheStore;
import com.allerel.ptt.domain.cache.ContentCacheStore;
import com.allerel.ptt.domain.cache.EditArticleCacheStore;
import com.allerel.ptt.domain.cache.realm.EditItemCacheStore;
import com.allerel.ptt.domain.cache.realm.FavoriteCacheStore;
import com.allerel.ptt.domain.cache.realm.FavoriteSubCacheStore;
import com.allerel.ptt.domain.cache.realm.HotCacheStore;
import com.allerel.ptt.domain.cache.realm.HotTopicCacheStore;
import com.allerel.ptt.domain.cache.realm.MailCacheStore;
import com.allerel.ptt.domain.cache.realm.NewTopicCacheStore;
import com.allerel.ptt.domain.cache.PeopleStore;
import com.allerel.ptt.domain.cache.realm.QuoteCacheStore;
import com.allerel.ptt.domain.cache.realm.SearchBoardKeywordCacheStore;
import com.allerel.ptt.domain.cache.realm.SearchBoardNameCacheStore;
import com.allerel.ptt.domain.cache.realm.SubsTopicCacheStore;
import com.allerel.ptt.domain.cache.ToolbarPreferenceStore;
import com.allerel.ptt.domain.cache.impl.UserPreferenceStore;
import com.allerel.ptt.domain.cache.impl.ArchiveCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ArticlesCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ArticlesSearchCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.CateCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.CateSubCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ContentCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.EditArticleCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.EditItemCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.FavoriteCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.FavoriteSubCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.HotCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.HotTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.MailCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.NewTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.PeopleMessageStore;
import com.allerel.ptt.domain.cache.realm.impl.QuoteCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.SearchBoardKeywordCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.SearchBoardNameCacheStoreImpl;
import com.allerel.ptt.domain.cache.realm.impl.SubsTopicCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.ToolbarButtonPreferenceStore;
import com.allerel.ptt.domain.cache.realm.impl.UserPreferenceStoreImpl;

import io.realm.w;

/**
 * Singleton helper for Realm database
 */

public class RealmHelper {

    /**
     * Created on the first call to getInstance and kept for the life of the process. This class
     * offers no way to reset it, so every store held below lives as long.
     */
    private static RealmHelper instance = null;

    /**
     * Each store field starts null and is filled by its getter on first use. From then on, that
     * same object goes to every caller.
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
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RealmHelper() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating one.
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
     * The realm argument is used only on the first call. Later calls return the store built then,
     * whatever realm they pass: getContentCacheService(a) then getContentCacheService(b) both
     * return the store made with a. A null passed first is kept the same way.
     */
    public ContentCacheStore getContentCacheService(w realm) {
        if (contentCacheService == null) {
            contentCacheService = new ContentCacheStoreImpl(realm);
        }
        return contentCacheService;
    }

    public ArticlesCacheStore getArticlesCacheService(w realm) {
        if (articlesCacheService == null) {
            articlesCacheService = new ArticlesCacheStoreImpl(realm);
        }
        return articlesCacheService;
    }

    public ArticlesSearchCacheStore getArticlesSearchCacheService(w realm) {
        if (articlesSearchCacheService == null) {
            articlesSearchCacheService = new ArticlesSearchCacheStoreImpl(realm);
        }
        return articlesSearchCacheService;
    }

    public ArchiveCacheStore getArchiveCacheService(w realm) {
        if (archiveCacheService == null) {
            archiveCacheService = new ArchiveCacheStoreImpl(realm);
        }
        return archiveCacheService;
    }

    public FavoriteCacheStore getFavoriteCacheService(w realm) {
        if (favoriteCacheService == null) {
            favoriteCacheService = new FavoriteCacheStoreImpl(realm);
        }
        return favoriteCacheService;
    }

    public FavoriteSubCacheStore getFavoriteSubCacheService(w realm) {
        if (favoriteSubCacheService == null) {
            favoriteSubCacheService = new FavoriteSubCacheStoreImpl(realm);
        }
        return favoriteSubCacheService;
    }

    public HotCacheStore getHotCacheService(w realm) {
        if (hotCacheService == null) {
            hotCacheService = new HotCacheStoreImpl(realm);
        }
        return hotCacheService;
    }

    public CateCacheStore getCateCacheService(w realm) {
        if (cateCacheService == null) {
            cateCacheService = new CateCacheStoreImpl(realm);
        }
        return cateCacheService;
    }

    public CateSubCacheStore getCateSubCacheService(w realm) {
        if (cateSubCacheService == null) {
            cateSubCacheService = new CateSubCacheStoreImpl(realm);
        }
        return cateSubCacheService;
    }

    public MailCacheStore getMailCacheService(w realm) {
        if (mailCacheService == null) {
            mailCacheService = new MailCacheStoreImpl(realm);
        }
        return mailCacheService;
    }

    /**
     * Same first-call rule as getContentCacheService. The name and keyword search stores are
     * separate fields, so each keeps whichever realm first reached it.
     */
    public SearchBoardNameCacheStore getSearchBoardNameService(w realm) {
        if (searchBoardNameService == null) {
            searchBoardNameService = new SearchBoardNameCacheStoreImpl(realm);
        }
        return searchBoardNameService;
    }

    public SearchBoardKeywordCacheStore getSearchBoardKeywordService(w realm) {
        if (searchBoardKeywordService == null) {
            searchBoardKeywordService = new SearchBoardKeywordCacheStoreImpl(realm);
        }
        return searchBoardKeywordService;
    }

    public HotTopicCacheStore getHotTopicCacheService(w realm) {
        if (hotTopicCacheService == null) {
            hotTopicCacheService = new HotTopicCacheStoreImpl(realm);
        }
        return hotTopicCacheService;
    }

    public SubsTopicCacheStore getSubsTopicCacheService(w realm) {
        if (subsTopicCacheService == null) {
            subsTopicCacheService = new SubsTopicCacheStoreImpl(realm);
        }
        return subsTopicCacheService;
    }

    public NewTopicCacheStore getNewTopicCacheService(w realm) {
        if (newTopicCacheService == null) {
            newTopicCacheService = new NewTopicCacheStoreImpl(realm);
        }
        return newTopicCacheService;
    }

    public QuoteCacheStore getQuoteCacheService(w realm) {
        if (quoteCacheService == null) {
            quoteCacheService = new QuoteCacheStoreImpl(realm);
        }
        return quoteCacheService;
    }

    public EditArticleCacheStore getEditArticleCacheService(w realm) {
        if (editArticleCacheService == null) {
            editArticleCacheService = new EditArticleCacheStoreImpl(realm);
        }
        return editArticleCacheService;
    }

    public EditItemCacheStore getEditItemCacheService(w realm) {
        if (editItemCacheService == null) {
            editItemCacheService = new EditItemCacheStoreImpl(realm);
        }
        return editItemCacheService;
    }

    /**
     * Same first-call rule. The declared type comes from cache.impl while the object built comes
     * from cache.realm.impl.
     */
    public UserPreferenceStore getUserPreferenceService(w realm) {
        if (userPreferenceService == null) {
            userPreferenceService = new UserPreferenceStoreImpl(realm);
        }
        return userPreferenceService;
    }

    /**
     * Returns the PeopleStore built as a PeopleMessageStore. The realm argument matters only on
     * the first call.
     */
    public PeopleStore getMessageService(w realm) {
        if (messageService == null) {
            messageService = new PeopleMessageStore(realm);
        }
        return messageService;
    }

    /**
     * Returns the ToolbarPreferenceStore built as a ToolbarButtonPreferenceStore. The realm
     * argument matters only on the first call.
     */
    public ToolbarPreferenceStore getToolbarButtonPreferenceService(w realm) {
        if (toolbarButtonPreferenceService == null) {
            toolbarButtonPreferenceService = new ToolbarButtonPreferenceStore(realm);
        }
        return toolbarButtonPreferenceService;
    }
}
