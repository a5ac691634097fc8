/*
 * Binds the fragment_login layout to a MainPresenter and a User, keeping the two text fields and
 * the user's email and password in step in both directions. Setting the user marks it dirty, and
 * executeBindings then pushes the email and password into the fields. A full pass also installs
 * text watchers that write each edit back into whichever User is held, plus the click and IME
 * listeners. Four click sources share _internalCallbackOnClick, which forwards login, back and
 * forgot-password actions to the presenter held at that moment. Where the presenter method takes a
 * user, the current user is passed along.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.tools.DataBindingAdapters;

public class FragmentLoginBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // textView15 has an id but no binding expression, so it is placed in slot 6 by id.
        sViewsWithIds.put(R.id.textView15, 6);
    }

    @NonNull
    public final Button button6;
    @NonNull
    public final AppCompatEditText editText;
    @NonNull
    public final AppCompatEditText editText2;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageView imageView;
    @NonNull
    public final TextView textView15;
    @NonNull
    public final TextView textView28;
    @Nullable
    private final View.OnClickListener mCallback30;
    @Nullable
    private final View.OnClickListener mCallback32;
    @Nullable
    private final View.OnClickListener mCallback31;
    @Nullable
    private final View.OnClickListener mCallback33;
    @Nullable
    private MainPresenter mPresenter;
    @Nullable
    private User mUser;
    /**
     * The full pass installs this on editText. On each text change it copies the field's text into
     * the held user's email. If no user is set, the edit reaches no user, and the field keeps its
     * text.
     */
    private InverseBindingListener editTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.email.get()
            // is user.email.set((java.lang.String) callbackArg_0)
            // editText.getTextString()
            String userEmailGet = TextViewBindingAdapter.getTextString(editText);
            // user
            User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = (user) != (null);

            if (userJavaLangObjectNull) {
                user.setEmail(userEmailGet);
            }
        }
    };
    /**
     * Works like the email listener, but reads editText2 and writes into the user's password.
     */
    private InverseBindingListener editText2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.password.get()
            // is user.password.set((java.lang.String) callbackArg_0)
            // editText2.getTextString()
            String userPasswordGet = TextViewBindingAdapter.getTextString(editText2);
            // user
            User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = (user) != (null);

            if (userJavaLangObjectNull) {
                user.setPassword(userPasswordGet);
            }
        }
    };
    /**
     * Starting at -1 makes hasPendingBindings true before the constructor's invalidateAll runs. It
     * is read and written only under the lock on this.
     */
    private long mDirtyFlags = -1L;

    public FragmentLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a seven-slot array: the bound views take slots 0 to 5, and textView15 takes slot 6
        // through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.button6 = (Button) bindings[4];
        this.button6.setTag(null);
        this.editText = (AppCompatEditText) bindings[1];
        this.editText.setTag(null);
        this.editText2 = (AppCompatEditText) bindings[2];
        this.editText2.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[3];
        this.imageView.setTag(null);
        // textView15 is found by id rather than by tag, so it has no tag to clear.
        this.textView15 = (TextView) bindings[6];
        this.textView28 = (TextView) bindings[5];
        this.textView28.setTag(null);
        setRootTag(root);
        // listeners
        mCallback30 = new OnClickListener(this, 1);
        mCallback32 = new OnClickListener(this, 3);
        mCallback31 = new OnClickListener(this, 2);
        mCallback33 = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-pass bit, and both the 0x4 check and the 0x6 check in executeBindings
            // pass with it alone.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for an id this layout does not declare, so the caller can tell the value
        // was ignored. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((MainPresenter) variable);
        } else if (BR.user == variableId) {
            setUser((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter presenter) {
        // The presenter is read only when a listener fires. Bit 0x1 matches neither check in
        // executeBindings, so setPresenter alone changes no view.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public MainPresenter getPresenter() {
        return mPresenter;
    }

    public void setUser(@Nullable User user) {
        // Bit 0x2 makes the next pass copy this user's email and password into the fields. Passing
        // null empties both fields, because the texts then stay null.
        this.mUser = user;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Nullable
    public User getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A setter called during the
        // pass therefore sets new bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These stay null when no user is held, which is how a cleared user empties both fields.
        java.lang.String userEmail = null;
        java.lang.String userPassword = null;
        MainPresenter presenter = mPresenter;
        User user = mUser;

        // 0x6 means the user bit or the full bit, the same condition that decides below whether
        // the texts are written.
        if ((dirtyFlags & 0x6L) != 0) {
                if (user != null) {
                    // read user.email
                    userEmail = user.getEmail();
                    // read user.password
                    userPassword = user.getPassword();
                }
        }
        // Only a full pass installs the watchers and listeners. They read mUser and mPresenter
        // when they fire, so later setter calls need not reinstall them.
        if ((dirtyFlags & 0x4L) != 0) {
            this.button6.setOnClickListener(mCallback32);
            // No before, on or after text callbacks are passed, only the listener that writes the
            // text back into the user.
            TextViewBindingAdapter.setTextWatcher(this.editText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextandroidTextAttrChanged);
            // Routes the IME action of the password field to source id 1, which leads to the same
            // presenter call as the login button.
            DataBindingAdapters.setImeActionListener(this.editText2, mCallback30);
            TextViewBindingAdapter.setTextWatcher(this.editText2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editText2androidTextAttrChanged);
            this.imageView.setOnClickListener(mCallback31);
            this.textView28.setOnClickListener(mCallback33);
        }
        // For example, setUser(u) on a bound view leaves the flags at 0x2. 0x2 & 0x6 is 2, so u's
        // email and password are read and written into the fields. 0x2 & 0x4 is 0, so the watchers
        // and listeners are not touched again.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.editText, userEmail);
            TextViewBindingAdapter.setText(this.editText2, userPassword);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // presenter
        MainPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // user
        User user = mUser;
        // presenter != null
        boolean presenterJavaLangObjectNull1 = false;

        // Only the presenter must be non-null. An unknown sourceId matches no case and does
        // nothing.
        switch (sourceId) {
            case 1: {
                // IME action on the password field
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onLoginNextClick(user);
                }
                break;
            }
            case 2: {
                // back image
                presenterJavaLangObjectNull1 = (presenter) != (null);
                if (presenterJavaLangObjectNull1) {
                    presenter.onBackClick();
                }
                break;
            }
            case 3: {
                // login button
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    // Sources 1 and 3 make the same call, so pressing the IME action on the
                    // password field acts like pressing the login button.
                    presenter.onLoginNextClick(user);
                }
                break;
            }
            case 4: {
                // forgot password text
                presenterJavaLangObjectNull1 = (presenter) != (null);
                if (presenterJavaLangObjectNull1) {
                    presenter.onForgotPasswordClick(user);
                }
                break;
            }
        }
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. When attachToRoot is true, the inflated view is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentLoginBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is not attached anywhere. It then goes through bind
        // for the tag check.
        return bind(inflater.inflate(R.layout.fragment_login, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or one without this tag, is rejected with a
        // RuntimeException that names the tag it carried.
        if (!"layout/fragment_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): user
        flag 2 (0x4L): null
    flag mapping end*/
}
