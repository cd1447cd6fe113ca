// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

/** Colour filters that PhotoEditor.setFilterEffect can apply to the source picture. */
public enum PhotoFilter {
    NONE, GRAY_SCALE, SEPIA, NEGATIVE
}
