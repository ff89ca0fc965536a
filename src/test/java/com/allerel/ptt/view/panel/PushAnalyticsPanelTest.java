/*
 * Binds a PushAnalyticsPanel to a themed AppCompatActivity through a callback that supplies four
 * pushes and keeps the last analytics it receives. showAnalytics loads the conditions from a
 * PushAnalyticsFragment, and pressing conditionNextButton produces the results that reach
 * onAnalyticsUpdated. The same condition bean is then changed in place and shown again, to check
 * how range and contains conditions are validated.
 */
package com.allerel.ptt.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.allerel.ptt.PushAnalyticsFragment;
import com.allerel.ptt.R;
import com.allerel.ptt.model.bean.ArticleContentBase;
import com.allerel.ptt.model.bean.PushAnalyticsConditionBean;
import com.allerel.ptt.model.bean.PushAnalyticsResultBean;
import com.allerel.ptt.model.bean.PushBean;
import com.allerel.ptt.model.enums.PushVoteType;
import com.allerel.ptt.model.enums.SortOrder;
import com.allerel.ptt.model.enums.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Push analytics on the article screen: counts the pushes that meet the user's conditions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushAnalyticsPanelTest {

    /**
     * Builds a push from a user name, its text and its vote type, leaving every other builder
     * field unset.
     */
    private static PushBean push(String user, String content, PushVoteType type) {
        return PushBean.Builder.aPushBean().withUsername(new SpannableString(user))
                .withContent(new SpannableString(content)).withPushType(type).build();
    }

    @Test
    public void conditionsCountMatchingPushesPerKindAndBadRangeIsMarked() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // Set before setup creates the activity, so the theme is in place when its views are
        // built.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FrameLayout root = new FrameLayout(activity);
        final List<ArticleContentBase> pushes = new ArrayList<>();
        // Four pushes from three users: two "+1" upvotes from bob, a "+1" comment from amy and a
        // downvote from cat.
        pushes.add(push("bob", ": +1 nice", PushVoteType.UP_VOTE));
        pushes.add(push("bob", ": +1 again", PushVoteType.UP_VOTE));
        pushes.add(push("amy", ": +1 too", PushVoteType.COMMENT));
        pushes.add(push("cat", ": boo", PushVoteType.DOWN_VOTE));
        final List<PushAnalyticsResultBean> results = new ArrayList<>();

        PushAnalyticsPanel panel = new PushAnalyticsPanel();
        PushAnalyticsPanel.bindPanel(Theme.defaultTheme, panel, activity, root, new PushAnalyticsPanel.PanelCallback() {
            @Override
            public void onAnalyticsUpdated(List<PushAnalyticsConditionBean> conditions, List<PushAnalyticsResultBean> analytics) {
                results.clear();
                results.addAll(analytics);
            }

            @Override
            public List<ArticleContentBase> getArticles() {
                return pushes;
            }
        });
        PushAnalyticsFragment saved = new PushAnalyticsFragment();
        PushAnalyticsConditionBean condition = new PushAnalyticsConditionBean();
        condition.setCondition("+1");
        // In this test code1 is the contains type, as the co-op case below shows; code3 is the
        // range type.
        condition.setType(SortOrder.code1);
        saved.conditions.add(condition);
        saved.ready = true;
        panel.showAnalytics(activity, saved);
        // Runs the work the panel posted to the main looper before the button is pressed.
        ShadowLooper.idleMainLooper();

        panel.conditionNextButton.performClick();
        ShadowLooper.idleMainLooper();
        panel.dismiss();

        // First the whole article's counts, then one result per condition.
        assertEquals(2, results.size());
        // Whole article: four pushes from three distinct users (bob, amy, cat).
        assertEquals(4, results.get(0).getTotal());
        assertEquals(3, results.get(0).getTotalDistinct());
        PushAnalyticsResultBean result = results.get(1);
        // "+1" matches three pushes from two users, bob twice and amy once; bob's two are upvotes
        // and amy's is a comment, while cat's "boo" does not match.
        assertEquals(3, result.getTotal());
        assertEquals(2, result.getTotalDistinct());
        assertEquals(2, result.getUpVote());
        assertEquals(1, result.getComment());

        // A range condition whose bounds are not numbers is marked on its row.
        condition.setType(SortOrder.code3);
        condition.setCondition("a-b");
        panel.showAnalytics(activity, saved);
        panel.conditionNextButton.performClick();
        // No looper run follows the click, so the mark is set on this bean during the click
        // itself.
        assertTrue(condition.isInvalidFormat());

        // A hyphen in a contains condition is text, not a range.
        condition.setType(SortOrder.code1);
        condition.setCondition("co-op");
        panel.showAnalytics(activity, saved);
        ShadowLooper.idleMainLooper();
        panel.conditionNextButton.performClick();
        // It is the same bean that was marked invalid above, so false shows the mark is cleared
        // when the condition is checked again.
        assertFalse(condition.isInvalidFormat());
    }
}
