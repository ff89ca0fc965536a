package com.allerel.ptt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allerel.ptt.model.handler.PttSettings;
import com.cylebex.piservice.api.ApiCallbacks;
import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.errors.ErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.piservice.PiServiceServer;

/**
 * The main screen's topic tabs, logged in to the BBS stand-in with PiService's topic lists on the
 * PiService stand-in: turned to, each tab lists its topics, a topic opens its article, and a blocked
 * author's topics are masked.
 */
public class TopicTabsTest extends LoggedInMainScreen {
    private PiServiceServer pi;

    @Before
    public void putTopics() throws Exception {
        pi = new PiServiceServer(0);
        System.setProperty("piservice.baseUrl", pi.baseUrl());
        // The queue App made may have been stopped by an earlier test
        PttSettings.getInstance().requestQueue.start();
        // PiService lists the articles put to it: those of three boards of the stand-in BBS, posted on days 10, 11, 12,
        // last pushed on 13, 11, 12
        List<ArticleDataForm> topics = new ArrayList<>();
        topics.add(topic("Gossiping", "爆", 10, 13));
        topics.add(topic("movie", "5", 11, 11));
        topics.add(topic("Baseball", "12", 12, 12));
        boolean[] put = new boolean[1];
        PttSettings.getInstance().authService.putHotTopics(topics, new ApiCallbacks.Callback() {
            @Override
            public void onSuccess(String json) {
                put[0] = true;
            }

            @Override
            public void onHttpError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onConnectionError(ErrorCode error, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> put[0]);
    }

    @After
    public void stopPiService() {
        // The boards and read topics PttSettings keeps are those of this test's database
        PttSettings.getInstance().reset();
        pi.stop();
    }

    /** The form of the only article of a seeded board. */
    private ArticleDataForm topic(String boardName, String push, int posted, int pushed) throws Exception {
        Object board = ((Map<?, ?>) field(data, "boards")).get(boardName.toLowerCase());
        Object article = ((List<?>) field(board, "articles")).get(0);
        ArticleDataForm form = new ArticleDataForm();
        form.setBoard(boardName);
        form.setAid((String) field(article, "aid"));
        form.setTitle((String) field(article, "title"));
        form.setAuthor((String) field(article, "author"));
        form.setDate((String) field(article, "date"));
        form.setPush(push);
        form.setPostDateMillis(posted * 86400000L);
        form.setPushDateMillis(pushed * 86400000L);
        return form;
    }

    /** The boards of the topics a tab lists, in order, once it lists any. */
    private static List<String> boards(RecyclerView list) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> boards = new ArrayList<>();
        TopicRecyclerAdapter adapter = (TopicRecyclerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (!adapter.getTopic(i).isSponsor()) {
                boards.add(adapter.getTopic(i).getBoard());
            }
        }
        return boards;
    }

    /** The list with its rows laid out, as shown on a screen. */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The title of the article shown once the topic at the position is tapped. */
    private String openTopic(RecyclerView list, int position) throws InterruptedException {
        laidOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        launcher.getSupportFragmentManager().executePendingTransactions();
        ArticleContentFragment screen = (ArticleContentFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag("ArticleContentFragment");
        await(() -> screen.data.loaded);
        return screen.data.articleContent.getTitle();
    }

    @Test
    public void hotTopicsListByLastPushWithoutHiddenBoardsAndOpenTheirArticles() throws Exception {
        HotTopicFragment hot = openTab("HOT_TOPIC", HotTopicFragment.class);
        RecyclerView list = hot.hotTopicRecyclerView;
        assertEquals(Arrays.asList("Gossiping", "Baseball", "movie"), boards(list));

        // A topic's options hide its board for good (option 1): the list comes again without it
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        laidOut(options).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("Baseball", "movie"), boards(list));
        assertEquals("[討論] 明年的先發輪值", openTopic(list, 0));
    }

    @Test
    public void newTopicsListByPostDateAndOpenTheirArticles() throws Exception {
        RecyclerView list = openTab("NEW_TOPIC", NewTopicFragment.class).newTopicRecyclerView;
        assertEquals(Arrays.asList("Baseball", "movie", "Gossiping"), boards(list));
        assertEquals("[問卦] 有沒有宵夜的八卦？", openTopic(list, 2));
        // Back, and another topic opens its own article
        launcher.onBackPressed();
        assertEquals("[討論] 明年的先發輪值", openTopic(list, 0));
    }

    @Test
    public void blockingATopicsAuthorMasksTheirTopicsAfterASettingsReload() throws Exception {
        RecyclerView list = openTab("NEW_TOPIC", NewTopicFragment.class).newTopicRecyclerView;
        boards(list);
        // As SettingsActivity.reloadSettings does after any settings change
        PttSettings.getInstance().reset();
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Option 6 is 封鎖!
        laidOut(options).findViewHolderForAdapterPosition(6).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topicTitle);
        assertEquals("已封鎖: [討論] 明年的先發輪值", title.getText().toString());
    }

    @Test
    public void subscribedTopicsListTheBoardsSetInSettingsAndOpenTheirArticles() throws Exception {
        SubsTopicFragment tab = openTab("SUBS_TOPIC", SubsTopicFragment.class);
        // Asked to load with nothing subscribed yet, it says so
        assertEquals(launcher.getString(R.string.view_message_subs_nothing), tab.subsTopicMessage.getText().toString());

        // Two boards subscribed in the settings' panel, then the tab reloaded
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.settingsSubsTopicBoard.performClick();
        EditText board = settings.findViewById(R.id.settingsSubsTopicBoardEditText);
        for (String name : new String[] {"movie", "Baseball"}) {
            board.setText(name);
            settings.findViewById(R.id.settingsSubsTopicBoardSave).performClick();
        }
        settings.finish();
        tab.onToolbarButtonSelected(1);
        List<String> boards = boards(tab.subsTopicRecyclerView);
        assertEquals(new HashSet<>(Arrays.asList("Baseball", "movie")), new HashSet<>(boards));
        assertEquals("[心得] 年度最佳電影", openTopic(tab.subsTopicRecyclerView, boards.indexOf("movie")));
    }
}
