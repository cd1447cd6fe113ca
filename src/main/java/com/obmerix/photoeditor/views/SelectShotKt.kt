package com.obmerix.photoeditor.views

/**
 * A private top-level constant, so it is visible only in this file.
 */
private const val TAG = "SelectShot"
