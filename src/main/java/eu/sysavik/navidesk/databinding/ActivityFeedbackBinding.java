/*
 * Binds the feedback screen's layout to a FeedbackPresenter and a FeedbackMessage. The setters
 * record which variable changed in dirty bits and request a rebind. executeBindings later copies
 * the email and message into the two edit texts and, on a full invalidation, attaches the text
 * watchers and click listeners. Text the user types flows back into the FeedbackMessage through
 * the two inverse listeners. Both the button and the second edit text's action end in
 * presenter.onSendFeedbackClick with the current message.
 */
package eu.sysavik.navidesk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.sysavik.navidesk.BR;
import eu.sysavik.navidesk.R;

public class ActivityFeedbackBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression; textView15 is placed at index 4
        // of the bindings array that the constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView15, 4);
    }
    // views
    @NonNull
    public final android.widget.Button button6;
    @NonNull
    public final android.support.v7.widget.AppCompatEditText editText;
    @NonNull
    public final android.support.v7.widget.AppCompatEditText editText1;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.TextView textView15;
    // variables
    @Nullable
    private eu.sysavik.navidesk.presenter.FeedbackPresenter mPresenter;
    @Nullable
    private eu.sysavik.navidesk.model.entity.FeedbackMessage mFeedbackMessage;
    // listeners
    private android.databinding.InverseBindingListener editTextandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs whenever editText's text changes and writes it back to feedbackMessage.email,
        // keeping the model in step with what the user types.
        @Override
        public void onChange() {
            // Inverse of feedbackMessage.email
            //         is feedbackMessage.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // localize variables for thread safety
            // feedbackMessage
            eu.sysavik.navidesk.model.entity.FeedbackMessage feedbackMessage = mFeedbackMessage;
            // feedbackMessage != null
            boolean feedbackMessageJavaLangObjectNull = false;
            feedbackMessageJavaLangObjectNull = (feedbackMessage) != (null);
            // With no FeedbackMessage set yet, the typed text is simply dropped.
            if (feedbackMessageJavaLangObjectNull) {
                feedbackMessage.setEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same two-way link as above, for editText1 and feedbackMessage.message.
     */
    private android.databinding.InverseBindingListener editText1androidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of feedbackMessage.message
            //         is feedbackMessage.setMessage((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(editText1);
            // localize variables for thread safety
            // feedbackMessage
            eu.sysavik.navidesk.model.entity.FeedbackMessage feedbackMessage = mFeedbackMessage;
            // feedbackMessage != null
            boolean feedbackMessageJavaLangObjectNull = false;
            feedbackMessageJavaLangObjectNull = (feedbackMessage) != (null);
            if (feedbackMessageJavaLangObjectNull) {
                feedbackMessage.setMessage(((java.lang.String) callbackArg_0));
            }
        }
    };

    public ActivityFeedbackBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the five views of the layout into an array by index: 0 is the root, 1 and 2 are
        // the edit texts, 3 is the button and 4 is textView15.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button6 = (android.widget.Button) bindings[3];
        this.button6.setTag(null);
        this.editText = (android.support.v7.widget.AppCompatEditText) bindings[1];
        this.editText.setTag(null);
        this.editText1 = (android.support.v7.widget.AppCompatEditText) bindings[2];
        this.editText1.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView15 = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // listeners
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty and schedules the first bind, so the listeners and text are in
        // place before the screen is used.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set, yet that is enough: executeBindings attaches listeners for
                // 0x4, and its 0x6 text mask also covers that bit, so a full invalidation
                // refreshes everything.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for an id this layout does not declare, such as BR.item, so a caller that
        // sets variables generically can tell the value was ignored.
        if (BR.presenter == variableId) {
            setPresenter((eu.sysavik.navidesk.presenter.FeedbackPresenter) variable);
        }
        else if (BR.feedbackMessage == variableId) {
            setFeedbackMessage((eu.sysavik.navidesk.model.entity.FeedbackMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable eu.sysavik.navidesk.presenter.FeedbackPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter, but no block in executeBindings tests it, because the
            // click handlers read mPresenter when a click arrives rather than caching it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public eu.sysavik.navidesk.presenter.FeedbackPresenter getPresenter() {
        return mPresenter;
    }
    public void setFeedbackMessage(@Nullable eu.sysavik.navidesk.model.entity.FeedbackMessage FeedbackMessage) {
        this.mFeedbackMessage = FeedbackMessage;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings re-read email and message and push them into
            // the edit texts.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.feedbackMessage);
        super.requestRebind();
    }
    @Nullable
    public eu.sysavik.navidesk.model.entity.FeedbackMessage getFeedbackMessage() {
        return mFeedbackMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes made inside a FeedbackMessage after it
        // is set reach the views only through setFeedbackMessage or invalidateAll.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and clears them under the lock, so a setter called during this pass sets
        // fresh bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // presenter
        eu.sysavik.navidesk.presenter.FeedbackPresenter presenter = mPresenter;
        // feedbackMessage.message
        java.lang.String feedbackMessageMessage = null;
        // feedbackMessage.email
        java.lang.String feedbackMessageEmail = null;
        // feedbackMessage
        eu.sysavik.navidesk.model.entity.FeedbackMessage feedbackMessage = mFeedbackMessage;

        // Example: after setFeedbackMessage alone the bits are 0x2, and 0x2 & 0x6 = 0x2, so the
        // strings are read; after setPresenter alone, 0x1 & 0x6 = 0 and the text is left
        // untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null message leaves both strings null, which clears the two fields below.
            if (feedbackMessage != null) {
                // read feedbackMessage.message
                feedbackMessageMessage = feedbackMessage.getMessage();
                // read feedbackMessage.email
                feedbackMessageEmail = feedbackMessage.getEmail();
            }
        }
        // Listeners are attached only when bit 0x4 is set, that is after invalidateAll, and not on
        // each variable change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.button6.setOnClickListener(mCallback10);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText,
                    (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null,
                    editTextandroidTextAttrChanged);
            // Routes editText1's editor action through mCallback9, source id 1, which sends the
            // feedback just as the button does.
            eu.sysavik.navidesk.tools.DataBindingAdapters.setImeActionListener(this.editText1, mCallback9);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText1,
                    (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null,
                    (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null,
                    editText1androidTextAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // TextViewBindingAdapter.setText skips text equal to what is already shown, so writing
            // back the value the inverse listener just stored does not reset the cursor or loop
            // through the watcher.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText, feedbackMessageEmail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.editText1, feedbackMessageMessage);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 is editText1's action and source 2 is button6's click; both hand the current
        // FeedbackMessage, possibly null, to the presenter, and nothing happens while no presenter
        // is set.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter
                eu.sysavik.navidesk.presenter.FeedbackPresenter presenter = mPresenter;
                // feedbackMessage
                eu.sysavik.navidesk.model.entity.FeedbackMessage feedbackMessage = mFeedbackMessage;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onSendFeedbackClick(feedbackMessage);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter
                eu.sysavik.navidesk.presenter.FeedbackPresenter presenter = mPresenter;
                // feedbackMessage
                eu.sysavik.navidesk.model.entity.FeedbackMessage feedbackMessage = mFeedbackMessage;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.onSendFeedbackClick(feedbackMessage);
                }
                break;
            }
        }
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot) {
        // Inflates through DataBindingUtil with the app-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                  boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityFeedbackBinding) DataBindingUtil.inflate(inflater, R.layout.activity_feedback, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds, which runs the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_feedback, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the tag "layout/activity_feedback_0"; any other view, or one
        // without a tag, fails here with a RuntimeException.
        if (!"layout/activity_feedback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedbackBinding(bindingComponent, view);
    }

    // Listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    /**
     * Built once in the constructor and reused for every bind, so the listeners are not recreated
     * when variables change.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): feedbackMessage
        flag 2 (0x4L): null
    flag mapping end*/
}
