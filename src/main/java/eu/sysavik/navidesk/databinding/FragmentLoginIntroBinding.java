/*
 * Binds the login intro layout to a presenter and routes its two button clicks to it. The
 * constructor creates one click listener per button and calls invalidateAll; the first
 * executeBindings, seeing the full-refresh bit, attaches both. A click returns through
 * _internalCallbackOnClick with the listener's source id, which picks the presenter method.
 * Because the presenter is read at click time, it can be set or replaced before or after the views
 * are bound.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.presenter.MainPresenter;

/**
 * Login intro screen: a register and a log in button, both handled by the presenter. Click
 * sources: 1 register, 2 log in. Dirty bits: 0x1 presenter, 0x2 full refresh.
 */
public class FragmentLoginIntroBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final Button mboundView1;
    @NonNull
    private final Button mboundView2;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * Created once in the constructor and reused on every rebind; each keeps its own source id.
     */
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    /**
     * Bit 0x1 only records a presenter change; executeBindings never tests it, because the
     * listeners need no reattaching.
     */
    private long mDirtyFlags;

    public FragmentLoginIntroBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The three slots are: 0 the root, 1 the register button and 2 the log in button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (Button) bindings[2];
        this.mboundView2.setTag(null);
        this.setRootTag(root);
        // Ids 1 and 2 must match the cases in _internalCallbackOnClick; changing one without the
        // other sends a click to the wrong presenter method or to none.
        this.mCallback3 = new OnClickListener(this, 1);
        this.mCallback4 = new OnClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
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
            // The cast throws ClassCastException if an object that is not a MainPresenter is
            // passed for the presenter id.
            this.setPresenter((MainPresenter) variable);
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen together under the lock, so bits set while views are
            // updated wait for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // The listeners are attached only on a full refresh; they read mPresenter at click time.
        if ((2L & dirtyFlags) != 0L) {
            this.mboundView1.setOnClickListener(this.mCallback3);
            this.mboundView2.setOnClickListener(this.mCallback4);
        }

    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Read once into a local so the null check and the call use the same presenter even if
        // setPresenter runs meanwhile.
        MainPresenter presenter = this.mPresenter;
        boolean presenterJavaLangObjectNull = (presenter) != (null);
        // A source id other than 1 or 2 matches no case and the click does nothing; with no
        // presenter, both cases do nothing as well.
        switch (sourceId) {
            case 1:
                if (presenterJavaLangObjectNull) {
                    presenter.onRegisterClick();
                }
                break;
            case 2:
                if (presenterJavaLangObjectNull) {
                    presenter.onLoginClick();
                }
                break;
        }

    }

    @NonNull
    public static FragmentLoginIntroBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_login_intro.
        if (!"layout/fragment_login_intro_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentLoginIntroBinding(bindingComponent, view);
        }
    }
}
