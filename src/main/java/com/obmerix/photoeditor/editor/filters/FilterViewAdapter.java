/*
 * Lists every PhotoFilter constant in declaration order. Each row shows the same fixed drawable as
 * its preview and the constant's name with underscores turned into spaces. A tap passes that row's
 * constant to the FilterListener given to the constructor.
 */
package com.obmerix.photoeditor.editor.filters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmerix.photoeditor.R;
import com.obmerix.photoeditor.databinding.RowFilterViewBinding;

import ja.burhanrashid52.photoeditor.PhotoFilter;

/**
 * Lists every PhotoFilter with a preview and its name; a tap hands that filter to the listener.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<FilterViewAdapter.ViewHolder> {

    private final FilterListener mFilterListener;
    /**
     * values() is called once, so the array and its positions stay fixed for the adapter's life.
     */
    private final PhotoFilter[] mFilters = PhotoFilter.values();

    public FilterViewAdapter(FilterListener filterListener) {
        mFilterListener = filterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(RowFilterViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoFilter filter = mFilters[position];
        holder.binding.imgFilterView.setImageResource(R.drawable.tutorial_edit);
        // Only underscores change and case is kept, so a constant named X_Y shows as X Y.
        holder.binding.txtFilterName.setText(filter.name().replace('_', ' '));
        // There is no null check here, so the constructor's listener must be non-null for taps to
        // work.
        holder.itemView.setOnClickListener(v ->
                mFilterListener.onFilterSelected(mFilters[holder.getBindingAdapterPosition()]));
    }

    @Override
    public int getItemCount() {
        return mFilters.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final RowFilterViewBinding binding;

        ViewHolder(RowFilterViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
