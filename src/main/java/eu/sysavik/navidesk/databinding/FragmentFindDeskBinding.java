/*
 * Binds the find-desk layout to three variables (a user name, a presenter and a desk search
 * constraints object) and turns their values into view state and click actions. Setters and
 * observable callbacks record what changed as bits in mDirtyFlags and request a rebind;
 * executeBindings later takes and clears those bits and refreshes only the views that depend on
 * them. Three ObservableInt fields of the constraints object (work time quarters, group size and
 * type) are watched in local observable slots 0 to 2, so a change to any of them updates the views
 * without the variable being set again. Eleven click listeners carry fixed numeric ids into
 * _internalCallbackOnClick, which either edits the constraints object or calls the presenter.
 * Instances come from the static inflate and bind factories, which all end in the constructor.
 */
package eu.sysavik.navidesk.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;

/**
 * Implements the click Listener interface so each OnClickListener built in the constructor can
 * hand its id back to _internalCallbackOnClick on this same object.
 */
public class FragmentFindDeskBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound, so this stays null and is passed to mapBindings as such.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that are found by resource id rather than by a binding tag, each mapped to the slot it
     * fills in the bindings array; this is why textView16, textView18 and textView20 read slots 16
     * to 18 and have no tag cleared in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView16, 16);
        sViewsWithIds.put(R.id.textView18, 17);
        sViewsWithIds.put(R.id.textView20, 18);
    }
    // views
    @NonNull
    public final android.widget.Button button7;
    @NonNull
    public final android.widget.Button button8;
    @NonNull
    public final android.widget.Button button9;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.ImageView imageView2;
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    /**
     * The root layout and five buttons kept private; as executeBindings and the click ids show,
     * mboundView8 to mboundView12 are the group size buttons for sizes 1 to 5 in that order.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView10;
    @NonNull
    private final android.widget.Button mboundView11;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final android.widget.Button mboundView8;
    @NonNull
    private final android.widget.Button mboundView9;
    @NonNull
    public final android.widget.TextView textView16;
    /**
     * Shows the welcome text, rebuilt from the user name under mask 0x48.
     */
    @NonNull
    public final android.widget.TextView textView17;
    @NonNull
    public final android.widget.TextView textView18;
    @NonNull
    public final android.widget.TextView textView19;
    @NonNull
    public final android.widget.TextView textView20;
    /**
     * Clickable text that calls the presenter's invite action; it shares one visibility with
     * linearLayout and textView19, which is VISIBLE only when the type is 2.
     */
    @NonNull
    public final android.widget.TextView textView21;
    /**
     * Shows the work time text from TextFormatter, refreshed under mask 0x61.
     */
    @NonNull
    public final android.widget.TextView textView24;
    // variables
    @Nullable
    private eu.sysavik.navidesk.presenter.MainPresenter mPresenter;
    /**
     * Source of the three watched observables; replacing it sets flag 0x20, which re-reads all
     * three fields and moves their registrations to the new object's observables.
     */
    @Nullable
    private eu.sysavik.navidesk.model.entity.DeskSearchConstraints mDeskSearchConstraints;
    @Nullable
    private java.lang.String mUserName;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    /**
     * Each listener's field name suffix and its id differ, e.g. mCallback25 carries id 10 and
     * mCallback16 carries id 1, so trace a click by the id passed in the constructor, not by the
     * field name.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public FragmentFindDeskBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of local observable slots, matching updateRegistration slots 0 to 2
        // and the three cases in onFieldChange; watching another observable would require raising
        // it.
        super(bindingComponent, root, 3);
        // Walks the view tree once and fills a 19-slot array, indices 0 to 18, with views found by
        // binding tag or by the ids in sViewsWithIds; each cast below must match the view type at
        // its index or the constructor throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.button7 = (android.widget.Button) bindings[2];
        // Clearing the tag after lookup removes the binding marker from the view; the id-located
        // views below have no such marker and skip this step.
        this.button7.setTag(null);
        this.button8 = (android.widget.Button) bindings[4];
        this.button8.setTag(null);
        this.button9 = (android.widget.Button) bindings[5];
        this.button9.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[13];
        this.imageView.setTag(null);
        this.imageView2 = (android.widget.ImageView) bindings[14];
        this.imageView2.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[7];
        this.linearLayout.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.Button) bindings[9];
        this.mboundView9.setTag(null);
        this.textView16 = (android.widget.TextView) bindings[16];
        this.textView17 = (android.widget.TextView) bindings[1];
        this.textView17.setTag(null);
        this.textView18 = (android.widget.TextView) bindings[17];
        this.textView19 = (android.widget.TextView) bindings[3];
        this.textView19.setTag(null);
        this.textView20 = (android.widget.TextView) bindings[18];
        this.textView21 = (android.widget.TextView) bindings[6];
        this.textView21.setTag(null);
        this.textView24 = (android.widget.TextView) bindings[15];
        this.textView24.setTag(null);
        // Stores this binding on the root view's tag, done after all views are assigned so the
        // root only points at a fully built binding.
        setRootTag(root);
        // listeners
        mCallback16 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Ids run from 1 to 11 and select the case in _internalCallbackOnClick; the listeners
        // exist from here on but are only attached to views when executeBindings sees the 0x40
        // flag.
        mCallback25 = new android.databinding.generated.callback.OnClickListener(this, 10);
        mCallback26 = new android.databinding.generated.callback.OnClickListener(this, 11);
        mCallback23 = new android.databinding.generated.callback.OnClickListener(this, 8);
        mCallback24 = new android.databinding.generated.callback.OnClickListener(this, 9);
        mCallback21 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback20 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback19 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback17 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback18 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // mDirtyFlags starts as all ones from its field initializer, which runs before this body;
        // invalidateAll replaces that with 0x40 alone and schedules the first full bind.
        invalidateAll();
    }

    /**
     * Forces every view to be recomputed on the next pass, including the listener attachment that
     * runs only under 0x40.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x40 alone is enough: each mask executeBindings
                // tests (0x40, 0x48, 0x61, 0x62, 0x64 and 0x67) contains it, so any bits already
                // set add nothing.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so several changes made before the
        // next pass are merged into one refresh.
        requestRebind();
    }

    /**
     * Reports true for any set bit, including the presenter bit 0x10 on its own, even though
     * executeBindings changes no view for that bit alone.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id; an unknown id changes nothing and returns false, while a value
        // of the wrong type for a known id throws ClassCastException from the cast.
        boolean variableSet = true;
        if (BR.userName == variableId) {
            setUserName((java.lang.String) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((eu.sysavik.navidesk.presenter.MainPresenter) variable);
        }
        else if (BR.deskSearchConstraints == variableId) {
            setDeskSearchConstraints((eu.sysavik.navidesk.model.entity.DeskSearchConstraints) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 0x8, which feeds only the welcome text through mask 0x48; notifyPropertyChanged
     * informs observers of this binding, apart from the view refresh requested next.
     */
    public void setUserName(@Nullable java.lang.String UserName) {
        this.mUserName = UserName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.userName);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getUserName() {
        return mUserName;
    }
    /**
     * Flag 0x10 belongs to none of the masks in executeBindings, so no view changes here; the
     * presenter is read only when a click arrives, so a new value takes effect on the next click.
     */
    public void setPresenter(@Nullable eu.sysavik.navidesk.presenter.MainPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public eu.sysavik.navidesk.presenter.MainPresenter getPresenter() {
        return mPresenter;
    }
    /**
     * Flag 0x20 is part of masks 0x61, 0x62 and 0x64, so a new object or null refreshes the time
     * text, group buttons and type views and moves all three observable registrations; with null
     * all three values read as 0.
     */
    public void setDeskSearchConstraints(@Nullable eu.sysavik.navidesk.model.entity.DeskSearchConstraints DeskSearchConstraints) {
        this.mDeskSearchConstraints = DeskSearchConstraints;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.deskSearchConstraints);
        super.requestRebind();
    }
    @Nullable
    public eu.sysavik.navidesk.model.entity.DeskSearchConstraints getDeskSearchConstraints() {
        return mDeskSearchConstraints;
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings: 0 for work time
     * quarters, 1 for group size, 2 for type; any other slot returns false and marks nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDeskSearchConstraintsWorkTimeQuarters((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeDeskSearchConstraintsGroupSize((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeDeskSearchConstraintsType((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeskSearchConstraintsWorkTimeQuarters(android.databinding.ObservableInt DeskSearchConstraintsWorkTimeQuarters, int fieldId) {
        // Only a whole-object notification (BR._all), which an ObservableInt sends when its value
        // is set, marks flag 0x1; any other fieldId returns false and no rebind follows from this
        // change.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for slot 1; flag 0x2 restyles only the five group size buttons through mask 0x62.
     */
    private boolean onChangeDeskSearchConstraintsGroupSize(android.databinding.ObservableInt DeskSearchConstraintsGroupSize, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for slot 2; flag 0x4 refreshes the two type buttons and the three views tied to
     * type 2 through mask 0x64.
     */
    private boolean onChangeDeskSearchConstraintsType(android.databinding.ObservableInt DeskSearchConstraintsType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock means a setter or observable that fires
        // during this pass sets fresh bits for the next pass instead of having them wiped when
        // this one ends.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals once, so every branch below works from the same values even
        // if a setter replaces a field partway through the pass.
        java.lang.String userName = mUserName;
        eu.sysavik.navidesk.presenter.MainPresenter presenter = mPresenter;
        eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
        java.lang.String textViewResourcesGetStringR_stringWelcomeDr = null;
        java.lang.String deskSearchConstraintsWorkTimeQuartersStringTextFormatterGetTimeFromQuarters = null;
        android.databinding.ObservableInt deskSearchConstraintsWorkTimeQuarters = null;
        android.databinding.ObservableInt deskSearchConstraintsGroupSize = null;
        android.databinding.ObservableInt deskSearchConstraintsType = null;
        // A missing constraints object or observable leaves these ints at 0, which matches none of
        // the group sizes 1 to 5 and neither type 1 nor 2, so every button reads as inactive.
        int deskSearchConstraintsWorkTimeQuartersInt0 = 0;
        int deskSearchConstraintsGroupSizeGet = 0;
        int deskSearchConstraintsTypeGet = 0;
        android.graphics.drawable.Drawable mboundView8Background = null;
        android.graphics.drawable.Drawable mboundView9Background = null;
        android.graphics.drawable.Drawable mboundView10Background = null;
        android.graphics.drawable.Drawable mboundView11Background = null;
        android.graphics.drawable.Drawable mboundView12Background = null;
        int mboundView8TextColor = 0;
        int mboundView9TextColor = 0;
        int mboundView10TextColor = 0;
        int mboundView11TextColor = 0;
        int mboundView12TextColor = 0;
        android.graphics.drawable.Drawable button8Background = null;
        android.graphics.drawable.Drawable button9Background = null;
        int button8TextColor = 0;
        int button9TextColor = 0;
        int meetingRoomVisibility = 0;

        // Mask 0x48 is invalidateAll (0x40) plus userName (0x8); the string resource is formatted
        // with the current user name as its argument.
        if ((dirtyFlags & 0x48L) != 0) {

                // read welcome_back, user_name
                textViewResourcesGetStringR_stringWelcomeDr = textView17.getResources().getString(R.string.welcome_back, userName);
        }
        // 0x67 is the union of 0x40, 0x20, 0x4, 0x2 and 0x1, i.e. every flag that can affect a
        // constraint-derived view; each inner mask adds one field bit to 0x60.
        if ((dirtyFlags & 0x67L) != 0) {

            // 0x61 is 0x40 | 0x20 | 0x1: a full rebind, a new constraints object or a change of
            // workTimeQuarters.
            if ((dirtyFlags & 0x61L) != 0) {
                    // read (desk_search_constraints != null) ? desk_search_constraints.workTimeQuarters : null
                    deskSearchConstraintsWorkTimeQuarters = (deskSearchConstraints != null) ? deskSearchConstraints.workTimeQuarters : null;

                    // Moves slot 0's listener to the current observable, and passing null drops
                    // the old one, so an object that was replaced no longer triggers rebinds; when
                    // there is no observable the int stays 0 and
                    // TextFormatter.getTimeFromQuarters(0) still supplies textView24's text.
                    updateRegistration(0, deskSearchConstraintsWorkTimeQuarters);

                    // read desk_search_constraints.workTimeQuarters.get()
                    if (deskSearchConstraintsWorkTimeQuarters != null) {
                        deskSearchConstraintsWorkTimeQuartersInt0 = deskSearchConstraintsWorkTimeQuarters.get();
                    }
                    // read TextFormatter.getTimeFromQuarters(desk_search_constraints.workTimeQuarters.get())
                    deskSearchConstraintsWorkTimeQuartersStringTextFormatterGetTimeFromQuarters = eu.sysavik.navidesk.tools.TextFormatter.getTimeFromQuarters(deskSearchConstraintsWorkTimeQuartersInt0);
            }
            // 0x62 is 0x40 | 0x20 | 0x2, for a full rebind, a new constraints object or a change
            // of groupSize.
            if ((dirtyFlags & 0x62L) != 0) {

                    // read (desk_search_constraints != null) ? desk_search_constraints.groupSize : null
                    deskSearchConstraintsGroupSize = (deskSearchConstraints != null) ? deskSearchConstraints.groupSize : null;

                    // Slot 1 follows the same registration rule as slot 0, here for the group size
                    // observable.
                    updateRegistration(1, deskSearchConstraintsGroupSize);

                    // read desk_search_constraints.groupSize.get()
                    if (deskSearchConstraintsGroupSize != null) {
                        deskSearchConstraintsGroupSizeGet = deskSearchConstraintsGroupSize.get();
                    }
                    // read desk_search_constraints.groupSize.get() == 5
                    boolean deskSearchConstraintsGroupSize5 = (deskSearchConstraintsGroupSizeGet) == (5);
                    // read desk_search_constraints.groupSize.get() == 4
                    boolean deskSearchConstraintsGroupSize4 = (deskSearchConstraintsGroupSizeGet) == (4);
                    // read desk_search_constraints.groupSize.get() == 3
                    boolean deskSearchConstraintsGroupSize3 = (deskSearchConstraintsGroupSizeGet) == (3);
                    // read desk_search_constraints.groupSize.get() == 2
                    boolean deskSearchConstraintsGroupSize2 = (deskSearchConstraintsGroupSizeGet) == (2);
                    // read desk_search_constraints.groupSize.get() == 1
                    boolean deskSearchConstraintsGroupSize1 = (deskSearchConstraintsGroupSizeGet) == (1);
                // At most one of the five equality tests can hold, so at most one of mboundView8
                // to mboundView12 gets the active border and accent text color below; e.g. a group
                // size of 3 selects only mboundView10, while 0 or 6 selects none and all five stay
                // inactive.
                if((dirtyFlags & 0x62L) != 0) {
                    if(deskSearchConstraintsGroupSize5) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(deskSearchConstraintsGroupSize4) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(deskSearchConstraintsGroupSize3) {
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(deskSearchConstraintsGroupSize2) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x800000000L;
                    }
                }
                if((dirtyFlags & 0x62L) != 0) {
                    if(deskSearchConstraintsGroupSize1) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200000L;
                    }
                }

                // read desk_search_constraints.groupSize.get() == 5 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                mboundView12Background = deskSearchConstraintsGroupSize5 ? getDrawableFromResource(mboundView12, R.drawable.button_bg_border) : getDrawableFromResource(mboundView12, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.groupSize.get() == 5 ? @color/colorAccent : @color/textColor
                mboundView12TextColor = deskSearchConstraintsGroupSize5 ? getColorFromResource(mboundView12, R.color.colorAccent) : getColorFromResource(mboundView12, R.color.textColor);
                // read desk_search_constraints.groupSize.get() == 4 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                mboundView11Background = deskSearchConstraintsGroupSize4 ? getDrawableFromResource(mboundView11, R.drawable.button_bg_border) : getDrawableFromResource(mboundView11, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.groupSize.get() == 4 ? @color/colorAccent : @color/textColor
                mboundView11TextColor = deskSearchConstraintsGroupSize4 ? getColorFromResource(mboundView11, R.color.colorAccent) : getColorFromResource(mboundView11, R.color.textColor);
                // read desk_search_constraints.groupSize.get() == 3 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                mboundView10Background = deskSearchConstraintsGroupSize3 ? getDrawableFromResource(mboundView10, R.drawable.button_bg_border) : getDrawableFromResource(mboundView10, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.groupSize.get() == 3 ? @color/colorAccent : @color/textColor
                mboundView10TextColor = deskSearchConstraintsGroupSize3 ? getColorFromResource(mboundView10, R.color.colorAccent) : getColorFromResource(mboundView10, R.color.textColor);
                // read desk_search_constraints.groupSize.get() == 2 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                mboundView9Background = deskSearchConstraintsGroupSize2 ? getDrawableFromResource(mboundView9, R.drawable.button_bg_border) : getDrawableFromResource(mboundView9, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.groupSize.get() == 2 ? @color/colorAccent : @color/textColor
                mboundView9TextColor = deskSearchConstraintsGroupSize2 ? getColorFromResource(mboundView9, R.color.colorAccent) : getColorFromResource(mboundView9, R.color.textColor);
                // read desk_search_constraints.groupSize.get() == 1 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                mboundView8Background = deskSearchConstraintsGroupSize1 ? getDrawableFromResource(mboundView8, R.drawable.button_bg_border) : getDrawableFromResource(mboundView8, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.groupSize.get() == 1 ? @color/colorAccent : @color/textColor
                mboundView8TextColor = deskSearchConstraintsGroupSize1 ? getColorFromResource(mboundView8, R.color.colorAccent) : getColorFromResource(mboundView8, R.color.textColor);
            }
            // 0x64 is 0x40 | 0x20 | 0x4, for a full rebind, a new constraints object or a change
            // of type.
            if ((dirtyFlags & 0x64L) != 0) {

                    // read (desk_search_constraints != null) ? desk_search_constraints.type : null
                    deskSearchConstraintsType = (deskSearchConstraints != null) ? deskSearchConstraints.type : null;

                    // Slot 2 follows the same registration rule, here for the type observable.
                    updateRegistration(2, deskSearchConstraintsType);

                    // read desk_search_constraints.type.get()
                    if (deskSearchConstraintsType != null) {
                        deskSearchConstraintsTypeGet = deskSearchConstraintsType.get();
                    }
                    // read desk_search_constraints.type.get() == 1 (public area)
                    boolean deskSearchConstraintsTypePublicArea = (deskSearchConstraintsTypeGet) == (1);
                    // read desk_search_constraints.type.get() == 2 (meeting room)
                    boolean deskSearchConstraintsTypeMeetingRoom = (deskSearchConstraintsTypeGet) == (2);
                // Type 1 makes button8 active and type 2 makes button9 active and sets
                // meetingRoomVisibility to VISIBLE; any other value, including the 0 read from a
                // missing source, leaves both buttons inactive and the meeting views INVISIBLE,
                // which still keeps their space in the layout.
                if((dirtyFlags & 0x64L) != 0) {
                    if(deskSearchConstraintsTypePublicArea) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000000L;
                    }
                }
                if((dirtyFlags & 0x64L) != 0) {
                    if(deskSearchConstraintsTypeMeetingRoom) {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x8000000L;
                    }
                }

                // read desk_search_constraints.type.get() == 1 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                button8Background = deskSearchConstraintsTypePublicArea ? getDrawableFromResource(button8, R.drawable.button_bg_border) : getDrawableFromResource(button8, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.type.get() == 1 ? @color/colorAccent : @color/textColor
                button8TextColor = deskSearchConstraintsTypePublicArea ? getColorFromResource(button8, R.color.colorAccent) : getColorFromResource(button8, R.color.textColor);
                // read desk_search_constraints.type.get() == 2 ? View.VISIBLE : View.INVISIBLE
                meetingRoomVisibility = deskSearchConstraintsTypeMeetingRoom ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
                // read desk_search_constraints.type.get() == 2 ? @drawable/button_bg_border : @drawable/button_bg_border_inactive
                button9Background = deskSearchConstraintsTypeMeetingRoom ? getDrawableFromResource(button9, R.drawable.button_bg_border) : getDrawableFromResource(button9, R.drawable.button_bg_border_inactive);
                // read desk_search_constraints.type.get() == 2 ? @color/colorAccent : @color/textColor
                button9TextColor = deskSearchConstraintsTypeMeetingRoom ? getColorFromResource(button9, R.color.colorAccent) : getColorFromResource(button9, R.color.textColor);
            }
        }
        // The listeners are final and created once, so they are attached only on a full bind under
        // 0x40 and not on every pass.
        if ((dirtyFlags & 0x40L) != 0) {

            this.button7.setOnClickListener(mCallback16);
            this.button8.setOnClickListener(mCallback17);
            this.button9.setOnClickListener(mCallback18);
            this.imageView.setOnClickListener(mCallback25);
            this.imageView2.setOnClickListener(mCallback26);
            this.mboundView10.setOnClickListener(mCallback22);
            this.mboundView11.setOnClickListener(mCallback23);
            this.mboundView12.setOnClickListener(mCallback24);
            this.mboundView8.setOnClickListener(mCallback20);
            this.mboundView9.setOnClickListener(mCallback21);
            this.textView21.setOnClickListener(mCallback19);
        }
        // Applies the type-derived values under the same mask that computed them, so the null and
        // 0 defaults are never written over views that did not change.
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.button8, button8Background);
            this.button8.setTextColor(button8TextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.button9, button9Background);
            this.button9.setTextColor(button9TextColor);
            // linearLayout, textView19 and textView21 share one visibility value, so the invite
            // text in textView21 appears only together with the other two when the type is 2.
            this.linearLayout.setVisibility(meetingRoomVisibility);
            this.textView19.setVisibility(meetingRoomVisibility);
            this.textView21.setVisibility(meetingRoomVisibility);
        }
        // Applies the group size styles computed under 0x62; each button receives its own
        // background and text color from the resource lookups made for that button.
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, mboundView10Background);
            this.mboundView10.setTextColor(mboundView10TextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView11, mboundView11Background);
            this.mboundView11.setTextColor(mboundView11TextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView12, mboundView12Background);
            this.mboundView12.setTextColor(mboundView12TextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, mboundView8Background);
            this.mboundView8.setTextColor(mboundView8TextColor);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView9, mboundView9Background);
            this.mboundView9.setTextColor(mboundView9TextColor);
        }
        // Writes the welcome text only when it was rebuilt under the same mask, leaving textView17
        // untouched on passes caused only by constraint changes.
        if ((dirtyFlags & 0x48L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView17, textViewResourcesGetStringR_stringWelcomeDr);
        }
        // Writes the formatted work time only under 0x61, so group size or type changes never redo
        // the text.
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView24, deskSearchConstraintsWorkTimeQuartersStringTextFormatterGetTimeFromQuarters);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id each listener got in the constructor: 1 find desk, 2 and 3 set the
        // type, 4 sends invites, 5 to 9 set group sizes 1 to 5, 10 and 11 step the work time; an
        // id outside 1 to 11 matches no case and does nothing.
        switch(sourceId) {
            // From button7: only the presenter is null-checked, so onFindMyDeskClick receives the
            // current constraints object even when that is null.
            case 1: {
                // localize variables for thread safety

                // presenter
                eu.sysavik.navidesk.presenter.MainPresenter presenter = mPresenter;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onFindMyDeskClick(deskSearchConstraints);
                }
                break;
            }
            // From button8: calls setPublicArea on the current constraints; the views change only
            // through the observables registered in executeBindings, not as a direct effect of
            // this click.
            case 2: {
                // localize variables for thread safety

                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setPublicArea();
                }
                break;
            }
            // From button9: calls setMeetingRoom on the current constraints, with the same null
            // guard as the type case above.
            case 3: {
                // localize variables for thread safety

                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setMeetingRoom();
                }
                break;
            }
            // From textView21: like case 1, only the presenter is checked, and onSendInvitesClick
            // gets the constraints object as it is, possibly null.
            case 4: {
                // localize variables for thread safety

                // presenter
                eu.sysavik.navidesk.presenter.MainPresenter presenter = mPresenter;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onSendInvitesClick(deskSearchConstraints);
                }
                break;
            }
            // Cases 5 to 9 come from mboundView8 to mboundView12 and pass sizes 1 to 5, the same
            // values executeBindings compares to choose which of those buttons is shown as active.
            case 5: {
                // localize variables for thread safety

                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setGroupSize(1);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety

                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setGroupSize(2);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety

                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setGroupSize(3);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety

                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setGroupSize(4);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety

                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.setGroupSize(5);
                }
                break;
            }
            // From imageView: calls incrementWorkTimeQuarters; a change to the watched
            // workTimeQuarters observable reaches textView24 through slot 0 and flag 0x1.
            case 10: {
                // localize variables for thread safety

                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.incrementWorkTimeQuarters();
                }
                break;
            }
            // From imageView2: calls decrementWorkTimeQuarters, refreshed through the same slot 0
            // path as case 10.
            case 11: {
                // localize variables for thread safety

                // desk_search_constraints != null
                boolean desk_search_constraintsJavaLangObjectNull = false;
                // desk_search_constraints
                eu.sysavik.navidesk.model.entity.DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;

                desk_search_constraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
                if (desk_search_constraintsJavaLangObjectNull) {

                    deskSearchConstraints.decrementWorkTimeQuarters();
                }
                break;
            }
        }
    }

    /**
     * Inflates fragment_find_desk into the given parent using the default binding component.
     */
    @NonNull
    public static FragmentFindDeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil so the binding is created during inflation; the layout is
     * fixed to fragment_find_desk, so the cast to this type holds only for that resource.
     */
    @NonNull
    public static FragmentFindDeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentFindDeskBinding>inflate(inflater, R.layout.fragment_find_desk, root, attachToRoot, bindingComponent);
    }
    /**
     * Uses the default binding component and no parent.
     */
    @NonNull
    public static FragmentFindDeskBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then checks and wraps the root through bind;
     * with no parent, layout params the parent would supply are not applied to the root.
     */
    @NonNull
    public static FragmentFindDeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_find_desk, null, false), bindingComponent);
    }
    /**
     * Wraps an already inflated view using the default binding component.
     */
    @NonNull
    public static FragmentFindDeskBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFindDeskBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag records which layout the view came from; a view from any other layout
        // fails here with RuntimeException rather than with a ClassCastException inside the
        // constructor.
        if (!"layout/fragment_find_desk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFindDeskBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deskSearchConstraints.workTimeQuarters
        flag 1 (0x2L): deskSearchConstraints.groupSize
        flag 2 (0x4L): deskSearchConstraints.type
        flag 3 (0x8L): userName
        flag 4 (0x10L): presenter
        flag 5 (0x20L): deskSearchConstraints
        flag 6 (0x40L): invalidateAll
    flag mapping end*/
}
