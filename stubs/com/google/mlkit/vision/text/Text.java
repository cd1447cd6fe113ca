// Stand-in for ML Kit text recognition that hands the image to Debian's tesseract-ocr;
// only the members the app calls.
package com.google.mlkit.vision.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Blocks are tesseract's paragraphs (split at blank lines); lines its non-blank lines. */
public final class Text {
    private final String text;
    private final List<TextBlock> blocks;

    private Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = Collections.unmodifiableList(blocks);
    }

    static Text parse(String out) {
        List<TextBlock> blocks = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        for (String s : (out.replace('\f', '\n') + "\n").split("\r?\n", -1)) {
            s = s.stripTrailing();
            if (!s.isEmpty()) {
                lines.add(new Line(s));
            } else if (!lines.isEmpty()) {
                blocks.add(new TextBlock(lines));
                lines = new ArrayList<>();
            }
        }
        List<String> texts = new ArrayList<>();
        for (TextBlock b : blocks) texts.add(b.getText());
        return new Text(String.join("\n\n", texts), blocks);
    }

    /** Whole text: blocks joined by a blank line. */
    public String getText() { return text; }

    public List<TextBlock> getTextBlocks() { return blocks; }

    public static final class TextBlock {
        private final List<Line> lines;

        TextBlock(List<Line> lines) { this.lines = Collections.unmodifiableList(lines); }

        public List<Line> getLines() { return lines; }

        /** Lines joined by "\n". */
        public String getText() {
            List<String> t = new ArrayList<>();
            for (Line l : lines) t.add(l.getText());
            return String.join("\n", t);
        }
    }

    public static final class Line {
        private final String text;

        Line(String text) { this.text = text; }

        public String getText() { return text; }
    }
}
