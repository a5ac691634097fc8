/*
 * Binds the email-entry screen. An EditText shows and edits the user's email, a button and the
 * editor's IME action both submit it, and an ImageView goes back. The user and presenter setters
 * raise bits 2 and 1 of mDirtyFlags and request a rebind. executeBindings attaches the three click
 * callbacks only on a full refresh (bit 4), and it writes the email into the field when the user
 * or a full refresh is pending. Typing flows the other way through editTextAttrChanged, which
 * copies the field's text into the current User. Clicks arrive in _internalCallbackOnClick
 * carrying the id given to each OnClickListener and are forwarded to the presenter.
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
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.entity.User;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.tools.DataBindingAdapters;

public class FragmentEmailBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button button6;
    public final EditText editText;
    @NonNull
    public final TextView textView15;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @Nullable
    private User mUser;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * The callbacks are created once with fixed source ids: mCallback23 is id 1, mCallback21 is id
     * 2 and mCallback22 is id 3. Those ids pick the branch taken in _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback22;
    @Nullable
    private final View.OnClickListener mCallback23;
    @Nullable
    private final View.OnClickListener mCallback21;
    /**
     * Handles the reverse direction of the email field. On each text change it reads the text and
     * stores it with setEmail; when no User is set, the typed text is not stored anywhere.
     */
    private InverseBindingListener editTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String email = TextViewBindingAdapter.getTextString(FragmentEmailBinding.this.editText);
            User user = FragmentEmailBinding.this.mUser;
            boolean updatableUser;
            if (user != null) {
                updatableUser = true;
            } else {
                updatableUser = false;
            }

            if (updatableUser) {
                user.setEmail(email);
            }

        }
    };
    /**
     * Pending-work bits: 1 means presenter, 2 means user and 4 means a full refresh.
     */
    private long mDirtyFlags;

    public FragmentEmailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Five slots: 0 is the root, 1 the button, 2 the edit text, 3 the back image, and 4 is
        // textView15, found by id alone.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button6 = (Button) bindings[1];
        this.button6.setTag(null);
        this.editText = (EditText) bindings[2];
        this.editText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[3];
        this.mboundView1.setTag(null);
        this.textView15 = (TextView) bindings[4];
        this.setRootTag(root);
        // The listeners must exist before invalidateAll schedules the first pass, because that
        // pass attaches them to the views.
        this.mCallback22 = new OnClickListener(this, 3);
        this.mCallback23 = new OnClickListener(this, 1);
        this.mCallback21 = new OnClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        // Bit 4 is the only bit that attaches listeners, so this full refresh is what wires up the
        // clicks and the text watcher.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no included layouts, so only this binding's own flags count.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            this.setPresenter((MainPresenter) variable);
        } else if (BR.user == variableId) {
            this.setUser((User) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
        // The click handlers read mPresenter at click time, so a presenter set after the views are
        // bound still receives clicks.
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
        // The new user's email replaces the field's text on the next pass. Later typing also goes
        // to the new object, because editTextAttrChanged reads mUser on each change.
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

        MainPresenter mPresenter = this.mPresenter;
        String email = null;
        User mUser = this.mUser;
        // The email is read only when a user change (2) or a full refresh (4) is pending.
        // Otherwise email stays null, but it is not written, because the same mask guards setText
        // below.
        if ((dirtyFlags & 6L) != 0L && mUser != null) {
            email = mUser.getEmail();
        }

        // The listeners never change, so they are attached only on a full refresh. Example: after
        // setUser alone the flags are 2, and 4 & 2 = 0, so this block is skipped and only the text
        // is updated.
        if ((4L & dirtyFlags) != 0L) {
            this.button6.setOnClickListener(this.mCallback23);
            // The IME action on the edit text fires the source-2 callback, which submits the email
            // just as the button does.
            DataBindingAdapters.setImeActionListener(this.editText, this.mCallback21);
            // The three null arguments leave the before, on and after text hooks unset. Only the
            // inverse listener is attached, so each edit reaches editTextAttrChanged.
            TextViewBindingAdapter.setTextWatcher(this.editText, null, null, null, this.editTextAttrChanged);
            this.mboundView1.setOnClickListener(this.mCallback22);
        }

        if ((6L & dirtyFlags) != 0L) {
            // With a null user, null text is passed, which empties the field.
            TextViewBindingAdapter.setText(this.editText, email);
        }

    }

    /**
     * Dispatches a click by the source id its OnClickListener was built with. When the presenter
     * is null, the click is ignored.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean hasPresenter;
        MainPresenter mPresenter;
        User mUser;
        switch (sourceId) {
            // Id 1 is the button. The current user is passed as it is, even when it is null.
            case 1:
                mPresenter = this.mPresenter;
                mUser = this.mUser;
                hasPresenter = false;
                if (mPresenter != null) {
                    hasPresenter = true;
                }

                if (hasPresenter) {
                    mPresenter.onEmailNextClick(mUser);
                }
                break;
            // Id 2 is the IME action on the email field and does the same as the button.
            case 2:
                mPresenter = this.mPresenter;
                mUser = this.mUser;
                hasPresenter = false;
                if (mPresenter != null) {
                    hasPresenter = true;
                }

                if (hasPresenter) {
                    mPresenter.onEmailNextClick(mUser);
                }
                break;
            // Id 3 is the back image, which needs no user.
            case 3:
                mPresenter = this.mPresenter;
                hasPresenter = false;
                if (mPresenter != null) {
                    hasPresenter = true;
                }

                if (hasPresenter) {
                    mPresenter.onBackClick();
                }
        }

    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentEmailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_email, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the view detached and binds it, so it passes through the root-tag check in
        // bind.
        return bind(inflater.inflate(R.layout.fragment_email, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentEmailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEmailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's, before any field is cast.
        if (!"layout/fragment_email_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentEmailBinding(bindingComponent, view);
        }
    }

    static {
        // textView15 has an id but no bound expression, so it is mapped by id into slot 4.
        sViewsWithIds.put(R.id.textView15, 4);
    }
}
