/*
 * Checks the Realm page caches that list screens save and reload. Each page is saved as a one-cell
 * String[][] with a matching AnsiFont[][], and both are stored as JSON text. The test decodes that
 * JSON back with the app's own Gson. The favourite cache is checked for saving page by page and
 * for starting over after clear. The article-search cache is checked for returning its pages in
 * page order whatever order they were saved in.
 */
package com.allerel.ptt.domain.cache;

import com.allerel.ptt.domain.dao.realm.impl.RealmHelper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allerel.ptt.domain.cache.impl.ArticlesSearchCacheStoreImpl;
import com.allerel.ptt.domain.cache.impl.FavoriteCacheStoreImpl;
import com.allerel.ptt.domain.dao.realm.impl.RealmMigration;
import com.allerel.ptt.domain.entity.realm.ArticlesSearchCache;
import com.allerel.ptt.domain.entity.realm.FavoriteCache;
import com.allerel.ptt.model.bean.AnsiFont;
import com.allerel.ptt.model.handler.AnsiFontGsonProvider;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Screen pages cached in Realm the way the list fragments save and reload them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenCacheTest {

    /**
     * Uses the same Gson setup the app uses to write content and font JSON, so AnsiFont arrays
     * decode the same way.
     */
    private final Gson gson = AnsiFontGsonProvider.getInstance().gson;
    private Realm realm;

    /**
     * Runs before each test because every test needs an open Realm on the default configuration,
     * which is set up here first.
     */
    @Before
    public void openRealm() {
        new RealmMigration().init(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
    }

    /**
     * Closes the instance opened in openRealm so that each test releases its Realm.
     */
    @After
    public void closeRealm() {
        realm.close();
    }

    /**
     * Builds a one-row, one-cell page, so decoding the stored JSON and reading [0][0] gives this
     * line back.
     */
    private static String[][] page(String line) {
        return new String[][]{{line}};
    }

    /**
     * One row with a single default AnsiFont; the first test expects that row to decode back with
     * length 1.
     */
    private static AnsiFont[][] font() {
        return new AnsiFont[][]{{new AnsiFont()}};
    }

    @Test
    public void favouritesAreSavedPageByPageAndReadBackAfterAClear() {
        FavoriteCacheStore store = RealmHelper.getInstance().getFavoriteCacheService(realm);
        // Clearing first keeps rows from earlier runs out of the counts and the order checked
        // below.
        store.clear(realm);
        store.save(realm, 0, page("1 Gossiping"), font());
        store.save(realm, 1, page("21 Baseball"), font());
        // Lets the saves settle on the main looper before queryAll reads them.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> lines = new ArrayList<>();
        for (FavoriteCache cache : store.queryAll(realm)) {
            lines.add(gson.fromJson(cache.getContent(), String[][].class)[0][0]);
            assertEquals(1, gson.fromJson(cache.getFont(), AnsiFont[][].class)[0].length);
        }
        assertEquals(List.of("1 Gossiping", "21 Baseball"), lines);

        // After a clear, only the page 0 saved next should remain, so the size is exactly 1 and
        // its content equals "3 Stock".
        store.clear(realm);
        store.save(realm, 0, page("3 Stock"), font());
        shadowOf(Looper.getMainLooper()).idle();
        RealmResults<FavoriteCache> again = store.queryAll(realm);
        assertEquals(1, again.size());
        assertArrayEquals(page("3 Stock"), gson.fromJson(again.get(0).getContent(), String[][].class));
    }

    @Test
    public void articleSearchResultsComeBackSortedByPage() {
        ArticlesSearchCacheStore store = RealmHelper.getInstance().getArticlesSearchCacheService(realm);
        store.clear(realm);
        // Pages are saved in the order 2, 0, 1, so a result of 0, 1, 2 shows that queryAll sorts
        // by page number rather than by insertion order.
        store.save(realm, 2, page("page two"), font());
        store.save(realm, 0, page("page zero"), font());
        store.save(realm, 1, page("page one"), font());
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (ArticlesSearchCache cache : store.queryAll(realm)) {
            pages.add(cache.getPage());
            lines.add(gson.fromJson(cache.getContent(), String[][].class)[0][0]);
        }
        assertEquals(List.of(0, 1, 2), pages);
        assertEquals(List.of("page zero", "page one", "page two"), lines);
    }
}
