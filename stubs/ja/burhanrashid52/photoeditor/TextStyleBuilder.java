// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.widget.TextView;

/** Style for an added or edited text; only the values that were set are applied. */
public class TextStyleBuilder {
    private Integer color;
    private Typeface font;
    private Integer gravity;
    private Integer flags;

    public TextStyleBuilder withTextColor(int color) { this.color = color; return this; }
    public TextStyleBuilder withTextFont(Typeface font) { this.font = font; return this; }
    public TextStyleBuilder withGravity(int gravity) { this.gravity = gravity; return this; }
    /** Paint flags (e.g. Paint.UNDERLINE_TEXT_FLAG); a negative value means keep the view's own. */
    public TextStyleBuilder withFlags(int flags) { this.flags = flags; return this; }

    void applyTo(TextView view) {
        if (color != null) view.setTextColor(color);
        if (font != null) view.setTypeface(font);
        if (gravity != null) view.setGravity(gravity);
        if (flags != null && flags >= 0) view.setPaintFlags(flags);
    }
}
