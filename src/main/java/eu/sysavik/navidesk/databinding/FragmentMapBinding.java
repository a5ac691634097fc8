/*
 * Binds the map screen layout: a map view reached by id, and a check-in button routed to the
 * presenter. The constructor maps three slots, using the static block's id-to-slot entry for the
 * map, creates the single click listener and calls invalidateAll. The first rebind attaches that
 * listener. Clicks reach _internalCallbackOnClick, which reads the presenter current at click
 * time, so setPresenter takes effect without a rebind.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navimap.MapView;

/**
 * Map screen: the room map, found by id and driven by MapFragment, and a check-in button handled by
 * the presenter. Dirty bits: 0x1 presenter, 0x2 full refresh.
 */
public class FragmentMapBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled once in the static block; mapBindings uses it to put the map view, which has no
     * expression, into slot 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Assigned once in the constructor; the binding never updates or reads it afterwards.
     */
    @NonNull
    public final MapView map;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final Button mboundView1;
    @Nullable
    private MainPresenter mPresenter;
    @Nullable
    private final View.OnClickListener mCallback5;
    /**
     * Bit 0x1 marks a presenter change and 0x2 a full refresh; only 0x2 is tested, since the
     * listener reads the presenter when clicked.
     */
    private long mDirtyFlags;

    public FragmentMapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The three slots are: 0 the root, 1 the check-in button and 2 the map, found by id only.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Slot 2 comes from the sViewsWithIds entry for R.id.map, not from a view tag.
        this.map = (MapView) bindings[2];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        this.mCallback5 = new OnClickListener(this, 1);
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
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // setPresenter sets only 0x1, so this block runs just on the first pass and after each
        // invalidateAll.
        if ((2L & dirtyFlags) != 0L) {
            this.mboundView1.setOnClickListener(this.mCallback5);
        }

    }

    /**
     * Only one callback exists, so sourceId is not checked. With no presenter the click does
     * nothing.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        MainPresenter presenter = this.mPresenter;
        // The presenter is read once into a local, so the check and the call use the same object.
        boolean presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onMapCheckInClick();
        }
    }

    @NonNull
    public static FragmentMapBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from fragment_map.
        if (!"layout/fragment_map_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentMapBinding(bindingComponent, view);
        }
    }

    static {
        // Runs at class initialisation after sViewsWithIds is created above, so the entry exists
        // before any constructor maps bindings.
        sViewsWithIds.put(R.id.map, 2);
    }
}
