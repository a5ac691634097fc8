/*
 * Drives a feedback screen. init builds a feedback message, fills in the email when a user is
 * logged in, and hands the message to the view. Sending shows a progress dialog while the message
 * is stored through the data provider. On success it hides the dialog and shows a confirmation,
 * and closing that confirmation closes the view.
 */
package eu.sysavik.navidesk.presenter;

import eu.sysavik.navidesk.model.FirebaseCompletion;
import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.FeedbackMessage;
import eu.sysavik.navidesk.view.interfaces.FeedbackView;

public class FeedbackPresenter {

    private FirebaseDataProvider firebaseDataProvider;
    private LoginManager loginManager;
    private FeedbackView mView;

    public FeedbackPresenter(FirebaseDataProvider firebaseDataProvider, LoginManager loginManager, FeedbackView feedbackView) {
        this.firebaseDataProvider = firebaseDataProvider;
        this.loginManager = loginManager;
        mView = feedbackView;
    }

    public void init() {
        FeedbackMessage feedbackMessage = new FeedbackMessage();
        // When no user is logged in, the email keeps FeedbackMessage's default value.
        if (loginManager.isUserLogged()) {
            String userEmail = loginManager.getUserEmail();
            feedbackMessage.setEmail(userEmail);
        }
        mView.setFeedbackMessage(feedbackMessage);
    }

    public void onSendFeedbackClick(FeedbackMessage message) {
        mView.setProgressDialog(true);
        firebaseDataProvider.addFeedbackMessage(message, new FirebaseCompletion() {
            @Override
            public void onSuccess() {
                mView.setProgressDialog(false);
                mView.showFeedbackSentDialog();
            }

            @Override
            public void onError() {
                // On error only the progress dialog is hidden; no message is shown and the view
                // stays open, so the user can send again.
                mView.setProgressDialog(false);
            }
        });
    }

    public void onFeedbackSentDialogClosed() {
        mView.close();
    }
}
