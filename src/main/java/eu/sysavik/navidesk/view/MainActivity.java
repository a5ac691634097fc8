/*
 * Hosts the app's screens in a single activity and lets MainPresenter drive navigation by calling
 * the show methods of MainView. Most screens are a GenericFragment created with a layout and the
 * presenter, plus binding variables set with setParam; the map screen is one MapFragment kept for
 * the life of the activity. Each screen change replaces the fragment in R.id.container, and the
 * isBack flag picks the slide direction. A build flag chooses the location provider, which is
 * started and stopped with resume and pause. The back key and the confirmation dialogs send their
 * events back to the presenter.
 */
package eu.sysavik.navidesk.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.BuildConfig;
import eu.sysavik.navidesk.DialogUtils;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.adapter.BaseListAdapter;
import eu.sysavik.navidesk.databinding.ActivityMainBinding;
import eu.sysavik.navidesk.model.FirebaseDataProvider;
import eu.sysavik.navidesk.model.GPSLocationProvider;
import eu.sysavik.navidesk.model.IPLocationProvider;
import eu.sysavik.navidesk.model.LocationProvider;
import eu.sysavik.navidesk.model.LoginManager;
import eu.sysavik.navidesk.model.entity.CheckoutData;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.model.entity.Venue;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.view.interfaces.MainView;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity implements MainView {

    private MainPresenter mPresenter;
    private ActivityMainBinding mBinding;
    private ProgressDialog progressDialog;
    private LocationProvider locationProvider;
    private MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout and presenter are created, so failures
        // during their setup are reported too.
        Fabric.with(this, new Crashlytics());
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // The GPS-only build uses plain GPS fixes, and only it handles the permission forwarding
        // below. Otherwise the indoor positioning library provides the location.
        locationProvider = BuildConfig.USE_GPS_ONLY ? new GPSLocationProvider(this) : new IPLocationProvider(this);
        // The presenter gets this activity as its MainView and the same location provider that the
        // lifecycle methods below pause and resume.
        mPresenter = new MainPresenter(
                this,
                FirebaseDataProvider.getInstance(),
                LoginManager.getInstance(),
                locationProvider
        );

        mPresenter.init();
    }

    @Override
    public void onPause() {
        super.onPause();
        locationProvider.onPause();
        // The provider is paused and stopped while the activity is not in the foreground, and
        // started again in onResume in the reverse order.
        locationProvider.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationProvider.onResume();
        locationProvider.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the GPS provider is given permission results; the other provider does not receive
        // them.
        if (locationProvider instanceof GPSLocationProvider) {
            ((GPSLocationProvider) locationProvider).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system never finishes the activity on its own; the presenter
        // reacts, for example through close() or pause().
        mPresenter.onBackClick();
    }

    private void replaceFragment(Fragment fragment, boolean isBack) {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // Going back slides the new screen in from the left and the old one out to the right;
        // going forward does the opposite.
        if (isBack) {
            tr.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            tr.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        tr.replace(R.id.container, fragment);
        // Commits even after the activity has saved its state, so a screen change that the
        // presenter asks for late does not throw, though the change may be lost on restore.
        tr.commitAllowingStateLoss();
        // Runs the transaction at once instead of later, so the new fragment is already added when
        // this method returns; showMapScreen hands the map fragment to the presenter right after
        // this call.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void pause() {
        // Sends the whole task to the background rather than finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void showSplashScreen() {
        replaceFragment(GenericFragment.getInstance(R.layout.fragment_splash, mPresenter), false);
    }

    @Override
    public void showOutsideOfVenueInfo() {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_welcome, mPresenter);
        // These values are set before the fragment is attached, so GenericFragment buffers them
        // and binds them when its view is inflated.
        instance.setParam(BR.welcomeTitle, getString(R.string.outside_of_venues_title));
        instance.setParam(BR.welcomeMsg, getString(R.string.outside_of_venues_msg));
        // Reuses the welcome layout but with its next action disabled, because there is no venue
        // to continue into.
        instance.setParam(BR.isNextEnabled, false);
        replaceFragment(instance, false);
    }

    @Override
    public void showErrorDialog(@StringRes int title, @StringRes int message) {
        DialogUtils.showInfoDialog(this, title, message, null);
    }

    @Override
    public void showUnknownErrorDialog(String message) {
        // Fills the given message into the unknown-error string resource, which is expected to
        // take one format argument.
        DialogUtils.showInfoDialog(this, getString(R.string.unknown_error), getString(R.string.unknown_error_msg, message), null);
    }

    @Override
    public void showSuccessDialog(@StringRes int title, @StringRes int message) {
        DialogUtils.showInfoDialog(this, title, message, null);
    }

    @Override
    public void showWelcomeScreen(Venue venue, boolean isBack) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_welcome, mPresenter);
        instance.setParam(BR.welcomeTitle, venue.getTitle());
        instance.setParam(BR.welcomeMsg, venue.getMessage());
        // Next is enabled only here; showOutsideOfVenueInfo uses the same layout with next
        // disabled.
        instance.setParam(BR.isNextEnabled, true);
        replaceFragment(instance, isBack);
    }

    @Override
    public void showEmailScreen(boolean isBack) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_email, mPresenter);
        // A fresh User object is bound on every visit, so the email form starts empty even when
        // the user comes back to it.
        instance.setParam(BR.user, new User());
        replaceFragment(instance, isBack);
    }

    @Override
    public void showMapScreen(boolean isBack) {
        // The map fragment is created once and reused, so the background and room it caches are
        // kept across screen changes.
        if (mapFragment == null) {
            mapFragment = MapFragment.getInstance(mPresenter);
        }
        replaceFragment(mapFragment, isBack);
        // The presenter gets the map view only after the transaction has run, so its calls reach a
        // fragment that is already attached.
        mPresenter.setMapView(mapFragment);
    }

    @Override
    public void showError(String message) {
        // The snackbar is anchored to the fragment container view.
        Snackbar.make(mBinding.container, message, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void showError(@StringRes int stringId) {
        showError(getString(stringId));
    }

    @Override
    public void showCheckInScreen(Room room, boolean isBack) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_check_in, mPresenter);
        instance.setParam(BR.room, room);
        replaceFragment(instance, isBack);
    }

    @Override
    public void showCheckOutSuccessScreen(CheckoutData checkoutData) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_check_out_success, mPresenter);
        instance.setParam(BR.checkoutData, checkoutData);
        replaceFragment(instance, false);
    }

    @Override
    public void showCheckOutConfirmation() {
        DialogUtils.showActionDialog(
                this,
                R.string.check_out_confirmation_title,
                R.string.check_out_confirmation_msg,
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming only tells the presenter; the check-out itself happens there.
                        mPresenter.onCheckOutConfirmClick();
                    }
                });
    }

    @Override
    public void showSearchView(String userName, DeskSearchConstraints deskSearchConstraints, boolean isBack) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_find_desk, mPresenter);
        instance.setParam(BR.deskSearchConstraints, deskSearchConstraints);
        instance.setParam(BR.userName, userName);
        replaceFragment(instance, isBack);
    }

    @Override
    public void showLoginView(User value) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_login, mPresenter);
        instance.setParam(BR.user, value);
        replaceFragment(instance, false);
    }

    @Override
    public void showInviteView(DeskSearchConstraints searchConstraints) {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_invite, mPresenter);
        instance.setParam(BR.deskSearchConstraints, searchConstraints);
        // The list adapter shows the attendees held by the search constraints and passes the
        // presenter and an item layout to each row.
        instance.setParam(BR.adapter, new BaseListAdapter<>(searchConstraints.getAttendees(), mPresenter, R.layout.adapter_item_attendee));
        replaceFragment(instance, false);
    }

    @Override
    public void showRegisterView() {
        GenericFragment instance = GenericFragment.getInstance(R.layout.fragment_register, mPresenter);
        instance.setParam(BR.user, new User());
        replaceFragment(instance, false);
    }

    @Override
    public void showLoginIntroView(boolean isBack) {
        replaceFragment(GenericFragment.getInstance(R.layout.fragment_login_intro, mPresenter), isBack);
    }

    @Override
    public void showProgressDialog(boolean isVisible) {
        if (isVisible)
            progressDialog = DialogUtils.showProgressDialog(this, R.string.please_wait, R.string.operation_in_progress);
        else
            DialogUtils.hideProgressDialog(progressDialog);
    }

    @Override
    public void showCheckInConfirmation() {
        DialogUtils.showActionDialog(
                this,
                R.string.check_in_confirmation_title,
                R.string.check_in_confirmation_msg,
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // As with check-out, the dialog passes only the confirmation to the
                        // presenter.
                        mPresenter.onCheckInConfirmClick();
                    }
                });
    }
}
