/*
 * Binds the registration form to a user and a presenter in both directions. Setting the user marks
 * it dirty, and the next executeBindings copies its email and password into the two edit texts. A
 * full rebind also installs text watchers whose inverse listeners copy each edit back into the
 * current user, and attaches the next-button listener. The click passes that same user, already
 * updated by the watchers, to the presenter.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.presenter.MainPresenter;

/**
 * Register screen. Email and password are two-way bound to the user, and the next button hands the
 * user to the presenter. Dirty bits: 0x1 presenter, 0x2 user, 0x4 full rebind.
 */
public class FragmentRegisterBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EditText mboundView1;
    @NonNull
    private final EditText mboundView2;
    @NonNull
    private final Button mboundView3;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * Shared by the two inverse listeners and the click callback; each reads it afresh, so
     * replacing the user redirects later edits and clicks to the new object.
     */
    @Nullable
    private User mUser;
    @Nullable
    private final View.OnClickListener mCallback8;
    /**
     * Copies every edit of the email field into the current user. With no user bound, the edit
     * stays only in the view.
     */
    private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The user is read when the edit happens, so a user swapped in later receives only
            // edits made after the swap.
            String userEmail = TextViewBindingAdapter.getTextString(mboundView1);
            User user = mUser;
            boolean userJavaLangObjectNull = (user) != (null);

            if (userJavaLangObjectNull) {
                user.setEmail(userEmail);
            }
        }
    };
    /**
     * Same for the password field and the user's password.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userPassword = TextViewBindingAdapter.getTextString(mboundView2);
            User user = mUser;
            boolean userJavaLangObjectNull = (user) != (null);

            if (userJavaLangObjectNull) {
                user.setPassword(userPassword);
            }
        }
    };
    /**
     * Bit 0x1 is set by setPresenter but never tested by executeBindings; the click reads the
     * presenter directly.
     */
    private long mDirtyFlags;

    public FragmentRegisterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The -1 is overwritten by invalidateAll at the end of the constructor, so the first pass
        // runs with bit 0x4 alone; 6 & 4 is nonzero, so the user's values, or nulls, are written
        // then too.
        this.mDirtyFlags = -1L;
        // The four slots are: 0 the root, 1 email, 2 password and 3 the next button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        this.mCallback8 = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            this.setPresenter((MainPresenter) variable);
        } else if (BR.user == variableId) {
            // A value of another type for either id throws ClassCastException from the cast.
            this.setUser((User) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public MainPresenter getPresenter() {
        return this.mPresenter;
    }

    public void setUser(@Nullable User User) {
        // The next rebind overwrites both fields with the new user's values, so text typed while
        // no user was bound is discarded.
        this.mUser = User;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Nullable
    public User getUser() {
        return this.mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // These start as null so a rebind without a user has defined values; when only the
        // presenter bit is set, the 6-bit test below keeps them from being written.
        String userEmail = null;
        String userPassword = null;
        User user = this.mUser;
        // 6 is user (2) or full rebind (4). A null user clears both fields.
        if ((6L & dirtyFlags) != 0L && user != null) {
            userEmail = user.getEmail();
            userPassword = user.getPassword();
        }

        // Watchers and the click listener are attached only on a full rebind.
        if ((4L & dirtyFlags) != 0L) {
            // Watchers go in before the text is set, so setText can fire the inverse listeners,
            // which write the same values back into the user.
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, this.mboundView1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, this.mboundView2androidTextAttrChanged);
            this.mboundView3.setOnClickListener(this.mCallback8);
        }

        // Example: setUser(u) with email a@b sets 0x2; 6 & 2 is nonzero, so the email field shows
        // a@b, while 4 & 2 is zero, so the watchers are not reinstalled.
        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, userEmail);
            TextViewBindingAdapter.setText(this.mboundView2, userPassword);
        }

    }

    /**
     * Only one callback exists, so sourceId is not checked. The user is passed on even when null.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Both are read once at click time; the watchers have already copied typed text into this
        // user.
        MainPresenter presenter = this.mPresenter;
        User user = this.mUser;
        boolean presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onRegisterNextClick(user);
        }
    }

    @NonNull
    public static FragmentRegisterBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_register.
        if (!"layout/fragment_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentRegisterBinding(bindingComponent, view);
        }
    }
}
