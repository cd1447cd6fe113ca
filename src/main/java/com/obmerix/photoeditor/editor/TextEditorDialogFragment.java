/*
 * Shows a full-screen dialog with a transparent background where the user types text and picks its
 * colour, font, bold and italic style, underline and alignment, then reports the result through
 * the TextEditor callback. The static show methods put the text, colour, gravity and paint flags
 * into the fragment arguments and store the typeface in a static field. onViewCreated reads these
 * back to restore the controls, then builds the colour palette and font chips and applies the
 * typeface. Its listeners keep the mColorCode and gravity fields, and the edit text's typeface and
 * paint flags, in step with the controls. Confirming sends these values to the listener only for
 * non-empty text, while the close button sends nothing.
 */
package com.obmerix.photoeditor.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.obmerix.photoeditor.R;
import com.obmerix.photoeditor.databinding.AddTextDialogBottomSheetBinding;

import java.util.ArrayList;

/**
 * Full-screen dialog fragment with an EditText to get user input text
 * and pass it to the {@link TextEditor} listener.
 */
public class TextEditorDialogFragment extends DialogFragment {
    /**
     * Tag under which show() adds the fragment to the activity's fragment manager.
     */
    public static final String TAG = "TextEditorDialogFragment";
    /**
     * Argument keys that show() writes and onViewCreated reads back.
     */
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_COLOR_CODE = "extra_color_code";
    public static final String EXTRA_FLAGS = "extra_flags";
    public static final String EXTRA_GRAVITY = "extra_gravity";
    private EditText mAddTextEditText;
    private InputMethodManager mInputMethodManager;
    /**
     * Colour currently applied to the text. It is set from the arguments, changed by the palette
     * listener and passed to onDone.
     */
    private int mColorCode;
    private TextEditor mTextEditor;
    /**
     * Current text gravity. onViewCreated replaces it with the argument value, the alignment
     * toggles change it, and it is passed to onDone.
     */
    private int gravity = Gravity.CENTER;
    /**
     * Static, so every instance shares it. show() writes it before the fragment exists,
     * onViewCreated reads its bold and italic style, and initFonts and applyTypeface overwrite it
     * with the chosen font.
     */
    private static Typeface selectedFont;

    /**
     * Set in onCreateView, and every later method that touches the views depends on it being set
     * first.
     */
    private AddTextDialogBottomSheetBinding binding;

