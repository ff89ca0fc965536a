/*
 * Runs the app's PiService clients over real HTTPS on loopback to a local PiServiceServer, through
 * a one-thread Volley queue installed in PttSettings. Each test starts a call with a Reply as its
 * callback, then waits in await, which idles the main looper where Volley delivers results until a
 * callback sets done. Cases cover URL shortening and its redirect, hot-topic filtering and order,
 * followed articles and users, the connection level, a refused receipt and a stopped server.
 * startServer and stopServer give each test its own server and stop the queue afterwards.
 */
package com.cylebex.piservice.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.allerel.ptt.model.handler.PttSettings;
import com.allerel.ptt.model.handler.SslFactories;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.cylebex.piservice.api.client.ArticleClient;
import com.cylebex.piservice.api.client.ConnectionLogClient;
import com.cylebex.piservice.api.client.PttFollowClient;
import com.cylebex.piservice.api.client.ReceiptClient;
import com.cylebex.piservice.api.client.ShortUrlClient;
import com.cylebex.piservice.api.client.TopicClient;
import com.cylebex.piservice.bean.form.ArticleDataForm;
import com.cylebex.piservice.bean.form.ConnectionLogForm;
import com.cylebex.piservice.bean.form.FollowArticleForm;
import com.cylebex.piservice.bean.form.PttFollowUserForm;
import com.cylebex.piservice.bean.json.ConnectionLevelBean;
import com.cylebex.piservice.bean.json.HotTopic;
import com.cylebex.piservice.bean.json.JsonBase;
import com.cylebex.piservice.bean.json.ShortUrl;
import com.cylebex.piservice.bean.json.SimpleMessage;
import com.cylebex.piservice.errors.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import standin.piservice.PiServiceServer;

