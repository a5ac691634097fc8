/*
 * Binds the main activity layout, whose only named view is a frame container that other code fills
 * with screens. The constructor maps the inflated tree into two slots, keeps the root and the
 * container, then calls invalidateAll, which sets the single dirty bit and asks for a rebind.
 * executeBindings later just clears that bit, since no view has an expression.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import eu.sysavik.navidesk.R;

/**
 * Main activity layout. No view carries a binding expression; the container, found by id, hosts
 * every screen fragment.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots so mapBindings can find views that carry no binding
     * expression; the static block fills it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final FrameLayout container;
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Only bit 0x1, a full refresh, is used; the constructor's -1 is overwritten by invalidateAll.
     */
    private long mDirtyFlags;

    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The two slots are: 0 the root and 1 the container, found by id only.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clearing the root's tag removes the layout marker, so a later bind on this same view
        // fails the tag check and throws.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * The layout declares no variables, so every id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from activity_main.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityMainBinding(bindingComponent, view);
        }
    }

    static {
        // Runs at class load after sViewsWithIds is created, so the container id resolves to slot
        // 1 before any constructor calls mapBindings.
        sViewsWithIds.put(R.id.container, 1);
    }
}
