/*
 * Keeps app flags and the last tool setting in one private SharedPreferences file, fetched through
 * the given Context on every call. Writes use apply, so they update the in-memory values at once
 * and reach disk in the background. getTool and saveTool use the same keys field by field, so a
 * saved setting reads back the same. The colour is present only when one was saved.
 */
package com.obmerix.photoeditor.utills

import android.content.Context
import android.content.SharedPreferences
import com.obmerix.photoeditor.editor.tools.ToolType
import com.obmerix.photoeditor.models.ToolSetting

/**
 * The app's settings, kept in one SharedPreferences file.
 */
object PrefUtils {
    private const val PREFS = "photo_editor_prefs"
    private const val KEY_QUICK_ACTIONS = "quickActions"
    private const val KEY_FIRST_RUN = "firstRun"
    private const val KEY_ERASER_SIZE = "eraserSize"
    private const val KEY_BRUSH_SIZE = "brushSize"
    private const val KEY_OPACITY = "opacity"
    private const val KEY_COLOR = "colorCode"
    private const val KEY_TOOL = "toolType"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun showQuickActions(context: Context): Boolean =
        prefs(context).getBoolean(KEY_QUICK_ACTIONS, false)

    fun setQuickAction(context: Context, show: Boolean) =
        prefs(context).edit().putBoolean(KEY_QUICK_ACTIONS, show).apply()

    /**
     * Defaults to true, so a new install counts as a first run until false is stored.
     */
    fun isFirstRun(context: Context): Boolean = prefs(context).getBoolean(KEY_FIRST_RUN, true)

    fun setFirstRun(context: Context, firstRun: Boolean) =
        prefs(context).edit().putBoolean(KEY_FIRST_RUN, firstRun).apply()

    /**
     * Unset values take ToolSetting's defaults; the colour stays null until one is saved.
     */
    fun getTool(context: Context): ToolSetting {
        val prefs = prefs(context)
        val defaults = ToolSetting()
        // Each size and the opacity fall back to a new ToolSetting's value. A stored tool name
        // that matches no ToolType constant makes valueOf throw IllegalArgumentException.
        return ToolSetting(
            prefs.getInt(KEY_ERASER_SIZE, defaults.eraserSize),
            prefs.getInt(KEY_BRUSH_SIZE, defaults.brushSize),
            prefs.getInt(KEY_OPACITY, defaults.opacity),
            if (prefs.contains(KEY_COLOR)) prefs.getInt(KEY_COLOR, 0) else null,
            ToolType.valueOf(prefs.getString(KEY_TOOL, defaults.toolType.name)!!)
        )
    }

    fun saveTool(context: Context, toolSetting: ToolSetting) {
        val editor = prefs(context).edit()
            .putInt(KEY_ERASER_SIZE, toolSetting.eraserSize)
            .putInt(KEY_BRUSH_SIZE, toolSetting.brushSize)
            .putInt(KEY_OPACITY, toolSetting.opacity)
            .putString(KEY_TOOL, toolSetting.toolType.name)
        // A null colour removes the key, so getTool's contains check returns null rather than an
        // older colour.
        toolSetting.colorCode?.let { editor.putInt(KEY_COLOR, it) } ?: editor.remove(KEY_COLOR)
        editor.apply()
    }
}