/**
 * The app's PiService clients against the stand-in on loopback, over TLS trusted through res/raw/host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PiServiceClientTest {

    private PiServiceServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = new PiServiceServer(0);
        // Points the piservice.baseUrl system property at this server before any test creates a
        // client.
        System.setProperty("piservice.baseUrl", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        // As App builds it: a Volley queue whose TLS trusts only the CA in res/raw/host; one
        // network thread keeps the requests in order.
        RequestQueue queue = new RequestQueue(new NoCache(),
                new BasicNetwork(new HurlStack(null, SslFactories.createSslSocketFactory(context))), 1);
        queue.start();
        // Stored on the PttSettings singleton, which outlives the test; stopServer stops this same
        // queue.
        PttSettings.getInstance().requestQueue = queue;
    }

    @After
    public void stopServer() {
        PttSettings.getInstance().requestQueue.stop();
        server.stop();
    }

    @Test
    public void shortenedUrlResolvesToTheLongOne() throws Exception {
        String longUrl = "https://example.org/bbs/Test/M.1700000000.A.123.html";
        // The reply body is JSON, read by JsonBase.fromJson as a ShortUrl.
        Reply reply = await(callback -> new ShortUrlClient().shortenUrl(longUrl, callback));
        String shortUrl = JsonBase.fromJson(reply.body, ShortUrl.class).getUrl();

        // The short URL is fetched directly rather than through Volley, so this connection needs
        // the same socket factory set by hand to trust the server's certificate.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(shortUrl).openConnection();
        connection.setSSLSocketFactory(SslFactories.createSslSocketFactory(context));
        // With redirects not followed, the 302 and its Location header are seen instead of the
        // target page.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertEquals(longUrl, connection.getHeaderField("Location"));
    }

    @Test
    public void hotTopicsComeBackFilteredByBoardMostPushedFirst() throws Exception {
        TopicClient topics = new TopicClient();
        // Three articles: board "Test" with push "10", board "Other", and board "test" with push
        // "50".
        await(callback -> topics.putHotTopics(Arrays.asList(
                article("Test", "1A", "10", 0), article("Other", "2B", "\u7206", 0), article("test", "3C", "50", 0)), callback));

        // The filtered list leaves out the listed boards, which the user has hidden
        Reply reply = await(callback -> topics.getFilteredTopics(Collections.singletonList("Other"), false, false, callback));
        List<HotTopic> hot = new Gson().fromJson(reply.body, new TypeToken<List<HotTopic>>() {}.getType());
        List<String> aids = new ArrayList<>();
        for (HotTopic topic : hot) {
            aids.add(topic.getAid());
        }
        // Other is filtered out; of the rest, 3C (push 50) comes before 1A (push 10), and Test and
        // test, which differ only in case, are both kept.
        assertEquals(Arrays.asList("3C", "1A"), aids);
    }

    @Test
    public void followedArticleIsListedOnlyWhenPushedSinceLastUpdate() throws Exception {
        ArticleClient articles = new ArticleClient();
        // Followed with a push time of 5000 ms; the reply's message is the new entry's serial
        // number as text.
        Reply added = await(callback -> articles.addFollowArticle(article("Test", "1A", "3", 5000L), callback));
        int sn = Integer.parseInt(SimpleMessage.fromJson(added.body).getMessage());

        // A last update at 4000 ms is before the 5000 ms push, so sn is listed; sn + 1 was never
        // added, so it is not listed despite its last update of 0.
        Reply pushed = await(callback -> articles.getPushedArticles(Arrays.asList(
                FollowArticleForm.Builder.aFollowArticleForm().withSn(sn).withLastUpdateMillis(4000L).build(),
                FollowArticleForm.Builder.aFollowArticleForm().withSn(sn + 1).withLastUpdateMillis(0L).build()), callback));
        // The body is a bare JSON array of serial numbers, for example [7] when sn is 7.
        assertEquals("[" + sn + "]", pushed.body);
    }

    @Test
    public void unfollowingAUserNotFollowedAnswersAnEmptyTopic() throws Exception {
        PttFollowClient follows = new PttFollowClient();
        PttFollowUserForm form = PttFollowUserForm.Builder.aPttFollowUserForm()
                .withFollowing("someone").withFollower("me").build();
        // Adding and the first removal both answer the topic name; the second removal finds no
        // follow and answers an empty message.
        assertEquals("follow_user_someone", SimpleMessage.fromJson(await(callback -> follows.addPttFollow(form, callback)).body).getMessage());
        assertEquals("follow_user_someone", SimpleMessage.fromJson(await(callback -> follows.removePttFollow(form, callback)).body).getMessage());
        assertEquals("", SimpleMessage.fromJson(await(callback -> follows.removePttFollow(form, callback)).body).getMessage());
    }

    @Test
    public void connectionLevelFollowsTheLoggedConnections() throws Exception {
        ConnectionLogClient logs = new ConnectionLogClient();
        // These calls take no callback and nothing waits for them; getStatus is queued after both
        // of them.
        logs.putLog(ConnectionLogForm.Builder.aConnectionLogForm().withDelay(0L).withRetry(0).withSuccess(true).build());
        logs.putLog(ConnectionLogForm.Builder.aConnectionLogForm().withDelay(0L).withRetry(0).withSuccess(false).build());

        Reply reply = await(logs::getStatus);
        // One successful and one failed connection give the level SOSO.
        assertEquals(ConnectionLevelBean.SOSO, new Gson().fromJson(reply.body, ConnectionLevelBean.class).getLevel());
    }

    @Test
    public void receiptVerificationIsRefused() throws Exception {
        Reply reply = await(callback -> new ReceiptClient().verifySubscription("{\"orderId\":\"1\"}", "signature", "uid", callback));
        // The refusal comes through onHttpError, with 402 as the status and the JSON error body
        // stored in body.
        assertEquals(402, reply.status);
        assertEquals("C_00004", SimpleMessage.fromJson(reply.body).getErrorCode());
    }

    @Test
    public void unreachableServiceReportsAConnectionError() throws Exception {
        // With the server stopped, the request cannot connect, so onConnectionError is called
        // rather than an HTTP callback.
        server.stop();
        Reply reply = await(logs -> new ConnectionLogClient().getStatus(logs));
        assertEquals(ErrorCode.C_00007, reply.error);
        // body stays null because onConnectionError does not set it.
        assertNull(reply.body);
    }

    /**
     * Each article's title is "title " plus its aid; board, aid, push text and push time come from
     * the arguments.
     */
    private static ArticleDataForm article(String board, String aid, String push, long pushDateMillis) {
        return ArticleDataForm.Builder.anArticleDataForm().withBoard(board).withAid(aid).withTitle("title " + aid)
                .withPush(push).withPushDateMillis(pushDateMillis).build();
    }

    /** Runs the call and the main looper, where Volley delivers, until the callback is reached. */
    private static Reply await(Consumer<ApiCallbacks.Callback> call) throws InterruptedException {
        Reply reply = new Reply();
        call.accept(reply);
        // At most 2000 rounds of about 10 ms each, so roughly 20 seconds; each round idles the
        // main looper so Volley's delivery to the callback can run.
        for (int wait = 0; wait < 2000 && !reply.done; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if no callback arrived within the wait.
        assertTrue(reply.done);
        return reply;
    }

    /**
     * Records whichever callback fires; each one sets done last, so await stops only after that
     * callback's fields are filled.
     */
    private static final class Reply implements ApiCallbacks.Callback {
        boolean done;
        String body;
        int status;
        ErrorCode error;

        @Override
        public void onSuccess(String result) {
            body = result;
            done = true;
        }

        @Override
        public void onConnectionError(ErrorCode errorCode, String message) {
            error = errorCode;
            done = true;
        }

        @Override
        public void onHttpError(int errorStatus, String message) {
            // For an HTTP error the message is stored in body, so tests can parse error JSON from
            // body the same way as a success.
            status = errorStatus;
            body = message;
            done = true;
        }
    }
}
