// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/** Options for PhotoEditor.saveAsFile. Defaults: PNG, transparent background, views kept. */
public class SaveSettings {
    final boolean clearViews;
    final boolean transparent;
    final Bitmap.CompressFormat format;

    private SaveSettings(Builder b) {
        clearViews = b.clearViews;
        transparent = b.transparent;
        format = b.format;
    }

    public static class Builder {
        private boolean clearViews;
        private boolean transparent = true;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        /** Remove added views and strokes once the file is written. */
        public Builder setClearViewsEnabled(boolean clearViews) { this.clearViews = clearViews; return this; }
        /** When false the picture is drawn over white. */
        public Builder setTransparencyEnabled(boolean transparent) { this.transparent = transparent; return this; }
        public Builder setCompressFormat(Bitmap.CompressFormat format) { if (format != null) this.format = format; return this; }
        public SaveSettings build() { return new SaveSettings(this); }
    }
}
