/*
 * Backs a tool strip for the editor. The constructor builds a fixed, ordered list of tool entries
 * and flags the one matching a requested type. onBindViewHolder paints each entry's icon and
 * label, with a tint that reflects its selected flag. The ViewHolder's click handler moves the
 * highlight and reports the tapped tool type to the OnItemSelected callback. selectedPos and each
 * ToolModel's flag are shared state that must change together so the highlighted entry tracks
 * selectedPos, and eraserSelected lets outside code move the highlight to the eraser without a
 * tap.
 */
package com.obmerix.photoeditor.editor.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmerix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    private final List<ToolModel> mToolList = new ArrayList<>();
    private final OnItemSelected mOnItemSelected;
    /**
     * Index of the highlighted entry; it starts at 0 and keeps that value if the constructor finds
     * no matching type, in which case no entry is flagged.
     */
    private int selectedPos =0;
    private final Context context;

    /**
     * Returns the adapter's own list, so changes made through it reach the adapter but are not
     * redrawn until a notify call.
     */
    public List<ToolModel> getTools() {
        return mToolList;
    }

    /**
     * Moves the highlight to the Eraser entry, index 3 in the constructor's order: the old entry
     * is cleared and rebound first, then the eraser is flagged and rebound; with no ERASER entry
     * nothing changes.
     */
    public void eraserSelected() {
        for (int i = 0; i < mToolList.size(); i++) {
            if (mToolList.get(i).mToolType == ToolType.ERASER) {
                if (selectedPos > -1){
                    mToolList.get(selectedPos).setSelected(false);
                    notifyItemChanged(selectedPos);
                }
                this.selectedPos = i;
                mToolList.get(selectedPos).setSelected(true);
                notifyItemChanged(selectedPos);
                break;
            }
        }


    }

    /**
     * Receiver for taps, given the tapped type, and for long presses, given no item information.
     */
    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
        void onLongClick();
    }

    /**
     * One tool entry: fixed name, drawable id and type, plus a mutable selected flag read by
     * onBindViewHolder.
     */
    static class ToolModel {
        private final String mToolName;
        private final int mToolIcon;
        private final ToolType mToolType;
        private boolean selected = false;

        ToolModel(String toolName, int toolIcon, ToolType toolType) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mToolType = toolType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public EditingToolsAdapter(Context context,OnItemSelected onItemSelected, ToolType toolTypeToBeSelected) {
        this.context = context;
        mOnItemSelected = onItemSelected;
        mToolList.add(new ToolModel("Pencil", R.drawable.ic_tool_pencil, ToolType.BRUSH));
        mToolList.add(new ToolModel("Line", R.drawable.ic_tool_line, ToolType.LINE));
        mToolList.add(new ToolModel("Text", R.drawable.ic_tool_text, ToolType.TEXT));
        mToolList.add(new ToolModel("Eraser", R.drawable.ic_tool_eraser, ToolType.ERASER));
        mToolList.add(new ToolModel("Arrow", R.drawable.ic_tool_arrow, ToolType.Arrow));
        mToolList.add(new ToolModel("Circle", R.drawable.ic_tool_circle, ToolType.CIRCLE));
        mToolList.add(new ToolModel("Rectangle", R.drawable.ic_tool_rectangle, ToolType.RECTANGLE));
        mToolList.add(new ToolModel("Options", R.drawable.ic_options, ToolType.SETTING));
        mToolList.add(new ToolModel("Sticker", R.drawable.ic_tool_stickers, ToolType.STICKER));
        mToolList.add(new ToolModel("Emoji", R.drawable.ic_tool_emoji, ToolType.EMOJI));
        mToolList.add(new ToolModel("Filters", R.drawable.ic_options, ToolType.FILTER));
        mToolList.add(new ToolModel("Extract Text", R.drawable.ic_ocr, ToolType.OCR));
        for (int i = 0; i < mToolList.size(); i++) {
            if (mToolList.get(i).mToolType == toolTypeToBeSelected) {
                mToolList.get(i).setSelected(true);
                selectedPos = i;
                break;
            }
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_tool, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ToolModel item = mToolList.get(position);
        holder.txtTool.setText(item.mToolName);
        holder.imgToolIcon.setImageResource(item.mToolIcon);

        // The tint is the only visual mark of selection, so every bind sets one of the two
        // colours; otherwise a recycled view would keep its old tint.
        if (item.isSelected()){
            holder.imgToolIcon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
        } else {
            holder.imgToolIcon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_tool_background)));

        }
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FloatingActionButton imgToolIcon;
        TextView txtTool;

        ViewHolder(View itemView) {
            super(itemView);
            imgToolIcon = itemView.findViewById(R.id.card);
            txtTool = itemView.findViewById(R.id.toolName);
            // The click listener sits on the icon button, not on the whole item view.
            imgToolIcon.setOnClickListener(view -> {
                // These five types skip the highlight change and only reach the callback. For
                // example, tapping Line (1) while Pencil (0) is highlighted clears 0, flags 1 and
                // rebinds both.
                if (mToolList.get(getLayoutPosition()).mToolType != ToolType.SETTING && mToolList.get(getLayoutPosition()).mToolType != ToolType.EMOJI && mToolList.get(getLayoutPosition()).mToolType != ToolType.STICKER && mToolList.get(getLayoutPosition()).mToolType != ToolType.FILTER && mToolList.get(getLayoutPosition()).mToolType != ToolType.OCR) {
                    if (selectedPos > -1){
                        mToolList.get(selectedPos).setSelected(false);
                        notifyItemChanged(selectedPos);
                    }
                    selectedPos = getLayoutPosition();
                    mToolList.get(selectedPos).setSelected(true);
                    notifyItemChanged(selectedPos);
                }

                // Runs for every tap, whether or not the highlight moved.
                mOnItemSelected.onToolSelected(mToolList.get(getLayoutPosition()).mToolType);
            });

            // Long press on the whole item view; returning true marks the press as consumed.
            itemView.setOnLongClickListener(view -> {
                mOnItemSelected.onLongClick();
                return true;
            });
        }
    }
}
