/*
 * Binds the welcome layout's title, message and next button to three values and a presenter. Each
 * setter stores its value, ORs its dirty bit under the object lock, notifies observers and asks
 * for a rebind. executeBindings then takes and clears the flags under the same lock and touches
 * only the views whose bit, or the full refresh bit, is set. The click listener is attached only
 * on a full refresh, and a click forwards to whatever presenter is set at that moment.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.presenter.MainPresenter;

/**
 * Welcome screen, also used for the outside-of-venues notice: a title, a message and a next
 * button that is enabled only inside a venue. Dirty bits: 0x1 welcomeTitle, 0x2 welcomeMsg, 0x4
 * isNextEnabled, 0x8 presenter, 0x10 full refresh.
 */
public class FragmentWelcomeBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final Button mboundView3;
    @Nullable
    private String mWelcomeTitle;
    @Nullable
    private String mWelcomeMsg;
    private boolean mIsNextEnabled;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * Created once in the constructor; it routes clicks on the next button back to
     * _internalCallbackOnClick with source id 1.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    /**
     * Guarded by synchronized(this): setters OR bits in, and executeBindings reads and zeroes it
     * in one locked step.
     */
    private long mDirtyFlags;

    public FragmentWelcomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All bits are set here until invalidateAll below replaces them with 0x10, so the first
        // binding pass is always a full refresh.
        this.mDirtyFlags = -1L;
        // The four slots are: 0 the root, 1 the title, 2 the message and 3 the next button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        // Source id 1 is the next button.
        this.mCallback2 = new OnClickListener(this, 1);
        // Schedules the first pass, which sets every view and attaches the click listener.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR: any pending single bits are dropped because 0x10 already
            // covers every view.
            this.mDirtyFlags = 0x10L;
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
        // An unknown id returns false so the caller can try another binding. A wrong type throws
        // ClassCastException, and a null for isNextEnabled fails when unboxed to boolean.
        boolean variableSet = true;
        if (BR.welcomeTitle == variableId) {
            this.setWelcomeTitle((String) variable);
        } else if (BR.welcomeMsg == variableId) {
            this.setWelcomeMsg((String) variable);
        } else if (BR.isNextEnabled == variableId) {
            this.setIsNextEnabled((boolean) variable);
        } else if (BR.presenter == variableId) {
            this.setPresenter((MainPresenter) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * The bit is ORed, so several setters before one pass combine: setting the title and then the
     * message leaves 0x3, and one pass updates both TextViews.
     */
    public void setWelcomeTitle(@Nullable String WelcomeTitle) {
        this.mWelcomeTitle = WelcomeTitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }

        this.notifyPropertyChanged(BR.welcomeTitle);
        // The field is written before the rebind is requested, so the pass that follows reads the
        // new value.
        super.requestRebind();
    }

    @Nullable
    public String getWelcomeTitle() {
        return this.mWelcomeTitle;
    }

    public void setWelcomeMsg(@Nullable String WelcomeMsg) {
        this.mWelcomeMsg = WelcomeMsg;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }

        this.notifyPropertyChanged(BR.welcomeMsg);
        super.requestRebind();
    }

    @Nullable
    public String getWelcomeMsg() {
        return this.mWelcomeMsg;
    }

    public void setIsNextEnabled(boolean IsNextEnabled) {
        this.mIsNextEnabled = IsNextEnabled;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }

        this.notifyPropertyChanged(BR.isNextEnabled);
        super.requestRebind();
    }

    public boolean getIsNextEnabled() {
        return this.mIsNextEnabled;
    }

    /**
     * Sets bit 0x8, which no branch of executeBindings tests: the click reads mPresenter at click
     * time.
     */
    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }

        this.notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public MainPresenter getPresenter() {
        return this.mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means a setter that runs during this pass adds
            // its bit to the fresh flags and gets its own later pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Values are read after the flags are cleared, so a value set in between is applied now
        // and again by its own pass, which does no harm.
        String welcomeTitle = this.mWelcomeTitle;
        String welcomeMsg = this.mWelcomeMsg;
        boolean isNextEnabled = this.mIsNextEnabled;
        // Each mask is that variable's bit or the full refresh (0x10).
        if ((0x11L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, welcomeTitle);
        }

        if ((0x12L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, welcomeMsg);
        }

        // Example: setIsNextEnabled alone leaves 0x4, so 0x14 matches and the button's enabled
        // state is updated, while the 0x11 and 0x12 masks are zero and the texts are left
        // untouched.
        if ((0x14L & dirtyFlags) != 0L) {
            this.mboundView3.setEnabled(isNextEnabled);
        }

        // The listener is attached only on a full refresh. It reads mPresenter when the button is
        // clicked, so a later setPresenter needs no new listener.
        if ((0x10L & dirtyFlags) != 0L) {
            this.mboundView3.setOnClickListener(this.mCallback2);
        }

    }

    /**
     * Only one callback exists, so sourceId is not checked. With no presenter the click does
     * nothing.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // A local copy makes the null check and the call use the same reference, even if
        // setPresenter runs between them.
        MainPresenter presenter = this.mPresenter;
        boolean presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onWelcomeSkipClick();
        }
    }

    @NonNull
    public static FragmentWelcomeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_welcome.
        if (!"layout/fragment_welcome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentWelcomeBinding(bindingComponent, view);
        }
    }
}
