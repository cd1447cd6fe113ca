package com.obmerix.photoeditor.activities

/**
 * Private to this file, so each file can declare its own TAG.
 */
private const val TAG = "MergeImagesActivity"
