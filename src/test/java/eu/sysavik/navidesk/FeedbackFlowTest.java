/*
 * Checks the feedback screen from end to end: a registered, logged-in user sees their email
 * already filled in, the typed message is stored under the database's "feedback" node, and
 * confirming the dialog that follows closes the screen. The test calls rule.idle() after each
 * asynchronous step so that the next step sees its result.
 */
package eu.sysavik.navidesk;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import eu.sysavik.navidesk.model.FirebaseOnCompleteListener;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.view.FeedbackActivity;

import static eu.sysavik.navidesk.AppRule.find;
import static eu.sysavik.navidesk.AppRule.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFlowTest {

    @Rule
    public AppRule rule = new AppRule();

    /**
     * Register and login report through a listener, but this test checks their effect through the
     * screen instead, so both callbacks do nothing.
     */
    private static final FirebaseOnCompleteListener<User> IGNORED = new FirebaseOnCompleteListener<User>() {
        @Override
        public void onComplete(User value) {
        }

        @Override
        public void onError(String message, int errorCode) {
        }
    };

    @Test
    public void feedbackIsPrefilledStoredAndTheScreenClosesAfterTheDialog() {
        User user = new User();
        user.setEmail("sue@example.com");
        user.setPassword("secret");
        // The user must exist before login can succeed, and must be logged in before the activity
        // launches, because the email shown on the screen comes from that session.
        LoginManager.getInstance().register(user, IGNORED);
        rule.idle();
        LoginManager.getInstance().login(user, IGNORED);
        rule.idle();

        FeedbackActivity activity = rule.launch(FeedbackActivity.class);
        View window = activity.getWindow().getDecorView();
        // The email appears as on-screen text without the test typing it, so the screen must have
        // taken it from the logged-in user.
        assertNotNull(find(window, "sue@example.com"));
        type(window, "Message", "More plants, please");
        find(window, "Send").performClick();
        rule.idle();

        // Exactly one entry must sit under "feedback". Its key is not known in advance, so the
        // test takes the first value rather than looking it up.
        Map<?, ?> feedback = rule.read("feedback", Map.class);
        assertEquals(1, feedback.size());
        Map<?, ?> message = (Map<?, ?>) feedback.values().iterator().next();
        assertEquals("sue@example.com", message.get("email"));
        assertEquals("More plants, please", message.get("message"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rule.idle();
        // The activity should be finishing only after the dialog's positive button is clicked, and
        // the idle above lets that click's work run first.
        assertTrue(activity.isFinishing());
    }
}
