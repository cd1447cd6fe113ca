/*
 * Mutable editor tool state: eraser and brush sizes, opacity, an optional color, and the active
 * tool type.
 */
package com.obmerix.photoeditor.models

import com.obmerix.photoeditor.editor.tools.ToolType

data class ToolSetting(
    var eraserSize: Int = 50,
    var brushSize: Int = 5,
    var opacity: Int = 100,
    var colorCode: Int? = null,
    var toolType: ToolType = ToolType.BRUSH
)