    /**
     * Returns the fragment after asking the fragment manager to show it, so the caller can attach
     * a listener with setOnTextEditorListener. Passing -1 as flags keeps the edit text's default
     * paint flags, and the typeface may be null.
     */
    public static TextEditorDialogFragment show(@NonNull final AppCompatActivity appCompatActivity,
                                                @NonNull final String inputText, @ColorInt final int colorCode, int gravity, Typeface typeface, int flags) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        args.putInt(EXTRA_FLAGS, flags);
        args.putInt(EXTRA_GRAVITY, gravity);
        selectedFont = typeface;
        final TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);

        return fragment;
    }

    /**
     * Opens with empty text, the white colour resource, centred gravity, no typeface and -1 flags,
     * so the default paint flags are kept.
     */
    public static TextEditorDialogFragment show(@NonNull final AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.white), Gravity.CENTER, null, -1);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment is not shown as a dialog, and then there is
        // no window to resize.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT on both sides makes the dialog fill the screen, and the transparent
            // drawable drops the default dialog background so only the layout's own background
            // shows.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned root view to its container
        // itself.
        binding = AddTextDialogBottomSheetBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same id as binding.addTextEditText, so both names are used for this text view
        // below.
        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        mInputMethodManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        TextView addTextDoneTextView = view.findViewById(R.id.add_text_done_tv);
        binding.addTextEditText.requestFocus();
        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        gravity = getArguments().getInt(EXTRA_GRAVITY);
        int flags = getArguments().getInt(EXTRA_FLAGS);
        mAddTextEditText.setGravity(gravity);

        // The bold and italic toggles are restored from the typeface passed to show() here, before
        // initFonts replaces selectedFont with the first font in the list.
        if (selectedFont != null) {
            if (selectedFont.isBold()) {
                binding.btnBold.setTag("selected");
                binding.btnBold.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
            }
            if (selectedFont.isItalic()) {
                binding.btnItalic.setTag("selected");
                binding.btnItalic.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
            }
        }
        // -1 is the value the no-argument show() passes, and it keeps the current paint flags. Any
        // other value, including an underline bit, is applied as given.
        if (flags != -1) {
            mAddTextEditText.setPaintFlags(flags);
        }
        mAddTextEditText.setTextColor(mColorCode);
        // SHOW_FORCED opens the soft keyboard so the user can type straight away in the focused
        // field.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Order matters here. initColors needs mColorCode, set above, to preselect a colour, and
        // applyTypeface needs the chips from initFonts to find the checked font.
        initColors();
        initFonts();
        applyTypeface();

        // The done view is hidden, but its click listener still runs through performClick from the
        // check button.
        addTextDoneTextView.setVisibility(View.GONE);
        addTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the dialog dismissed before the text is read. Empty
                // text or a missing listener ends the edit without a callback. The typeface is
                // taken from the edit text, so it carries the style set by applyTypeface.
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();
                String inputText = mAddTextEditText.getText().toString();
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {
                    mTextEditor.onDone(mAddTextEditText.getTypeface(), inputText, mColorCode, gravity, mAddTextEditText.getPaintFlags());
                }
            }
        });

        // Closes without calling onDone, so the edit is discarded.
        binding.btnDismiss.setOnClickListener((view1 -> {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            dismiss();
        }));

        binding.btnCheck.setOnClickListener((view1 -> {
            addTextDoneTextView.performClick();
        }));

        binding.btnBold.setOnClickListener((view1 -> {

            // The view tag holds the toggle state as the string "selected" or "unselected", and
            // applyTypeface reads the bold and italic tags to choose the style.
            if (view1.getTag().equals("unselected")) {
                binding.btnBold.setTag("selected");
                binding.btnBold.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
            } else {
                binding.btnBold.setTag("unselected");
                binding.btnBold.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_tool_background));
            }
            applyTypeface();
        }));

        binding.btnItalic.setOnClickListener((view1 -> {
            if (view1.getTag().equals("unselected")) {
                binding.btnItalic.setTag("selected");
                binding.btnItalic.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
            } else {
                binding.btnItalic.setTag("unselected");
                binding.btnItalic.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_tool_background));
            }
            applyTypeface();
        }));

        // Underline is kept as a bit in the edit text's paint flags, not in the typeface. OR sets
        // the bit and AND with its complement clears it, leaving the other bits alone; for
        // example, flags 0x1 become 0x9 and then 0x1 again.
        binding.btnUnderline.setOnClickListener((view1 -> {
            if (view1.getTag().equals("unselected")) {
                binding.btnUnderline.setTag("selected");
                binding.btnUnderline.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
                binding.addTextEditText.setPaintFlags(binding.addTextEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                binding.btnUnderline.setTag("unselected");
                binding.btnUnderline.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_tool_background));
                binding.addTextEditText.setPaintFlags(binding.addTextEditText.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            }
        }));
        // The horizontal part of the gravity (the toggles add CENTER_VERTICAL) picks the left or
        // right toggle; anything else checks center.
        if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START) {
            binding.toggleLeft.setChecked(true);
        } else if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END) {
            binding.toggleRight.setChecked(true);
        } else {
            binding.toggleCenter.setChecked(true);
        }

        // Added after the initial toggle is checked, so that check does not rewrite the gravity
        // read from the arguments.
        binding.toggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            // The group also reports the button it unchecks; only the checked one sets gravity.
            if (!isChecked) return;
            // For example, the left toggle stores START | CENTER_VERTICAL, which both the edit
            // text and onDone then receive.
            switch (checkedId) {
                case R.id.toggleLeft:
                    gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    binding.addTextEditText.setGravity(gravity);
                    break;
                case R.id.toggleCenter:
                    gravity = Gravity.CENTER;
                    binding.addTextEditText.setGravity(gravity);
                    break;
                case R.id.toggleRight:
                    gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    binding.addTextEditText.setGravity(gravity);
                    break;
            }
        });


    }

    /**
     * Adds one radio button per palette colour to rGroup, preselects the incoming colour, and
     * keeps mColorCode and the text colour in step with the checked button.
     */
    private void initColors() {
        ArrayList<Integer> colorCodes = new ArrayList<>();
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.white));
        colorCodes.add(Color.BLACK);
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.blue_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.brown_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.green_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.orange_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.red_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.red_orange_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.sky_blue_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.violet_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.yellow_color_picker));
        colorCodes.add(ContextCompat.getColor(requireContext(), R.color.yellow_green_color_picker));
        // Each radio button uses its color as id, so the checked id is the chosen color
        for (int colorCode : colorCodes
        ) {
            RadioButton button = new MaterialRadioButton(requireContext());
            // The same colour is given to the enabled and disabled states, so the button circle
            // shows its colour either way.
            button.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new int[]{colorCode, colorCode}));
            button.setId(colorCode);
            binding.rGroup.addView(button);
        }
        // The button whose id equals the incoming colour is preselected; white's button, the
        // first, has a generated id. A colour outside the palette leaves none checked, but the
        // text keeps that colour.
        RadioButton radioButton = mColorCode == Color.WHITE
                ? (RadioButton) binding.rGroup.getChildAt(0) : binding.rGroup.findViewById(mColorCode);
        if (radioButton != null) {
            radioButton.setChecked(true);
        }
        binding.rGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // White (-1) equals NO_ID, so its button gets a generated positive id
            if (checkedId <= 0) {
                binding.addTextEditText.setTextColor(checkedId);
                mColorCode = checkedId;

            } else {
                // A positive id is treated as the white button's generated id, so white is
                // applied.
                binding.addTextEditText.setTextColor(Color.WHITE);
                mColorCode = Color.WHITE;
            }
        });

    }

    /**
     * Adds one checkable chip per file name in the fonts string array. Each chip is drawn in its
     * own asset typeface and labelled with the name minus ".ttf" and with its first letter
     * capitalised, so "lobster.ttf" becomes "Lobster". The first chip is checked and its typeface
     * stored, so every dialog opens with the first font chosen.
     */
    private void initFonts() {
        String[] fonts = getResources().getStringArray(R.array.fonts);
        boolean fontSet = false;
        for (String font : fonts) {
            Chip chip = new Chip(new ContextThemeWrapper(requireContext(), R.style.Widget_MaterialComponents_Chip_Choice));
            Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), font);
            ColorStateList chipColorList = ContextCompat.getColorStateList(requireContext(), R.color.font_chip);
            chip.setChipBackgroundColor(chipColorList);
            chip.setTypeface(typeface);
            chip.setCheckable(true);
            ColorStateList textColorList = ContextCompat.getColorStateList(requireContext(), R.color.font_chip_text);
            chip.setTextColor(textColorList);
            String text = font.replace(".ttf", "");
            chip.setText(String.valueOf(text.charAt(0)).toUpperCase() + text.substring(1, text.length()));
            if (!fontSet) {
                selectedFont = typeface;
                fontSet = true;
                chip.setChecked(true);
            }
            chip.setCheckedIconVisible(false);
            binding.chipGroup.addView(chip);
        }
        // Registered after the loop, so adding and checking chips does not fire it. onViewCreated
        // calls applyTypeface itself afterwards.
        binding.chipGroup.setOnCheckedChangeListener((group, checkedId) -> applyTypeface());
    }

    /**
     * Rebuilds selectedFont from the checked chip and applies it to the edit text, with a style
     * chosen from the bold and italic tags.
     */
    private void applyTypeface() {
        Chip chip = binding.chipGroup.findViewById(binding.chipGroup.getCheckedChipId());
        if (chip != null) {
            // Reverses the label made in initFonts by lower-casing it and adding ".ttf". This
            // gives back the asset's own file name only when that name is all lower case; for
            // example, "Lobster" gives "lobster.ttf".
            selectedFont = Typeface.createFromAsset(requireContext().getAssets(), chip.getText().toString().toLowerCase() + ".ttf");
        }
        // With no chip checked and no earlier font, the bundled inter font resource is used.
        if (selectedFont == null) {
            selectedFont = ResourcesCompat.getFont(requireContext(), R.font.inter);
        }

        // Both toggles together give BOLD_ITALIC, one alone gives BOLD or ITALIC, and neither
        // gives NORMAL.
        if (binding.btnBold.getTag() == "selected" && binding.btnItalic.getTag().equals("selected")) {
            binding.addTextEditText.setTypeface(selectedFont, Typeface.BOLD_ITALIC);
        } else if (binding.btnBold.getTag() == "selected" && !binding.btnItalic.getTag().equals("selected")) {
            binding.addTextEditText.setTypeface(selectedFont, Typeface.BOLD);
        } else if (binding.btnBold.getTag() != "selected" && binding.btnItalic.getTag().equals("selected")) {
            binding.addTextEditText.setTypeface(selectedFont, Typeface.ITALIC);
        } else {
            binding.addTextEditText.setTypeface(selectedFont, Typeface.NORMAL);
        }
    }

    /**
     * Must be set for onDone to be called; with none set, the done action just closes the dialog.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        this.mTextEditor = textEditor;
    }

    /**
     * Receives the final typeface, text, colour, gravity and paint flags when the user confirms
     * non-empty text.
     */
    public interface TextEditor {
        void onDone(Typeface typeface, String inputText, int colorCode, int gravity, int flags);
    }
}
