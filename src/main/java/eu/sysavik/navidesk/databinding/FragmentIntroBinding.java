/*
 * Binds the intro screen. It inflates or wraps the layout, exposes its two text views and button
 * as fields, and stores a presenter variable. No expressions are bound, so executeBindings only
 * clears the pending flags and never changes a view or wires one to the presenter. The one dirty
 * bit, 2, is the full refresh raised by invalidateAll.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.presenter.MainPresenter;

public class FragmentIntroBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The root is the only view reached by binding tag; the other views are found by id through
     * this map.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button button;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView4;
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * Holds -1 from the constructor until invalidateAll replaces it with 2, the full-refresh bit,
     * which is the only bit set here.
     */
    private long mDirtyFlags;

    public FragmentIntroBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Four slots: 0 is the root, 1 is textView, 2 is textView4 and 3 is the button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[3];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Only the root is reached by binding tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView4 = (TextView) bindings[2];
        this.setRootTag(root);
        // Replaces the -1 with 2 and schedules a pass. Once that pass runs, hasPendingBindings
        // reports false.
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
            // There are no included layouts, so pending work is only this binding's flags.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            this.setPresenter((MainPresenter) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter Presenter) {
        // The presenter is stored without a dirty bit or a rebind, since executeBindings reads
        // nothing from it.
        this.mPresenter = Presenter;
    }

    @Nullable
    public MainPresenter getPresenter() {
        return this.mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the flags and clears them under the lock. With no bound expressions there is nothing
     * to apply to the views.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentIntroBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_intro, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_intro, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentIntroBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose root tag is not fragment_intro's is rejected with a RuntimeException.
        if (!"layout/fragment_intro_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentIntroBinding(bindingComponent, view);
        }
    }

    static {
        // Maps each id to its slot in the array that mapBindings fills.
        sViewsWithIds.put(R.id.textView, 1);
        sViewsWithIds.put(R.id.textView4, 2);
        sViewsWithIds.put(R.id.button, 3);
    }
}
