/*
 * Binds the check-in screen: two text views show the bound Room's wifi name and password, a button
 * forwards clicks to the bound MainPresenter, and three included button_with_top_drawable bindings
 * get fixed icons and labels. Setters and invalidateAll set bits in mDirtyFlags and request a
 * rebind, and executeBindings reads and clears them, refreshing only the views whose inputs
 * changed. The three included bindings are registered as observed slots 0 to 2 and as contained
 * bindings, so invalidation, the pending check and execution all cascade into them. The button's
 * listener reads the presenter only when a click arrives.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import android.widget.TextView;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;
import eu.sysavik.navidesk.model.entity.Room;
import eu.sysavik.navidesk.presenter.MainPresenter;

public class FragmentCheckInBinding extends ViewDataBinding implements OnClickListener.Listener {
    @NonNull
    public final Button button3;
    @Nullable
    public final ButtonWithTopDrawableBinding imageView4;
    @Nullable
    public final ButtonWithTopDrawableBinding imageView5;
    @Nullable
    public final ButtonWithTopDrawableBinding imageView6;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView14;
    @NonNull
    public final TextView textView19;
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView textView6;
    @NonNull
    public final TextView textView7;
    @NonNull
    private final ConstraintLayout constraintLayout;
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView textView9;
    /**
     * Bits: 0x1, 0x2, 0x4 the included bindings imageView4/5/6 changed, 0x8 presenter set, 0x10
     * room set, 0x20 full refresh.
     */
    private long mDirtyFlags = -1L;

    public FragmentCheckInBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observable slots, one for each included binding (see onFieldChange).
        super(bindingComponent, root, 3);
        // Thirteen entries: 0 root, 1 button, 2 and 3 the wifi texts, 4 to 6 the includes, and 7
        // to 12 views that are only looked up by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.button3 = (Button) bindings[1];
        this.button3.setTag(null);
        this.imageView4 = (ButtonWithTopDrawableBinding) bindings[4];
        // Registers the include as a child so this binding's lifecycle calls reach it.
        setContainedBinding(this.imageView4);
        this.imageView5 = (ButtonWithTopDrawableBinding) bindings[5];
        setContainedBinding(this.imageView5);
        this.imageView6 = (ButtonWithTopDrawableBinding) bindings[6];
        setContainedBinding(this.imageView6);
        this.constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout.setTag(null);
        // Views reached only through sViewsWithIds carry no binding tag, so they are not cleared
        // like the bound views.
        this.textView10 = (TextView) bindings[10];
        this.textView14 = (TextView) bindings[11];
        this.textView19 = (TextView) bindings[12];
        this.textView5 = (TextView) bindings[7];
        this.textView6 = (TextView) bindings[8];
        this.textView7 = (TextView) bindings[9];
        this.textView8 = (TextView) bindings[2];
        this.textView8.setTag(null);
        this.textView9 = (TextView) bindings[3];
        this.textView9.setTag(null);
        setRootTag(root);
        // Source id 1 identifies this listener to _internalCallbackOnClick. It is created before
        // invalidateAll so the first pass has a listener to attach to button3.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        // Full invalidation also cascades into each include so their own views get rebound.
        imageView4.invalidateAll();
        imageView5.invalidateAll();
        imageView6.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if any include still has unexecuted bindings, even when this
        // binding's own flags are clear.
        if (imageView4.hasPendingBindings()) {
            return true;
        }
        if (imageView5.hasPendingBindings()) {
            return true;
        }
        if (imageView6.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((MainPresenter) variable);
        } else if (BR.room == variableId) {
            setRoom((Room) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable MainPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // No view update in executeBindings tests 0x8: the click handler reads mPresenter when
            // a click arrives, so a new presenter applies without rebinding.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public MainPresenter getPresenter() {
        return mPresenter;
    }

    public void setRoom(@Nullable Room Room) {
        this.mRoom = Room;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }

    @Nullable
    public Room getRoom() {
        return mRoom;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local slot ids map to the includes in the order they were registered: 0 imageView4, 1
        // imageView5, 2 imageView6.
        switch (localFieldId) {
            case 0:
                return onChangeImageView4((ButtonWithTopDrawableBinding) object, fieldId);
            case 1:
                return onChangeImageView5((ButtonWithTopDrawableBinding) object, fieldId);
            case 2:
                return onChangeImageView6((ButtonWithTopDrawableBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeImageView4(ButtonWithTopDrawableBinding ImageView4, int fieldId) {
        // The include bits 0x1, 0x2, 0x4 are recorded here, while its own views are refreshed by
        // executeBindingsOn at the end of each pass.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageView5(ButtonWithTopDrawableBinding ImageView5, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeImageView6(ButtonWithTopDrawableBinding ImageView6, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String roomWifiName = null;
        String roomWifiPass = null;
        Room room = mRoom;

        // 0x30 covers room set (0x10) or full refresh (0x20). For example, setRoom gives flags
        // 0x10, the two strings are read, and the wifi texts are set; with a null room both
        // strings stay null and are passed on as null.
        if ((dirtyFlags & 0x30L) != 0 && room != null) {
            // read room.wifiName
            roomWifiName = room.getWifiName();
            // read room.wifiPass
            roomWifiPass = room.getWifiPass();
        }
        // Only a full refresh sets the static parts: the click listener and the fixed icon and
        // label of each include.
        if ((dirtyFlags & 0x20L) != 0) {
            this.button3.setOnClickListener(mCallback1);
            imageView4.setImage(getDrawableFromResource(getRoot(), R.drawable.ic_local_cafe_black_24dp));
            imageView4.setText(getRoot().getResources().getString(R.string.coffee));
            imageView5.setImage(getDrawableFromResource(getRoot(), R.drawable.ic_local_dining_black_24dp));
            imageView5.setText(getRoot().getResources().getString(R.string.food));
            imageView6.setImage(getDrawableFromResource(getRoot(), R.drawable.ic_local_drink_black_24dp));
            imageView6.setText(getRoot().getResources().getString(R.string.cold_beverages));
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.textView8, roomWifiName);
            TextViewBindingAdapter.setText(this.textView9, roomWifiPass);
        }
        // Runs each include's pending bindings after its image and text were set above, so the
        // values applied in this pass show at once.
        executeBindingsOn(imageView4);
        executeBindingsOn(imageView5);
        executeBindingsOn(imageView6);
    }

    /**
     * sourceId is not checked because mCallback1 is the only listener routed here; a click while
     * no presenter is bound does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        MainPresenter presenter = mPresenter;

        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {
            presenter.onCheckOutClick();
        }
    }

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private MainPresenter mPresenter;
    @Nullable
    private Room mRoom;
    static {
        // The root (index 0) includes three copies of button_with_top_drawable at binding indices
        // 4, 5 and 6, which the constructor casts to ButtonWithTopDrawableBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0,
            new String[] {"button_with_top_drawable", "button_with_top_drawable", "button_with_top_drawable"},
            new int[] {4, 5, 6},
            new int[] {R.layout.button_with_top_drawable, R.layout.button_with_top_drawable, R.layout.button_with_top_drawable});
        // Maps view ids to the binding indices 7 to 12 so mapBindings can find views that have no
        // binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView5, 7);
        sViewsWithIds.put(R.id.textView6, 8);
        sViewsWithIds.put(R.id.textView7, 9);
        sViewsWithIds.put(R.id.textView10, 10);
        sViewsWithIds.put(R.id.textView14, 11);
        sViewsWithIds.put(R.id.textView19, 12);
    }
    @Nullable
    private final View.OnClickListener mCallback1;

    @NonNull
    public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentCheckInBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_check_in, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_check_in, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentCheckInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCheckInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must match this layout's root tag, otherwise a RuntimeException reports the
        // tag that was found.
        if (!"layout/fragment_check_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCheckInBinding(bindingComponent, view);
    }
}
