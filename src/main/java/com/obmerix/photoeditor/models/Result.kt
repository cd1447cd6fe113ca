/*
 * Outcome holder: either a Success with a value or an Error with an exception.
 */
package com.obmerix.photoeditor.models

sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val exception: Exception) : Result<Nothing>()

}
