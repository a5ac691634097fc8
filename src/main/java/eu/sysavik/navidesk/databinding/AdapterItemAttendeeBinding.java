/*
 * Binds one attendee row layout, with a label showing the attendee id and an EditText holding the
 * email, to an Attendee. Setting an item or calling invalidateAll sets bits in mDirtyFlags and
 * requests a rebind, and executeBindings later reads and clears those bits to decide which views
 * to refresh. The item's isValid() ObservableBoolean is registered as observed slot 0, so when it
 * changes onFieldChange marks the colour dirty and the email text turns to the normal or error
 * colour. Edits typed into the EditText flow back into the item through setEmail.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.entity.Attendee;
import eu.sysavik.navidesk.presenter.MainPresenter;

public class AdapterItemAttendeeBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView29;
    @NonNull
    private final ConstraintLayout constraintLayout;
    @NonNull
    private final EditText mboundView2;
    /**
     * Two-way half of the email binding: on each text change it copies the EditText's current
     * string into the bound item, and with no item bound the typed text is simply dropped.
     */
    private InverseBindingListener mboundView2androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mItem.email
            //         is mItem.setEmail((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
            Attendee mItem = AdapterItemAttendeeBinding.this.mItem;
            // mItem != null
            boolean mItemJavaLangObjectNull = false;

            mItemJavaLangObjectNull = (mItem) != (null);
            if (mItemJavaLangObjectNull) {
                mItem.setEmail(callbackArg_0);
            }
        }
    };
    /**
     * Bits: 0x1 isValid flag changed, 0x2 new item set, 0x8 full refresh. Starting at -1 (all
     * bits) and then being overwritten with 0x8 by invalidateAll in the constructor makes the
     * first pass bind everything.
     */
    private long mDirtyFlags = -1L;

    public AdapterItemAttendeeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves one observable slot, the one later used by updateRegistration(0, ...) for
        // item.isValid().
        super(bindingComponent, root, 1);
        // The layout holds three bound views: index 0 is the root, 1 the id label, 2 the email
        // field; there are no includes and no extra id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.constraintLayout = (ConstraintLayout) bindings[0];
        // Clears the tags that were used to locate the bound views so they do not stay on the
        // views.
        this.constraintLayout.setTag(null);
        this.mboundView2 = (EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.textView29 = (TextView) bindings[1];
        this.textView29.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites, rather than ORs, the flags, so a full refresh supersedes whatever was
            // pending.
            mDirtyFlags = 0x8L;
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
        boolean variableSet = true;
        // Returns false for any id other than item or presenter so the caller knows the variable
        // belongs to no binding here.
        if (BR.item == variableId) {
            setItem((Attendee) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((MainPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable Attendee Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Marks only the item bit, so the next pass refreshes the texts and the colour and
        // re-registers the isValid observable of the new item.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Nullable
    public Attendee getItem() {
        return mItem;
    }

    /**
     * Stores the presenter without setting a flag or requesting a rebind, since no view in
     * executeBindings reads it.
     */
    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
    }

    @Nullable
    public MainPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemIsValid((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemIsValid(ObservableBoolean ItemIsValid, int fieldId) {
        // Any fieldId other than BR._all is ignored and reports no change.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset under the lock: changes arriving while bindings run set fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean ItemIsValid = null;
        String itemEmail = null;
        int ItemIsValidGetColorColorTextColorColorErrorTextColor = 0;
        int itemIdInt1 = 0;
        String stringAttendeeItemId = null;
        Attendee item = mItem;
        boolean ItemIsValidGet = false;

        // 0xb is any of isValid (0x1), item (0x2) or full refresh (0x8); all of them can change
        // the text colour.
        if ((dirtyFlags & 0xbL) != 0) {
            if ((dirtyFlags & 0xaL) != 0) {
                // With a null item the id stays 0, so the label is still formatted with
                // attendee_id and the number 0, while the email text stays null.
                if (item != null) {
                    // read mItem.email
                    itemEmail = item.getEmail();
                    // read mItem.id
                    itemIdInt1 = item.getId();
                }
                // read @string/attendee_id
                stringAttendeeItemId = textView29.getResources().getString(R.string.attendee_id, itemIdInt1);
            }
            if (item != null) {
                // read mItem.isValid()
                ItemIsValid = item.isValid();
            }
            // Moves the slot-0 listener onto the current item's isValid observable, or detaches it
            // when the item or the observable is null.
            updateRegistration(0, ItemIsValid);

            if (ItemIsValid != null) {
                // read mItem.isValid().get()
                ItemIsValidGet = ItemIsValid.get();
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (ItemIsValidGet) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read @color/textColor : @color/errorTextColor
            ItemIsValidGetColorColorTextColorColorErrorTextColor = ItemIsValidGet ? getColorFromResource(mboundView2, R.color.textColor) : getColorFromResource(mboundView2, R.color.errorTextColor);
        }
        // 0xa leaves out 0x1: when only isValid flips (flags 0x1), the email text is not
        // rewritten, so text the user is typing is not reset, and only the colour is updated.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, itemEmail);
            TextViewBindingAdapter.setText(this.textView29, stringAttendeeItemId);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.mboundView2.setTextColor(ItemIsValidGetColorColorTextColorColorErrorTextColor);
        }
        // Only a full refresh (0x8) attaches the inverse listener, which in practice happens on
        // the pass that follows construction.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView2, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mboundView2androidTextAttrChanged);
        }
    }
    @Nullable
    private Attendee mItem;
    @Nullable
    private MainPresenter mPresenter;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public static AdapterItemAttendeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterItemAttendeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AdapterItemAttendeeBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_item_attendee, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterItemAttendeeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterItemAttendeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then wrapped by bind, which checks the root
        // tag.
        return bind(inflater.inflate(R.layout.adapter_item_attendee, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterItemAttendeeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterItemAttendeeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's root tag is rejected with a RuntimeException
        // instead of being cast to the wrong structure.
        if (!"layout/adapter_item_attendee_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterItemAttendeeBinding(bindingComponent, view);
    }
}
