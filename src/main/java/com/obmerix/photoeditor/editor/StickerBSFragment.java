/*
 * Offers a fixed set of sticker drawables as a three-column grid in a bottom sheet, reusing the
 * emoji sheet's layout. Rows show each drawable by resource id. Only a tap decodes the chosen one
 * into a Bitmap and hands it to the listener, after which the sheet is dismissed whether or not a
 * listener is set. STICKERS supplies both the images and the item count, so its order is the
 * display order and a new id there adds a row.
 */
package com.obmerix.photoeditor.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmerix.photoeditor.R;
import com.obmerix.photoeditor.base.BaseSheet;
import com.obmerix.photoeditor.databinding.RowStickerBinding;

/**
 * A bottom sheet listing the sticker images; a tap hands the chosen one, decoded, to the listener.
 */
public class StickerBSFragment extends BaseSheet {

    public interface StickerListener {
        void onStickerClick(Bitmap bitmap);
    }

    private static final int[] STICKERS = {R.drawable.sticker_sun, R.drawable.sticker_gem, R.drawable.sticker_tree};
    private StickerListener mStickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        mStickerListener = stickerListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sticker_emoji_dialog, container, false);
        // The list keeps the id rvEmoji because the layout is the one EmojiBSFragment inflates.
        RecyclerView rvSticker = view.findViewById(R.id.rvEmoji);
        rvSticker.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvSticker.setAdapter(new StickerAdapter());
        return view;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(RowStickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.binding.imgSticker.setImageResource(STICKERS[position]);
            holder.itemView.setOnClickListener(v -> {
                if (mStickerListener != null) {
                    int sticker = STICKERS[holder.getBindingAdapterPosition()];
                    // Decoding runs on the main thread on each tap and yields a new Bitmap every
                    // time; BitmapFactory.decodeResource returns null when the resource cannot be
                    // decoded as a bitmap.
                    mStickerListener.onStickerClick(BitmapFactory.decodeResource(getResources(), sticker));
                }
                // The callback runs before dismissal, while the sheet is still showing.
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return STICKERS.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final RowStickerBinding binding;

            ViewHolder(RowStickerBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
