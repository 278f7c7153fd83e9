/*
 * Follows the new-user flow from the first app start: the agreement dialog, its swap to the
 * red-packet guide, the guide's two exits, and how NewUserWithdrawLoginActivity handles users
 * passed to c.a. Each start builds a fresh MainActivity and takes the shown dialog from
 * ShadowDialog. Results are checked through the next started screen, the last line logged under
 * EventReporter's tag, stored preferences and EventBus events. The test instance subscribes to
 * EventBus itself, only around the click whose events it counts.
 */
package com.fenlano.bumblebee.redpacket;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.fenlano.bumblebee.R;
import com.fenlano.bumblebee.common.utils.EventReporter;
import com.fenlano.bumblebee.common.utils.PreferenceUtil;
import com.fenlano.bumblebee.main.MainActivity;
import com.fenlano.bumblebee.redpacket.model.RedPacketRenderEvent;
import com.fenlano.bumblebee.video.detail.model.PopupStateEvent;
import com.jifen.open.biz.account.UserModel;
import com.jifen.open.biz.login.ui.LoginActivity;
import com.jifen.open.qbase.a.c;
import com.jifen.qu.open.QWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedPacketFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    public final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(RedPacketRenderEvent event) {
        events.add(event);
    }

    private MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Casts the latest dialog, so the test fails with a ClassCastException if a dialog of another
     * type was shown last.
     */
    private static RedPacketDialog shownDialog() {
        RedPacketDialog dialog = (RedPacketDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Takes the most recent report and throws if nothing has been logged under the tag.
     */
    private static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(EventReporter.TAG);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void firstStartAsksForTheAgreementThenSwapsToTheGuide() {
        startApp();
        RedPacketDialog dialog = shownDialog();
        TextView protocol = dialog.findViewById(R.id.tv_protocol);
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        links[0].onClick(protocol);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aLHy.html"));
        links[1].onClick(protocol);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(QWebViewActivity.EXTRA_URL).contains("/aBz2.html"));

        // Registering only around the positive click means the count below sees just the render
        // events raised by that click, which must be exactly one.
        EventBus.getDefault().register(this);
        dialog.findViewById(R.id.tv_positive).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.size());
        assertTrue(PreferenceUtil.getInstance().getBoolean("key_has_agreed_privacy", false));
        // The protocol view is gone from the same dialog object that now shows the red-packet
        // text, so the click swaps the dialog's content in place.
        assertNull(dialog.findViewById(R.id.tv_protocol));
        assertEquals("趣铃秀秀送你一个新人红包", ((TextView) dialog.findViewById(R.id.tv_send_red_packet)).getText().toString());

        // A second start reads the stored agreement and goes straight to the guide with its open
        // button shown.
        startApp();
        assertTrue(shownDialog().findViewById(R.id.iv_open_red_packet).isShown());
    }

    @Test
    public void decliningClosesTheApp() {
        MainActivity main = startApp();
        RedPacketDialog dialog = shownDialog();
        dialog.findViewById(R.id.tv_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void guideOpensTheWithdrawPageOrClosesWithState2() {
        // Marking the agreement as given up front makes the guide the first dialog.
        PreferenceUtil.getInstance().putBoolean("key_has_agreed_privacy", true);
        startApp();
        RedPacketDialog dialog = shownDialog();
        // Neither back nor a touch outside dismisses the guide.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.iv_open_red_packet).performClick();
        assertEquals(NewUserWithdrawLoginActivity.class.getName(), nextScreen());
        assertTrue(lastReport().contains("\"type\":\"confirm\""));
        assertFalse(dialog.isShowing());

        // Clears sticky events left by the first pass, so the PopupStateEvent read below comes
        // from this close.
        EventBus.getDefault().removeAllStickyEvents();
        startApp();
        dialog = shownDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        // Closing leaves a sticky PopupStateEvent with state 2.
        assertEquals(2, EventBus.getDefault().getStickyEvent(PopupStateEvent.class).getState());
        assertTrue(lastReport().contains("\"type\":\"cancel\""));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withdrawPageSendsGuestsToLoginAndClosesOnceTheyAreBack() {
        // 5000 stored under key_new_comer_red in the bumblebee preferences is shown as 0.5, that
        // is 5000 / 10000.
        app.getSharedPreferences("bumblebee", Context.MODE_PRIVATE).edit().putInt("key_new_comer_red", 5000).commit();
        c.a(new UserModel("1002", "token", true));
        ActivityController<NewUserWithdrawLoginActivity> controller = Robolectric.buildActivity(NewUserWithdrawLoginActivity.class).setup();
        NewUserWithdrawLoginActivity page = controller.get();
        assertEquals("趣铃秀秀", ((TextView) page.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("0.5", ((TextView) page.findViewById(R.id.packet_amount)).getText().toString());
        page.findViewById(R.id.iv_arrow_right).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(PreferenceUtil.getInstance().getBoolean(NewUserGuideServiceImpl.KEY_LOGIN_REQUESTED, false));
        // Neither back nor a pause and resume closes the page while the model given to c.a still
        // has true as its third argument.
        page.onBackPressed();
        controller.pause().resume();
        assertFalse(page.isFinishing());

        c.a(new UserModel("1002", "token", false));
        controller.pause().resume();
        assertTrue(page.isFinishing());
        // The default passed here is true, so the check passes only if false is actually stored
        // under the key, not when the key is absent.
        assertFalse(PreferenceUtil.getInstance().getBoolean(NewUserGuideServiceImpl.KEY_LOGIN_REQUESTED, true));
    }

    @Test
    public void withdrawPageClosesAtOnceForALoggedInUser() {
        c.a(new UserModel("1001", "token", false));
        // With a model whose third argument is false, the page finishes during setup.
        assertTrue(Robolectric.buildActivity(NewUserWithdrawLoginActivity.class).setup().get().isFinishing());
    }
}
