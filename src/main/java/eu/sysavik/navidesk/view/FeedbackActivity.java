/*
 * Runs the feedback screen with data binding and hands all logic to a FeedbackPresenter, which
 * gets the shared data provider, the login manager and this activity as its view. The presenter
 * then drives the screen through the view callbacks: it binds the message being edited, shows or
 * hides a progress dialog, shows the "sent" confirmation and finally closes the activity.
 */
package eu.sysavik.navidesk.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import eu.sysavik.navidesk.DialogUtils;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.databinding.ActivityFeedbackBinding;
import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.FeedbackMessage;
import eu.sysavik.navidesk.presenter.FeedbackPresenter;
import eu.sysavik.navidesk.view.interfaces.FeedbackView;

public class FeedbackActivity extends AppCompatActivity implements FeedbackView {

    private FeedbackPresenter mPresenter;
    private ActivityFeedbackBinding mBinding;
    /**
     * Holds the last progress dialog shown so a later hide call can dismiss it; each show replaces
     * this reference.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        mPresenter = new FeedbackPresenter(
                FirebaseDataProvider.getInstance(),
                LoginManager.getInstance(),
                this
        );

        mBinding.setPresenter(mPresenter);
        // Runs last, after the binding exists and already holds the presenter, so any view
        // callback that init makes can reach mBinding.
        mPresenter.init();
    }

    @Override
    public void setFeedbackMessage(FeedbackMessage feedbackMessage) {
        mBinding.setFeedbackMessage(feedbackMessage);
    }

    @Override
    public void setProgressDialog(boolean isVisible) {
        if (isVisible)
            dialog = DialogUtils.showProgressDialog(this, R.string.please_wait, R.string.operation_in_progress);
        else
            DialogUtils.hideProgressDialog(dialog);
    }

    @Override
    public void showFeedbackSentDialog() {
        DialogUtils.showInfoDialog(
                this,
                R.string.success,
                R.string.feedback_sent,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing the confirmation does not finish the screen by itself; the
                        // presenter decides what comes next, for example by calling close().
                        mPresenter.onFeedbackSentDialogClosed();
                    }
                }
        );
    }

    @Override
    public void close() {
        finish();
    }
}
