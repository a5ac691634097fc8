package eu.sysavik.navidesk.tools;

import android.databinding.BindingAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Binding adapters that the generated bindings call for the app's own attributes.
 */
public class DataBindingAdapters {

    /**
     * The keyboard's action key (done, send, next...) in the field runs the listener, as a click on
     * the field would.
     */
    @BindingAdapter("onImeAction")
    public static void setImeActionListener(TextView view, final View.OnClickListener listener) {
        view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                listener.onClick(textView);
                return true;
            }
        });
    }

    /**
     * Shows the adapter's items as a vertical list.
     */
    @BindingAdapter("verticalAdapter")
    public static void setVerticalAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }
}
