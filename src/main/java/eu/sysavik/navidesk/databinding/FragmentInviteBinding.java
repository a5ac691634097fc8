/*
 * Binds the fragment_invite layout to a MainPresenter, a DeskSearchConstraints and a
 * BaseListAdapter. Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later reads and clears those bits. On a full pass it attaches both button click
 * listeners, and when the adapter bit or the full bit is set it hands the adapter to the
 * RecyclerView. Clicks reach _internalCallbackOnClick with a source id and go to whichever
 * constraints or presenter object is held at that moment.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.adapter.BaseListAdapter;
import eu.sysavik.navidesk.model.entity.DeskSearchConstraints;
import eu.sysavik.navidesk.presenter.MainPresenter;
import eu.sysavik.navidesk.tools.DataBindingAdapters;

public class FragmentInviteBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Tv1, 4);
    }

    @NonNull
    public final TextView Tv1;
    @NonNull
    public final Button btn1;
    @NonNull
    public final Button button4;
    @NonNull
    public final RecyclerView recyclerView;
    @Nullable
    private BaseListAdapter mAdapter;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener mCallback7;
    @Nullable
    private final View.OnClickListener mCallback6;
    /**
     * The presenter and the constraints are read only when a button is clicked, never in
     * executeBindings, so changing them needs no view update.
     */
    @Nullable
    private MainPresenter mPresenter;
    @Nullable
    private DeskSearchConstraints mDeskSearchConstraints;
    /**
     * Starting at -1 makes hasPendingBindings report true even before the constructor's
     * invalidateAll runs. It is only touched under the lock on this.
     */
    private long mDirtyFlags = -1L;

    public FragmentInviteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a five-slot array from the view tree. The bound views take slots 0 to 3, and Tv1
        // takes slot 4 through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.Tv1 = (TextView) bindings[4];
        this.btn1 = (Button) bindings[2];
        // Clears the tag on each bound view once it is mapped. Tv1 is found by id, so it gets no
        // setTag call.
        this.btn1.setTag(null);
        this.button4 = (Button) bindings[3];
        this.button4.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 2);
        mCallback6 = new OnClickListener(this, 1);
        // Marks everything dirty so that the first executeBindings attaches the listeners and the
        // adapter.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 instead of OR-ing drops any single-variable bits. That loses nothing,
            // because both the 0x8 check and the 0xc check in executeBindings pass with 8 alone.
            mDirtyFlags = 8;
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
        if (BR.presenter == variableId) {
            setPresenter((MainPresenter) variable);
        } else if (BR.deskSearchConstraints == variableId) {
            setDeskSearchConstraints((DeskSearchConstraints) variable);
        } else if (BR.adapter == variableId) {
            setAdapter((BaseListAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter presenter) {
        // The field is written before the flag, so the pass that sees bit 0x1 reads the new
        // presenter. No branch in executeBindings tests that bit, so the flag only keeps
        // hasPendingBindings true until the next pass.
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

    public void setDeskSearchConstraints(@Nullable DeskSearchConstraints deskSearchConstraints) {
        this.mDeskSearchConstraints = deskSearchConstraints;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.deskSearchConstraints);
        super.requestRebind();
    }

    @Nullable
    public DeskSearchConstraints getDeskSearchConstraints() {
        return mDeskSearchConstraints;
    }

    public void setAdapter(@Nullable BaseListAdapter adapter) {
        this.mAdapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Nullable
    public BaseListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together under the lock. A setter called while bindings
        // run therefore sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainPresenter presenter = mPresenter;
        DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
        BaseListAdapter adapter = mAdapter;

        // Only a full invalidate attaches the click listeners. The listeners read the variables
        // when clicked, so later setter calls need not reattach them.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btn1.setOnClickListener(mCallback6);
            this.button4.setOnClickListener(mCallback7);
        }
        // 0xc means the adapter bit or the full bit. For example, setAdapter on a bound view
        // leaves the flags at 0x4: 0x4 & 0x8 is 0, so the listeners stay as they are, while 0x4 &
        // 0xc is 4, so the new adapter, even null, goes to setVerticalAdapter. setPresenter alone
        // gives 0x1, and neither branch runs.
        if ((dirtyFlags & 0xcL) != 0) {
            DataBindingAdapters.setVerticalAdapter(this.recyclerView, adapter);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // deskSearchConstraints
        DeskSearchConstraints deskSearchConstraints = mDeskSearchConstraints;
        // presenter
        MainPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull1 = false;
        // deskSearchConstraints != null
        boolean deskSearchConstraintsJavaLangObjectNull = false;


        // These are checked at click time, so a click before the matching setter, or after it was
        // set to null, does nothing.
        deskSearchConstraintsJavaLangObjectNull = (deskSearchConstraints) != (null);
        presenterJavaLangObjectNull1 = (presenter) != (null);

        // A sourceId other than 1 or 2 matches no case and does nothing.
        switch (sourceId) {
            case 1: {
                // btn1: add an attendee
                if (deskSearchConstraintsJavaLangObjectNull) {
                    deskSearchConstraints.addAttendee();
                }
                break;
            }
            case 2: {
                // button4: finish inviting
                if (presenterJavaLangObjectNull1) {
                    presenter.onDoneInviteClick();
                }
                break;
            }
        }
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentInviteBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_invite, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is not attached anywhere. It then goes through bind
        // for the tag check.
        return bind(inflater.inflate(R.layout.fragment_invite, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentInviteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentInviteBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or one without this tag, is rejected with a
        // RuntimeException that names the tag it had.
        if (!"layout/fragment_invite_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentInviteBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): deskSearchConstraints
        flag 2 (0x4L): adapter
        flag 3 (0x8L): null
    flag mapping end*/
}
