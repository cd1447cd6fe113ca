// Stand-in for ML Kit text recognition that hands the image to Debian's tesseract-ocr;
// only the members the app calls.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InputImage {
    private final byte[] bytes;

    private InputImage(byte[] bytes) { this.bytes = bytes; }

    /** Reads the encoded image (file://, content:// or a plain path); IOException if unreadable. */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            if (out.size() == 0) throw new IOException("Empty image: " + uri);
            return new InputImage(out.toByteArray());
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + uri, e);
        }
    }

    /** Stand-in internal: the encoded image bytes as read. */
    public byte[] getEncodedBytes() { return bytes; }
}
