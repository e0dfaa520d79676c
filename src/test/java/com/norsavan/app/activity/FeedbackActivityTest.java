/*
 * Tests the feedback screen, opened from the settings screen's feedback row, against the shared
 * test servers. Each test logs in with WalletUser, types into the feedback field and taps the
 * right-hand title button. The counter shows the typed length out of 100. Empty or whitespace-only
 * text is stopped with a toast before any request. A server refusal shows its message while the
 * screen stays open.
 */
package com.norsavan.app.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    static {
        TestServers.start();
    }

    @Test
    public void settingsRowOpensFeedbackThatCountsSavesAndCloses() throws Exception {
        WalletUser.login();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.feedback).performClick();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        FeedbackActivity activity = controller.get();
        TextView count = activity.findViewById(R.id.text_count);
        assertEquals("0/100", count.getText().toString());

        ((EditText) activity.findViewById(R.id.edt_feedback)).setText("充电桩很好找");
        // Six typed characters give "6/100", so the counter counts characters.
        assertEquals("6/100", count.getText().toString());
        activity.findViewById(R.id.btn_right).performClick();
        // Saving finishes the screen only after the server replies, so the test polls isFinishing
        // before reading the toast.
        TestServers.waitFor(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void emptyTextIsStoppedAndTheServersRefusalIsShown() throws Exception {
        WalletUser.login();
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        activity.findViewById(R.id.btn_right).performClick();
        // Empty text is refused without a request, so idling the main looper is enough for the
        // toast to appear.
        idleMainLooper();
        assertEquals("请先输入你的感受和意见...", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edt_feedback)).setText("   ");
        // Without the reset, the assertion below could pass on the toast left by the first tap.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_right).performClick();
        idleMainLooper();
        assertEquals("请先输入你的感受和意见...", ShadowToast.getTextOfLatestToast());

        // Swaps the cached user id for one the server does not know, so this save reaches the
        // server and is refused there.
        UserCache.updateProperty(activity, UserCache.USER_ID, "no-such-user");
        ((EditText) activity.findViewById(R.id.edt_feedback)).setText("好用");
        activity.findViewById(R.id.btn_right).performClick();
        TestServers.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the screen open for another try.
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
