// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives a PhotoEditorView: brush modes, added text/emoji/image views, one undo/redo history
 * over strokes and views, colour filters on the source picture, and saving to a file.
 */
public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);
        void onFailure(Exception exception);
    }

    public static class Builder {
        private final Context context;
        private final PhotoEditorView view;
        private Typeface textTypeface;

        public Builder(Context context, PhotoEditorView photoEditorView) { this.context = context; view = photoEditorView; }

        /** Accepted for the app's sake; this stand-in has no pinch resizing. */
        public Builder setPinchTextScalable(boolean scalable) { return this; }

        public Builder setDefaultTextTypeface(Typeface typeface) { textTypeface = typeface; return this; }

        public PhotoEditor build() { return new PhotoEditor(this); }
    }

    private final Context context;
    private final PhotoEditorView view;
    private final DrawingView drawing;
    private final Typeface textTypeface;
    private OnPhotoEditorListener listener;
    /** History entries are DrawingView.Stroke or added View objects. */
    private final List<Object> undoStack = new ArrayList<>();
    private final List<Object> redoStack = new ArrayList<>();
    private final Map<View, ViewType> viewTypes = new IdentityHashMap<>();
    private boolean drawn;
    private Drawable original, filtered; // unfiltered picture, and the filtered copy shown

    private PhotoEditor(Builder b) {
        context = b.context;
        view = b.view;
        drawing = view.drawing;
        drawing.editor = this;
        textTypeface = b.textTypeface;
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener listener) { this.listener = listener; }

    /** Drawing on/off: the drawing layer only takes touches while this is on. */
    public void setBrushDrawingMode(boolean brushDrawingMode) { drawing.drawingEnabled = brushDrawingMode; }

    /** Eraser on/off: while on, drags clear drawn pixels (free path, eraser size). */
    public void brushEraser(boolean eraser) { drawing.eraser = eraser; }

    /** Which shape a drag draws: free path, line, arrow, oval, rectangle or square. */
    public void setPaintDrawingMode(boolean on) { setShape(DrawingView.Shape.BRUSH, on); }
    public void setLineDrawingMode(boolean on) { setShape(DrawingView.Shape.LINE, on); }
    public void setArrowDrawingMode(boolean on) { setShape(DrawingView.Shape.ARROW, on); }
    public void setCircleDrawingMode(boolean on) { setShape(DrawingView.Shape.OVAL, on); }
    public void setRectangleDrawingMode(boolean on) { setShape(DrawingView.Shape.RECTANGLE, on); }
    public void setSqaureDrawingMode(boolean on) { setShape(DrawingView.Shape.SQUARE, on); }

    /** Turning a shape on selects it and ends eraser mode; turning the current one off selects the free path. */
    private void setShape(DrawingView.Shape shape, boolean on) {
        if (on) {
            drawing.shape = shape;
            drawing.eraser = false;
        } else if (drawing.shape == shape) {
            drawing.shape = DrawingView.Shape.BRUSH;
        }
    }

    /** Stroke width of the brush, and of the eraser while erasing. */
    public void setBrushSize(int size) {
        drawing.brushSize = size;
        if (drawing.eraser) drawing.eraserSize = size;
    }
    public void setBrushColor(int color) { drawing.color = color; }

    /** Brush opacity in percent, 0 to 100. */
    public void setOpacity(int opacity) { drawing.opacity = opacity; }

    public void setBrushEraserSize(int size) { drawing.eraserSize = size; }
    /** Colour of the circle shown under the finger while erasing. */
    public void setEraserCircleColor(int color) { drawing.circlePaint.setColor(color); drawing.invalidate(); }

    /** True once something was drawn, added or edited since the last isDrawing(false). */
    public boolean isDrawing() { return drawn; }
    public void isDrawing(boolean value) { drawn = value; }

    /** Takes back the last stroke or added view; false when there is nothing to undo. */
    public boolean undo() {
        if (undoStack.isEmpty()) return false;
        Object item = undoStack.remove(undoStack.size() - 1);
        redoStack.add(item);
        drawn = true;
        if (item instanceof View) view.removeView((View) item);
        else drawing.strokes.remove(item);
        drawing.invalidate();
        if (listener != null) listener.onRemoveViewListener(typeOf(item), undoStack.size());
        return true;
    }

    public boolean redo() {
        if (redoStack.isEmpty()) return false;
        Object item = redoStack.remove(redoStack.size() - 1);
        if (item instanceof View) view.addView((View) item);
        else drawing.strokes.add((DrawingView.Stroke) item);
        drawing.invalidate();
        record(item);
        return true;
    }

    private ViewType typeOf(Object item) {
        ViewType type = item instanceof View ? viewTypes.get(item) : null;
        return type != null ? type : ViewType.BRUSH_DRAWING;
    }

    /** Puts a new stroke or view at the top of the history (without touching the redo stack). */
    private void record(Object item) {
        undoStack.add(item);
        drawn = true;
        if (listener != null) listener.onAddViewListener(typeOf(item), undoStack.size());
    }

    void strokeStarted() { if (listener != null) listener.onStartViewChangeListener(ViewType.BRUSH_DRAWING); }

    /** End of a drag on the drawing layer; stroke is null when the drag was cancelled. */
    void strokeFinished(DrawingView.Stroke stroke) {
        if (listener != null) listener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
        if (stroke == null) return;
        redoStack.clear();
        record(stroke);
    }

    public void addText(String text, TextStyleBuilder styleBuilder) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(30f);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        if (textTypeface != null) tv.setTypeface(textTypeface);
        if (styleBuilder != null) styleBuilder.applyTo(tv);
        tv.setOnClickListener(v -> {
            if (listener == null) return;
            Typeface face = tv.getTypeface() != null ? tv.getTypeface() : Typeface.DEFAULT;
            listener.onEditTextChangeListener(tv, tv.getText().toString(), tv.getCurrentTextColor(),
                    tv.getGravity(), face, tv.getPaintFlags());
        });
        addView(tv, ViewType.TEXT);
    }

    /** Changes an added text view (the one passed to onEditTextChangeListener). */
    public void editText(View view, String inputText, TextStyleBuilder styleBuilder) {
        if (!(view instanceof TextView)) return;
        TextView tv = (TextView) view;
        tv.setText(inputText);
        if (styleBuilder != null) styleBuilder.applyTo(tv);
        drawn = true;
    }

    public void addEmoji(String emojiName) {
        TextView tv = new TextView(context);
        tv.setText(emojiName);
        tv.setTextSize(56f);
        tv.setGravity(Gravity.CENTER);
        addView(tv, ViewType.EMOJI);
    }

    public void addImage(Bitmap desiredImage) {
        ImageView iv = new ImageView(context);
        iv.setImageBitmap(desiredImage);
        iv.setAdjustViewBounds(true);
        addView(iv, ViewType.IMAGE);
    }

    private void addView(View child, ViewType type) {
        viewTypes.put(child, type);
        child.setOnTouchListener(new Mover(type));
        int wrap = FrameLayout.LayoutParams.WRAP_CONTENT;
        view.addView(child, new FrameLayout.LayoutParams(wrap, wrap, Gravity.CENTER));
        redoStack.clear();
        record(child);
    }

    /** Drags an added view with one finger; a touch that does not move is a click. */
    private final class Mover implements View.OnTouchListener {
        private final ViewType type;
        private float downX, downY, lastX, lastY;

        Mover(ViewType type) { this.type = type; }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            float x = e.getRawX(), y = e.getRawY();
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
                if (listener != null) listener.onStartViewChangeListener(type);
            } else if (action == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
                v.setTranslationX(v.getTranslationX() + x - lastX);
                v.setTranslationY(v.getTranslationY() + y - lastY);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (listener != null) listener.onStopViewChangeListener(type);
                boolean moved = Math.abs(x - downX) + Math.abs(y - downY) > 10;
                if (action == MotionEvent.ACTION_UP && !moved) v.performClick();
            }
            lastX = x;
            lastY = y;
            return true;
        }
    }

    /** Recolours the source picture; NONE (or null) puts back the unfiltered picture. */
    public void setFilterEffect(PhotoFilter filter) {
        ImageView source = view.getSource();
        Drawable current = source.getDrawable();
        if (current == null) return;
        if (current != filtered) original = current; // a new picture was loaded since the last filter
        drawn = true;
        float[] m = matrixFor(filter);
        if (m == null) {
            filtered = null;
            source.setImageDrawable(original);
            return;
        }
        filtered = new BitmapDrawable(context.getResources(), applyMatrix(toBitmap(original), m));
        source.setImageDrawable(filtered);
    }

    /** 4x5 colour matrix (rows R, G, B, A; columns r, g, b, a, offset), or null for no filter. */
    private static float[] matrixFor(PhotoFilter filter) {
        if (filter == null) return null;
        switch (filter) {
            case GRAY_SCALE: return new float[] {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0,
                    .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0};
            case SEPIA: return new float[] {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0,
                    .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0};
            case NEGATIVE: return new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255, 0, 0, 0, 1, 0};
            default: return null;
        }
    }

    private Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            return b.getConfig() == Bitmap.Config.HARDWARE ? b.copy(Bitmap.Config.ARGB_8888, false) : b;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, view.getWidth());
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, view.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Rect bounds = d.copyBounds();
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        d.setBounds(bounds);
        return b;
    }

    /** Applies the matrix pixel by pixel, one row at a time. */
    private static Bitmap applyMatrix(Bitmap src, float[] m) {
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] row = new int[w], o = new int[4];
        float[] in = new float[4];
        for (int y = 0; y < h; y++) {
            src.getPixels(row, 0, w, 0, y, w, 1);
            for (int i = 0; i < w; i++) {
                int c = row[i];
                in[0] = Color.red(c);
                in[1] = Color.green(c);
                in[2] = Color.blue(c);
                in[3] = Color.alpha(c);
                for (int k = 0; k < 4; k++) {
                    float v = m[5 * k + 4];
                    for (int j = 0; j < 4; j++) v += m[5 * k + j] * in[j];
                    o[k] = Math.max(0, Math.min(255, Math.round(v)));
                }
                row[i] = Color.argb(o[3], o[0], o[1], o[2]);
            }
            out.setPixels(row, 0, w, 0, y, w, 1);
        }
        return out;
    }

    /** Writes the editor (picture, strokes, added views) at its on-screen size; the listener runs on the main thread. */
    public void saveAsFile(String imagePath, SaveSettings saveSettings, OnSaveListener onSaveListener) {
        SaveSettings settings = saveSettings != null ? saveSettings : new SaveSettings.Builder().build();
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Bitmap bitmap = render(settings.transparent);
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                if (!bitmap.compress(settings.format, 100, out)) {
                    throw new IOException("Could not encode " + imagePath);
                }
            }
            if (settings.clearViews) clearAll();
            if (onSaveListener != null) main.post(() -> onSaveListener.onSuccess(imagePath));
        } catch (Exception e) {
            if (onSaveListener != null) main.post(() -> onSaveListener.onFailure(e));
        }
    }

    private Bitmap render(boolean transparent) {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0) throw new IllegalStateException("PhotoEditorView has not been laid out");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Removes every added view and stroke and forgets the history. */
    private void clearAll() {
        for (View v : viewTypes.keySet()) view.removeView(v);
        viewTypes.clear();
        drawing.clear();
        undoStack.clear();
        redoStack.clear();
    }
}
