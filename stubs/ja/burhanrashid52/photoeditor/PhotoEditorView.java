// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The editing surface. Children, bottom to top: the source picture (index 0), the drawing layer
 * (index 1), then the text, emoji and image views that PhotoEditor adds.
 */
public class PhotoEditorView extends FrameLayout {
    private final ImageView source;
    final DrawingView drawing;

    public PhotoEditorView(Context context) {
        this(context, null);
    }

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        drawing = new DrawingView(context);
        addView(source, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(drawing, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The ImageView that holds the picture being edited. */
    public ImageView getSource() {
        return source;
    }

    public ImageView.ScaleType getImageScale() {
        return source.getScaleType();
    }

    public void setImageScale(ImageView.ScaleType scaleType) {
        source.setScaleType(scaleType);
    }
}
