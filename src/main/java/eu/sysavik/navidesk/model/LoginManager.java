/*
 * Wraps the FirebaseAuth singleton behind one lazily created instance. register, login and
 * sendPasswordResetEmail each start an asynchronous task and turn its outcome into onComplete, or
 * onError with the exception's message and AUTH_ERROR_CODE. login also copies the signed-in user's
 * uid into the User and into FirebaseDataProvider before reporting success. isUserLogged,
 * getUserId, getUserName and getUserEmail read the current user synchronously on each call.
 */
package eu.sysavik.navidesk.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import eu.sysavik.navidesk.model.entity.User;

/**
 * Singleton over the sign-in service: email and password accounts, the signed-in user and
 * password reset mails. Results arrive on the main thread.
 */
public class LoginManager {

    /**
     * The sign-in service reports failures with a message only; this code goes with it.
     */
    private static final int AUTH_ERROR_CODE = -1;

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static LoginManager instance = null;

    private final FirebaseAuth auth;

    private LoginManager() {
        auth = FirebaseAuth.getInstance();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Creates the account. The user then logs in with it.
     */
    public void register(final User user, final FirebaseOnCompleteListener<User> listener) {
        // On success the listener gets back the same User object, with no id set, because only
        // login assigns one.
        auth.createUserWithEmailAndPassword(user.getEmail(), user.getPassword())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            listener.onComplete(user);
                        } else {
                            // The code is always AUTH_ERROR_CODE, so callers can tell failures
                            // apart only by the message.
                            listener.onError(task.getException().getMessage(), AUTH_ERROR_CODE);
                        }
                    }
                });
    }

    /**
     * On success the user's id also tags the desks the user reserves.
     */
    public void login(final User user, final FirebaseOnCompleteListener<User> listener) {
        auth.signInWithEmailAndPassword(user.getEmail(), user.getPassword())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The order matters: the id is set on the user before
                            // FirebaseDataProvider reads it through getId, and both happen before
                            // the listener, so the listener sees the id.
                            user.setId(task.getResult().getUser().getUid());
                            FirebaseDataProvider.setUserId(user.getId());
                            listener.onComplete(user);
                        } else {
                            listener.onError(task.getException().getMessage(), AUTH_ERROR_CODE);
                        }
                    }
                });
    }

    public void sendPasswordResetEmail(String email, final FirebaseOnCompleteListener<Void> listener) {
        auth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // The task carries no value, so success is reported with null.
                            listener.onComplete(null);
                        } else {
                            listener.onError(task.getException().getMessage(), AUTH_ERROR_CODE);
                        }
                    }
                });
    }

    public boolean isUserLogged() {
        // The current user is queried on each call rather than cached, so this turns false as soon
        // as the user signs out.
        return auth.getCurrentUser() != null;
    }

    @Nullable
    public String getUserId() {
        FirebaseUser user = auth.getCurrentUser();
        // Null when nobody is signed in.
        return user == null ? null : user.getUid();
    }

    /**
     * Accounts have no display name, so the user is greeted by email.
     */
    @Nullable
    public String getUserName() {
        return getUserEmail();
    }

    @Nullable
    public String getUserEmail() {
        FirebaseUser user = auth.getCurrentUser();
        return user == null ? null : user.getEmail();
    }
}
