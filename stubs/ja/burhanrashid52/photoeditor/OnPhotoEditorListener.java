// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.view.View;

/** Callbacks from PhotoEditor; numberOfAddedViews counts the strokes and views in the undo history. */
public interface OnPhotoEditorListener {
    /** A tap on an added text; the values are the TextView's current ones (typeface never null). */
    void onEditTextChangeListener(View rootView, String text, int colorCode, int gravity, Typeface typeface, int flags);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    /** A stroke or a drag of an added view has started. */
    void onStartViewChangeListener(ViewType viewType);

    /** A stroke or a drag of an added view has ended. */
    void onStopViewChangeListener(ViewType viewType);
}
