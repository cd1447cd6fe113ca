// Stand-in for ML Kit text recognition that hands the image to Debian's tesseract-ocr;
// only the members the app calls.
package com.google.mlkit.vision.text.latin;

public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {}
}
