/*
 * Binds a reusable icon-and-label layout to two variables, an image and a text. Setting either
 * through setVariable or its own setter stores the value, sets a dirty bit, notifies observers and
 * requests a rebind. executeBindings then snapshots and clears the flags under the lock and pushes
 * only the values whose bits are set into the image view and the text view. The flags are touched
 * only inside synchronized blocks, so setters and a rebind on different threads do not overwrite
 * each other's bits.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.sysavik.navidesk.BR;

/**
 * An icon above a label, included three times by the check-in screen, which sets both. Dirty
 * bits: 0x1 image, 0x2 text, 0x4 full refresh.
 */
public class ButtonWithTopDrawableBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private Drawable mImage;
    @Nullable
    private String mText;
    /**
     * Bits combine with OR: setImage then setText gives 0x3, and the constructor's -1 is replaced
     * by 4 in invalidateAll.
     */
    private long mDirtyFlags;

    public ButtonWithTopDrawableBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The three slots are: 0 the root, 1 the icon and 2 the label.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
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
        // A value of the wrong type for a known id throws ClassCastException from the cast; an
        // unknown id returns false and changes nothing.
        if (BR.image == variableId) {
            this.setImage((Drawable) variable);
        } else if (BR.text == variableId) {
            this.setText((String) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setImage(@Nullable Drawable Image) {
        // Null is accepted and still marks the image dirty, so the next rebind sets a null
        // drawable and the icon disappears.
        this.mImage = Image;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.image);
        super.requestRebind();
    }

    @Nullable
    public Drawable getImage() {
        return this.mImage;
    }

    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Nullable
    public String getText() {
        return this.mText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing in one synchronized block means a setter that runs while views
            // are updated sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Values are read after the flags, so a value changed since the snapshot is applied now
        // and applied again on the next pass.
        Drawable image = this.mImage;
        String text = this.mText;
        // 5 is image (1) or full (4), 6 is text (2) or full (4).
        if ((5L & dirtyFlags) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, image);
        }

        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView2, text);
        }

    }

    @NonNull
    public static ButtonWithTopDrawableBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from button_with_top_drawable.
        if (!"layout/button_with_top_drawable_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ButtonWithTopDrawableBinding(bindingComponent, view);
        }
    }
}
