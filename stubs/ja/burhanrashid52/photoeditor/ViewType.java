// Stand-in for the photo editor library, written for this app: only the members the app calls.
package ja.burhanrashid52.photoeditor;

/** What kind of item a listener callback is about. */
public enum ViewType {
    BRUSH_DRAWING, TEXT, IMAGE, EMOJI
}
