/*
 * Shows emoji strings from a string array resource as a five-column grid in a bottom sheet.
 * onCreateView inflates the layout shared with the sticker sheet and gives its list an adapter
 * over the array, one string per row. A tap hands that row's string to the listener when one is
 * set, then dismisses the sheet either way. The listener lives in a field that is set from outside
 * and read only at tap time.
 */
package com.obmerix.photoeditor.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmerix.photoeditor.R;
import com.obmerix.photoeditor.base.BaseSheet;
import com.obmerix.photoeditor.databinding.RowEmojiBinding;

/**
 * A bottom sheet listing the emoji of R.array.emojis; a tap hands the chosen one to the listener.
 */
public class EmojiBSFragment extends BaseSheet {

    public interface EmojiListener {
        void onEmojiClick(String emojiUnicode);
    }

    /**
     * May stay null, in which case taps only close the sheet. A listener set after the grid is
     * shown still gets later taps, since the field is read when tapped.
     */
    private EmojiListener mEmojiListener;

    public void setEmojiListener(EmojiListener emojiListener) {
        mEmojiListener = emojiListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        RecyclerView rvEmoji = view.findViewById(R.id.rvEmoji);
        rvEmoji.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvEmoji.setAdapter(new EmojiAdapter(getResources().getStringArray(R.array.emojis)));
        return view;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {
        private final String[] emojis;

        EmojiAdapter(String[] emojis) {
            this.emojis = emojis;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(RowEmojiBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.binding.txtEmoji.setText(emojis[position]);
            // The click handler is replaced on every bind because recycled rows carry the handler
            // of their previous position.
            holder.itemView.setOnClickListener(v -> {
                if (mEmojiListener != null) {
                    // The position comes from the holder at tap time, not from the position
                    // captured at bind.
                    mEmojiListener.onEmojiClick(emojis[holder.getBindingAdapterPosition()]);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return emojis.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final RowEmojiBinding binding;

            ViewHolder(RowEmojiBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
