/*
 * Kinds of editing tool the toolbar adapter can report when tapped.
 */
package com.obmerix.photoeditor.editor.tools;

public enum ToolType {
    SETTING, BRUSH, LINE, Arrow, CIRCLE,SQUARE,RECTANGLE, TEXT, ERASER,FILTER,EMOJI,STICKER,OCR
}
