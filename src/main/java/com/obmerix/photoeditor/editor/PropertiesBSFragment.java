/*
 * Shows a bottom sheet where the user picks a drawing color, opacity and brush or eraser size, and
 * forwards each choice to a Properties listener set by the caller. onViewCreated wires both seek
 * bars to this fragment and fills the color group with one radio button per palette color;
 * onResume then reads the active tool and switches the sheet between brush mode, showing color and
 * opacity controls, and eraser mode, which hides them. Brush and eraser sizes are kept in fields
 * so reopening the sheet restores the last size for the active tool. Every listener callback is
 * skipped while no listener is set.
 */
package com.obmerix.photoeditor.editor;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.obmerix.photoeditor.R;
import com.obmerix.photoeditor.activities.DrawingActivity;
import com.obmerix.photoeditor.databinding.FragmentBottomPropertiesDialogBinding;
import com.obmerix.photoeditor.editor.tools.ToolType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A bottom sheet dialog fragment for choosing the brush color, opacity and brush or eraser size.
 */
public class PropertiesBSFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read in onResume; onProgressChanged uses it to send a size change to either the eraser or
     * the brush.
     */
    private ToolType toolType;
    /**
     * May be null, in which case only the size and opacity labels react to changes.
     */
    private Properties mProperties;
    /**
     * Starts at 5 and is written back from the size seek bar only while a listener is set.
     */
    private int BRUSH_SIZE = 5;
    /**
     * Starts at 50; held as a float but cast to int for both the seek bar and the label.
     */
    private float ERASER_SIZE = 50;
    private FragmentBottomPropertiesDialogBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentBottomPropertiesDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root's parent is the container the dialog supplies; clearing its tint and color
        // leaves only the layout's own background visible.
        View bottomSheet = (View) binding.getRoot().getParent();
        bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
        bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        // Listeners are attached before onResume runs, so the progress set there reaches
        // onProgressChanged.
        binding.seekOpacity.setOnSeekBarChangeListener(this);
        binding.seekSize.setOnSeekBarChangeListener(this);

        initColorAdapter();

        // Both buttons only close the sheet, because every change was already sent to the listener
        // as it happened.
        binding.btnCheck.setOnClickListener(view1 -> dismiss());
        binding.btnDismiss.setOnClickListener(view1 -> dismiss());

    }


    @Override
    public void onResume() {
        super.onResume();
        // toolType must be set before setProgress below, since setProgress triggers
        // onProgressChanged, which reads toolType to pick eraser or brush; when the stored size
        // equals the current progress, no callback fires.
        toolType = DrawingActivity.getACTIVE_TOOL();
        if (DrawingActivity.getACTIVE_TOOL() == ToolType.ERASER) {
            // Visibility Group Colors
            binding.rGroup.setVisibility(View.GONE);
            // Change progress
            binding.seekSize.setProgress((int) ERASER_SIZE);
            // Visibility Opacity
            binding.seekOpacity.setVisibility(View.GONE);
            binding.Opacity.setVisibility(View.GONE);
            binding.txtOpacity.setVisibility(View.GONE);
            // Change text
            binding.txtSize.setText(String.format(Locale.getDefault(), "%dpx", (int) ERASER_SIZE));
        } else {
            // Visibility Group Colors
            binding.rGroup.setVisibility(View.VISIBLE);
            // Change progress
            binding.seekSize.setProgress(BRUSH_SIZE);
            // Visibility Opacity
            binding.seekOpacity.setVisibility(View.VISIBLE);
            binding.Opacity.setVisibility(View.VISIBLE);
            binding.txtOpacity.setVisibility(View.VISIBLE);
            // Change text
            binding.txtSize.setText(String.format(Locale.getDefault(), "%dpx", BRUSH_SIZE));
        }
    }


    private void initColorAdapter() {

        List<Integer> colors = new ArrayList<>();
        // Twelve palette entries, added to the group in this order.
        colors.add(ContextCompat.getColor(requireContext(), R.color.white));
        colors.add(Color.BLACK);
        colors.add(ContextCompat.getColor(requireContext(), R.color.blue_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.brown_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.green_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.orange_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.red_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.red_orange_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.sky_blue_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.violet_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.yellow_color_picker));
        colors.add(ContextCompat.getColor(requireContext(), R.color.yellow_green_color_picker));

        for (Integer color : colors) {
            MaterialRadioButton rdbtn = new MaterialRadioButton(requireContext());
            // The first state set is the negated state_enabled, meaning not enabled; both map to
            // the same color, so the tint stays the palette color either way.
            rdbtn.setButtonTintList(new ColorStateList(new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            }, new int[]{
                    color,
                    color
            }));
            // The color value doubles as the button id
            rdbtn.setId(color);
            binding.rGroup.addView(rdbtn);
        }

        // checkedId is the checked button's id, which setId made equal to its color.
        binding.rGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (mProperties != null) {
                // An opaque color has 0xFF in its top byte, so as an int it is negative; for
                // example Color.BLACK, 0xFF000000, is -16777216, takes the else branch and is
                // passed on unchanged, while any positive id sends white.
                if (checkedId > 0) {
                    mProperties.onColorChanged(Color.WHITE);
                } else {
                    mProperties.onColorChanged(checkedId);
                }
            }
        });

    }


    /**
     * Until this is called, no change reaches a caller; it may be set before or after the sheet is
     * shown, since each use checks for null.
     */
    public void setPropertiesChangeListener(Properties properties) {
        this.mProperties = properties;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekOpacity:
                if (mProperties != null) {
                    mProperties.onOpacityChanged(progress);
                }
                binding.txtOpacity.setText(String.valueOf(progress));
                break;
            case R.id.seekSize:
                if (mProperties != null) {
                    // Only one receiver gets the size; for example, with toolType ERASER and
                    // progress 30, ERASER_SIZE becomes 30 and onEraserSizeChanges(30) is called,
                    // leaving BRUSH_SIZE unchanged.
                    if (toolType == ToolType.ERASER) {
                        ERASER_SIZE = progress;
                        mProperties.onEraserSizeChanges(progress);
                    } else {
                        BRUSH_SIZE = progress;
                        mProperties.onBrushSizeChanged(progress);
                    }
                }
                // Updates even with no listener, showing for example 30px.
                binding.txtSize.setText(String.format(Locale.getDefault(), "%dpx", progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Each callback receives raw seek bar progress. onColorChanged receives either a checked
     * button's color or white.
     */
    public interface Properties {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onBrushSizeChanged(int brushSize);

        void onEraserSizeChanges(int eraserSize);
    }


}
