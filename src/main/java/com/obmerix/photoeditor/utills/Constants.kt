/*
 * Groups app constants; EditorType is passed as an extra to the drawing screen.
 */
package com.obmerix.photoeditor.utills

object Constants {
    enum class EditorType{
        IMAGE,
        DIAGRAM
    }
}
