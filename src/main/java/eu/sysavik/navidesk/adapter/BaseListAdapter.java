package eu.sysavik.navidesk.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

import eu.sysavik.navidesk.BR;

/**
 * Basic adapter to inflate RecyclerView items with data binding layouts
 *
 * @param <T> List item type
 * @param <P> Presenter type
 */
public class BaseListAdapter<T extends Comparable, P> extends RecyclerView.Adapter<BaseListAdapter.BindingHolder> {

    /**
     * Protected so subclasses can read and change the list. Unless the list is an
     * ObservableArrayList, a change made here needs a matching notify call.
     */
    protected ArrayList<T> adapterItems;
    private int itemLayout;
    private P presenter;

    /**
     * Forwards ObservableArrayList changes to RecyclerView, so rows update without explicit notify
     * calls.
     */
    private final ObservableList.OnListChangedCallback listCallback = new ObservableList.OnListChangedCallback() {
        @Override
        public void onChanged(ObservableList observableList) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList observableList, int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableList observableList, int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList observableList, int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemRangeRemoved(ObservableList observableList, int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    /**
     * Constructor
     *
     * @param items      List of items to present
     * @param presenter  Presenter
     * @param itemLayout Layout to inflate for the list
     */
    public BaseListAdapter(@Nullable ArrayList<T> items, @NonNull P presenter, @LayoutRes int itemLayout) {
        this.presenter = presenter;
        this.itemLayout = itemLayout;
        // A null list becomes an empty one, so getItemCount never meets null. A non-null list is
        // kept by reference, so later changes by the caller show up here.
        this.adapterItems = items == null ? new ArrayList<T>() : items;

        // Only an ObservableArrayList is watched. Changes to a plain ArrayList are not seen.
        if (adapterItems instanceof ObservableArrayList) {
            ((ObservableArrayList) adapterItems).addOnListChangedCallback(listCallback);
        }

        notifyDataSetChanged();
    }

    @Override
    public BaseListAdapter.BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new BaseListAdapter.BindingHolder(view);
    }

    /**
     * Bind the list of items to the views
     */
    @Override
    public void onBindViewHolder(BaseListAdapter.BindingHolder holder, int position) {
        // Each row receives both the item and the presenter, so the row layout must declare
        // variables named item and presenter. executePendingBindings applies them now, so a
        // recycled row never keeps old values for a frame.
        final T item = adapterItems.get(position);
        holder.getBinding().setVariable(BR.item, item);
        holder.getBinding().setVariable(BR.presenter, presenter);
        holder.getBinding().executePendingBindings();
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * Update the list with new data
     *
     * @param items List of items
     */
    public void setAdapterItems(@Nullable ArrayList<T> items) {
        // As in the constructor, only the shown list is watched: the old one is let go.
        if (adapterItems instanceof ObservableArrayList) {
            ((ObservableArrayList) adapterItems).removeOnListChangedCallback(listCallback);
        }
        this.adapterItems = items == null ? new ArrayList<T>() : items;
        if (adapterItems instanceof ObservableArrayList) {
            ((ObservableArrayList) adapterItems).addOnListChangedCallback(listCallback);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return adapterItems.size();
    }

    /**
     * Add a new item to the list
     *
     * @param item List item
     */
    public void addItem(T item) {
        // indexOf compares with equals. An item equal to one already present replaces it in place
        // and is not added twice.
        int idx = adapterItems.indexOf(item);
        if (idx < 0) {
            adapterItems.add(item);
            notifyDataSetChanged();
        } else {
            adapterItems.set(idx, item);
            notifyItemChanged(idx);
        }
    }

    /**
     * Update the given item in the list
     *
     * @param item List item
     */
    public void updateItem(T item) {
        int index = adapterItems.indexOf(item);
        // Items not found are ignored.
        if (index >= 0) {
            adapterItems.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Remove the given item in the list
     *
     * @param item List item
     */
    public void removeItem(T item) {
        int index = adapterItems.indexOf(item);
        // An item that is absent still triggers a full refresh.
        if (index >= 0) {
            adapterItems.remove(item);
            notifyItemRemoved(index);
        } else {
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the item index position
     *
     * @param item List item
     */
    public int getItemPosition(T item) {
        return adapterItems.indexOf(item);
    }

    /**
     * Sort the list of items using Collections
     */
    public void sort() {
        // Uses the items' natural order, hence T extends Comparable. Any position may move, so the
        // whole list is refreshed.
        Collections.sort(adapterItems);
        notifyDataSetChanged();
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {

        private ViewDataBinding binding;

        public BindingHolder(View rowView) {
            super(rowView);
            // The row must come from a data binding layout for bind to give a usable binding.
            binding = DataBindingUtil.bind(rowView);
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
