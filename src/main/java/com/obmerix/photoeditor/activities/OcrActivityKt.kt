package com.obmerix.photoeditor.activities

/**
 * File-private, so the same name in OcrActivity.kt does not clash.
 */
private const val TAG = "OcrActivity"
