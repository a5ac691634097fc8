/*
 * Binds the check-out success screen. It inflates or wraps a layout, collects the layout's views
 * into fields and fills three text views from a CheckoutData value, and it carries an included
 * background layout along as a child binding. Setting checkoutData raises bit 2 of mDirtyFlags and
 * requests a rebind. executeBindings later reads the flags, formats the cost, energy-saved and
 * worked-time strings from resources, and pushes them into the views. Bit 4 means a full refresh,
 * which invalidateAll raises during construction, so the first pass always fills the texts. The
 * presenter is stored for callers, but nothing here binds it to a view.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.entity.CheckoutData;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.tools.TextFormatter;

public class FragmentCheckOutSuccessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    public final TextView textView11;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView22;
    public final TextView textView23;
    public final TextView textView25;
    @Nullable
    private final BackgroundPictureBinding mboundView4;
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private CheckoutData mCheckoutData;
    @Nullable
    private MainPresenter mPresenter;
    /**
     * Bit set of pending work: 2 means checkoutData changed and 4 means a full refresh.
     * executeBindings reads and clears it while holding this object's lock.
     */
    private long mDirtyFlags;

    public FragmentCheckOutSuccessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // mapBindings fills an 8-slot array. Slot 0 is the root, slots 1–3 are the text views with
        // bound text, slot 4 is the included background binding, and slots 5–7 are views found
        // only by id through sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView4 = (BackgroundPictureBinding) bindings[4];
        // Registers the included binding as a child, so its own pending work is run and reported
        // together with this one.
        this.setContainedBinding(this.mboundView4);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Views reached through binding tags have those tags cleared once they are mapped, so
        // setTag is free for other code.
        this.mboundView0.setTag(null);
        this.textView11 = (TextView) bindings[5];
        this.textView12 = (TextView) bindings[6];
        this.textView13 = (TextView) bindings[1];
        this.textView13.setTag(null);
        this.textView22 = (TextView) bindings[2];
        this.textView22.setTag(null);
        this.textView23 = (TextView) bindings[3];
        this.textView23.setTag(null);
        this.textView25 = (TextView) bindings[7];
        this.setRootTag(root);
        // Replaces the -1 set above with the full-refresh bit and schedules the first binding
        // pass.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }

        // The included layout is invalidated too, so a full refresh also rebinds the background.
        this.mboundView4.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included background counts as pending work for the whole screen.
        return this.mboundView4.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            this.setPresenter((MainPresenter) variable);
        } else if (BR.checkoutData == variableId) {
            this.setCheckoutData((CheckoutData) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Only stores the presenter; it raises no dirty bit and requests no rebind.
     */
    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
    }

    @Nullable
    public MainPresenter getPresenter() {
        return this.mPresenter;
    }

    public void setCheckoutData(@Nullable CheckoutData CheckoutData) {
        // notifyPropertyChanged tells observers of this binding about the change. requestRebind
        // schedules executeBindings instead of running it at once.
        this.mCheckoutData = CheckoutData;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.checkoutData);
        super.requestRebind();
    }

    @Nullable
    public CheckoutData getCheckoutData() {
        return this.mCheckoutData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes a snapshot of the flags and clears them under the lock. A setter that runs
        // meanwhile raises bits for the next pass instead of having them lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        float estimatedCost = 0.0F;
        String todayWorkedText = null;
        float estimatedEnergySaved = 0.0F;
        String energySavedText = null;
        String estimatedCostText = null;
        CheckoutData checkoutData = this.mCheckoutData;
        int time = 0;
        // Mask 6 matches either a new checkoutData (2) or a full refresh (4). Example: after
        // setCheckoutData alone the flags are 2, and 6 & 2 = 2, so the texts are rebuilt.
        if ((6L & dirtyFlags) != 0L) {
            // With a null checkoutData the zero defaults are formatted, so the views show zero
            // cost, zero energy and zero time instead of keeping their old text.
            if (checkoutData != null) {
                estimatedCost = checkoutData.getEstimatedCost();
                estimatedEnergySaved = checkoutData.getEstimatedEnergySaved();
                time = checkoutData.getTime();
            }

            estimatedCostText = this.textView23.getResources().getString(R.string.estimated_cost, estimatedCost);
            energySavedText = this.textView22.getResources().getString(R.string.estimated_energy_saved, estimatedEnergySaved);
            // time is a count of quarters. TextFormatter turns it into the text that is inserted
            // into the today_you_worked string.
            String timeText = TextFormatter.getTimeFromQuarters(time);
            todayWorkedText = this.textView13.getResources().getString(R.string.today_you_worked, timeText);
        }

        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.textView13, todayWorkedText);
            TextViewBindingAdapter.setText(this.textView22, energySavedText);
            TextViewBindingAdapter.setText(this.textView23, estimatedCostText);
        }

        // Runs the included background binding's pending work as part of this pass.
        this.executeBindingsOn(this.mboundView4);
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentCheckOutSuccessBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_check_out_success, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_check_out_success, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckOutSuccessBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag records which layout the view came from. Any other view is rejected with a
        // RuntimeException before any field is cast.
        if (!"layout/fragment_check_out_success_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentCheckOutSuccessBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Declares that the root (index 0) includes background_picture, whose binding is placed in
        // slot 4.
        sIncludes.setIncludes(0, new String[]{"background_picture"}, new int[]{4}, new int[]{R.layout.background_picture});
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no bound expressions go into slots 5–7.
        sViewsWithIds.put(R.id.textView11, 5);
        sViewsWithIds.put(R.id.textView12, 6);
        sViewsWithIds.put(R.id.textView25, 7);
    }
}
