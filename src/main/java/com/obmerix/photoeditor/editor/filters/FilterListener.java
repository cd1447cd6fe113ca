/*
 * Declares a callback that receives the photo filter a user picks.
 */
package com.obmerix.photoeditor.editor.filters;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface FilterListener {

    void onFilterSelected(PhotoFilter photoFilter) ;
}
