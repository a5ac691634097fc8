/*
 * Provides one reusable fragment that inflates a data-binding layout chosen at creation and binds
 * a presenter and any other binding variables into it. The layout id goes into the arguments
 * Bundle and is read back in onCreate, while the presenter is kept only in a field. Callers
 * usually call setParam before the view exists, so those values are buffered in a map and applied
 * once onCreateView has inflated the binding; after that, setParam writes straight to the binding.
 */
package eu.sysavik.navidesk.view;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.sysavik.navidesk.BR;

import java.util.HashMap;
import java.util.Map;

public class GenericFragment<T> extends Fragment {

    private static final String PARAM_LAYOUT_ID = "param_layout_id";
    protected ViewDataBinding mBinding;
    protected T mPresenter;
    private int layoutId;
    /**
     * Pending binding variables keyed by their BR id; setting the same id twice keeps only the
     * last value.
     */
    private HashMap<Integer, Object> params = new HashMap<>();

    public static <P> GenericFragment getInstance(@LayoutRes int layoutId, P presenter) {
        GenericFragment<P> fragment = new GenericFragment<>();
        fragment.setParams(layoutId, presenter);
        return fragment;
    }

    protected void setParams(@LayoutRes int layoutId, T presenter) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LAYOUT_ID, layoutId);
        setArguments(bundle);
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when no layout id was stored in the arguments.
        layoutId = getArguments().getInt(PARAM_LAYOUT_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        // Binding variable id of the presenter
        mBinding.setVariable(BR.presenter, mPresenter);
        // Apply the variables set before the binding was created
        if (!params.isEmpty()) {
            for (Map.Entry<Integer, Object> param : params.entrySet()) {
                mBinding.setVariable(param.getKey(), param.getValue());
            }
            // Cleared once applied, so values set later go through mBinding directly instead of
            // being queued.
            params.clear();
        }
        return mBinding.getRoot();
    }

    public void setParam(int variableId, Object object) {
        if (mBinding != null) {
            mBinding.setVariable(variableId, object);
        } else {
            params.put(variableId, object);
        }
    }
}
