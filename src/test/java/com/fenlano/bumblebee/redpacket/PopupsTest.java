/*
 * Checks the app's pop-up dialogs on a PhoneCallActivity host: how RedPacketCard lays itself out
 * in the received and unreceived states, how LoginGuideDialog opens login and reports its outcome,
 * how DialogManager shows or holds back dialogs while others are showing, and the compete results
 * of three dialog types for a table of PopItem inputs. JUnit creates a new test instance for each
 * test, and with it a new host activity.
 */
package com.fenlano.bumblebee.redpacket;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.widgets.LoadingDialog;
import com.fenlano.bumblebee.ring.ui.PhoneCallActivity;
import com.fenlano.bumblebee.video.detail.widgets.LoginGuideDialog;
import com.jifen.open.biz.login.ui.LoginActivity;
import com.jifen.qu.open.QWebViewActivity;
import com.jifen.qukan.dialog.BaseDialog;
import com.jifen.qukan.pop.DialogManager;
import com.jifen.qukan.pop.PopItem;
import com.jifen.qukan.utils.FontSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(PhoneCallActivity.class).setup().get();

    /**
     * Sets every field before show so the card lays out with the given state; only the received
     * flag and the confirm text vary between calls.
     */
    private RedPacketCard card(boolean received, String confirm) {
        RedPacketCard card = new RedPacketCard(activity);
        card.setReceived(received);
        card.setAwardText("0.5元");
        card.setConfirmText(confirm);
        card.show();
        return card;
    }

    /**
     * getTextSize returns pixels, so expected sizes in sp are converted with the current display
     * metrics before comparing, with a 0.01 tolerance.
     */
    private static float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    private static List<String> reports() {
        return ShadowLog.getLogsForTag(EventReporter.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void redPacketCardShowsItsStateLinksAndCloses() {
        RedPacketCard received = card(true, "开心收下");
        assertEquals(View.VISIBLE, received.findViewById(R.id.group_red_packet).getVisibility());
        assertEquals(View.GONE, received.findViewById(R.id.tv_privacy).getVisibility());
        Spanned award = (Spanned) ((TextView) received.findViewById(R.id.tv_award)).getText();
        assertEquals(1, award.getSpans(0, award.length(), FontSpan.class).length);
        assertEquals(1, award.getSpans(0, award.length(), StyleSpan.class).length);
        // The confirm text is 19sp on a received card and 14sp on an unreceived one.
        assertEquals(sp(19), ((TextView) received.findViewById(R.id.tv_confirm)).getTextSize(), 0.01f);

        RedPacketCard unreceived = card(false, "立即领取红包");
        assertEquals(View.GONE, unreceived.findViewById(R.id.group_red_packet).getVisibility());
        assertEquals(sp(14), ((TextView) unreceived.findViewById(R.id.tv_confirm)).getTextSize(), 0.01f);
        TextView privacy = unreceived.findViewById(R.id.tv_privacy);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // The privacy text holds at least two clickable spans, in order: the first opens one
        // agreement page and the second opens the other, both in QWebViewActivity.
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        links[0].onClick(privacy);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aLHy.html"));
        links[1].onClick(privacy);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aBz2.html"));

        unreceived.findViewById(R.id.iv_card_close).performClick();
        assertFalse(unreceived.isShowing());
    }

    @Test
    public void loginGuideConfirmOpensLoginAndAPlainDismissReportsCancel() {
        LoginGuideDialog guide = new LoginGuideDialog(activity);
        guide.setSource("video");
        guide.show();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, guide.getWindow().getAttributes().width);
        assertEquals("登录趣铃秀秀，即可领取新人红包", ((TextView) guide.findViewById(R.id.tv_send)).getText().toString());
        // The source given to setSource appears as the page field of the show report.
        assertTrue(reports().get(reports().size() - 1).contains("\"page\":\"video\",\"event\":\"card_window\",\"action\":\"show\""));

        guide.findViewById(R.id.rl_unlogin_guide).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(guide.isShowing());
        assertTrue(reports().get(reports().size() - 1).contains("confirm"));

        guide.show();
        // A dismiss not caused by the guide's own click reports cancel.
        guide.dismiss();
        assertTrue(reports().get(reports().size() - 1).contains("cancel"));
    }

    @Test
    public void popManagerShowsOrQueuesByTheShowingDialogsRule() {
        RedPacketCard card = new RedPacketCard(activity);
        // The card is handed over first and its showing is not checked; the guide still shows
        // after it, while the loading dialog, offered third, is held back.
        DialogManager.showDialog(activity, card);
        LoginGuideDialog guide = new LoginGuideDialog(activity);
        DialogManager.showDialog(activity, guide);
        assertTrue(guide.isShowing());
        LoadingDialog loading = new LoadingDialog(activity);
        DialogManager.showDialog(activity, loading);
        assertFalse(loading.isShowing());
        guide.dismiss();
        // The held dialog appears only after the main looper runs the work left pending by the
        // dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());
    }

    @Test
    public void competeRules() {
        int max = Integer.MAX_VALUE;
        BaseDialog[] dialogs = {new RedPacketDialog(activity), new RedPacketCard(activity), new LoginGuideDialog(activity)};
        // Each row is {first PopItem argument, second PopItem argument, expected compete result},
        // and the outer array lines up with dialogs by index, so RedPacketDialog and
        // LoginGuideDialog share expectations while RedPacketCard has its own. Adjacent inputs
        // such as 4100 and 4099, or max and max - 1, pin the point where the result changes from 1
        // to 2.
        int[][][] cases = {
                {{4100, 0, 1}, {4099, 0, 2}, {0, max, 1}, {0, max - 1, 2}},
                {{4099, 0, 1}, {4098, 4, 2}, {0, 5, 1}},
                {{4100, 0, 1}, {4099, 0, 2}, {0, max, 1}, {0, max - 1, 2}}};
        for (int d = 0; d < dialogs.length; d++) {
            for (int[] c : cases[d]) {
                // The failure message names the dialog class and both inputs, for example
                // RedPacketCard 4098/4, so a failing row can be told apart.
                assertEquals(dialogs[d].getClass().getSimpleName() + " " + c[0] + "/" + c[1], c[2], dialogs[d].compete(new PopItem(c[0], c[1])));
            }
        }
    }
}
