/*
 * Declares what a feedback screen must do: show a message, confirm sending, toggle a progress
 * indicator, and close.
 */
package eu.sysavik.navidesk.view.interfaces;

import eu.sysavik.navidesk.model.entity.FeedbackMessage;

public interface FeedbackView {
    void setFeedbackMessage(FeedbackMessage feedbackMessage);
    void showFeedbackSentDialog();
    void setProgressDialog(boolean active);
    void close();
}
