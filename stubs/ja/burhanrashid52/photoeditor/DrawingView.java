// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing layer. Each finished drag is a Stroke (Path + Paint); all strokes are drawn into
 * one offscreen layer so eraser strokes (PorterDuff CLEAR) clear only drawn pixels.
 */
final class DrawingView extends View {
    enum Shape { BRUSH, LINE, ARROW, OVAL, RECTANGLE, SQUARE }

    static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) { this.paint = paint; }
    }

    final List<Stroke> strokes = new ArrayList<>();
    PhotoEditor editor;
    boolean drawingEnabled, eraser;
    Shape shape = Shape.BRUSH;
    int brushSize = 25, eraserSize = 50, color = Color.BLACK, opacity = 100; // opacity in percent
    final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Stroke current;
    private float startX, startY, lastX, lastY;

    DrawingView(Context context) {
        super(context);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3f);
    }

    private Paint newPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        if (eraser) {
            p.setStrokeWidth(eraserSize);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            p.setStrokeWidth(brushSize);
            p.setColor(color);
            p.setAlpha(Math.round(Color.alpha(color) * Math.max(0, Math.min(100, opacity)) / 100f));
        }
        return p;
    }

    void clear() { strokes.clear(); current = null; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.saveLayer(null, null);
        for (Stroke s : strokes) canvas.drawPath(s.path, s.paint);
        if (current != null) canvas.drawPath(current.path, current.paint);
        canvas.restoreToCount(save);
        if (current != null && eraser) canvas.drawCircle(lastX, lastY, eraserSize / 2f, circlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) return false;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            current = new Stroke(newPaint());
            current.path.moveTo(startX = x, startY = y);
            if (editor != null) editor.strokeStarted();
        } else if (current == null) {
            return false;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            Stroke done = null;
            if (action != MotionEvent.ACTION_CANCEL) extend(x, y);
            if (action == MotionEvent.ACTION_UP) strokes.add(done = current);
            if (action != MotionEvent.ACTION_MOVE) {
                current = null;
                if (editor != null) editor.strokeFinished(done); // null: cancelled
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Rebuilds the current stroke's path for a drag from (startX, startY) to (x, y). */
    private void extend(float x, float y) {
        Path p = current.path;
        Shape s = eraser ? Shape.BRUSH : shape;
        if (s == Shape.BRUSH) {
            p.lineTo(x, y);
            return;
        }
        p.reset();
        if (s == Shape.SQUARE) { // side = the longer side of the dragged box
            float side = Math.max(Math.abs(x - startX), Math.abs(y - startY));
            x = startX + (x >= startX ? side : -side);
            y = startY + (y >= startY ? side : -side);
        }
        float l = Math.min(startX, x), t = Math.min(startY, y), r = Math.max(startX, x), b = Math.max(startY, y);
        if (s == Shape.OVAL) {
            p.addOval(l, t, r, b, Path.Direction.CW);
        } else if (s == Shape.RECTANGLE || s == Shape.SQUARE) {
            p.addRect(l, t, r, b, Path.Direction.CW);
        } else { // LINE or ARROW
            p.moveTo(startX, startY);
            p.lineTo(x, y);
            if (s != Shape.ARROW) return;
            double angle = Math.atan2(y - startY, x - startX);
            float head = Math.max(20f, brushSize * 3f);
            for (double turn : new double[] {-0.5, 0.5}) {
                p.moveTo(x, y);
                p.lineTo((float) (x - head * Math.cos(angle + turn)), (float) (y - head * Math.sin(angle + turn)));
            }
        }
    }
}
