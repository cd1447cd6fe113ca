// Stand-in for ML Kit text recognition that hands the image to Debian's tesseract-ocr;
// only the members the app calls.
package com.google.mlkit.vision.text;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class TextRecognizer implements Closeable {
    TextRecognizer() {}

    /** Each process call runs and ends its own tesseract, so nothing stays open to release. */
    @Override
    public void close() {}

    /** Runs `tesseract <file> stdout` on a background thread; completes on the main thread. */
    public Task<Text> process(InputImage image) {
        TaskCompletionSource<Text> tcs = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            Text result = null;
            Exception error = null;
            File img = null, err = null;
            try {
                img = File.createTempFile("ocr", ".img");
                err = File.createTempFile("ocr", ".err");
                Files.write(img.toPath(), image.getEncodedBytes());
                Process p = new ProcessBuilder("tesseract", img.getPath(), "stdout")
                        .redirectError(err).start();
                p.getOutputStream().close();
                String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                int code = p.waitFor();
                if (code != 0) {
                    throw new Exception("tesseract exited with code " + code + ": "
                            + new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
                }
                result = Text.parse(out);
            } catch (Exception e) {
                error = e;
            } finally {
                if (img != null) img.delete();
                if (err != null) err.delete();
            }
            Text r = result;
            Exception x = error;
            main.post(() -> { if (x != null) tcs.setException(x); else tcs.setResult(r); });
        }, "tesseract-ocr");
        t.setDaemon(true);
        t.start();
        return tcs.getTask();
    }
}
