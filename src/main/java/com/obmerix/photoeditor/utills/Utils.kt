package com.obmerix.photoeditor.utills

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException

object Utils {
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp")

    /**
     * The app's own picture folder: new images are made here and the dashboard lists it.
     */
    private fun pictureFolder(context: Context): File {
        val folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        folder.mkdirs()
        return folder
    }

    fun createNewFile(context: Context): File =
        createNewFile(context, "IMG_" + System.currentTimeMillis() + ".jpg")

    fun createNewFile(context: Context, name: String): File = File(pictureFolder(context), name)

    fun getRecentImages(context: Context): Result<List<File>> {
        val files = pictureFolder(context).listFiles()
            ?: return Result.failure(FileNotFoundException("Can't read the picture folder"))
        return Result.success(files.filter { it.isFile && it.extension.lowercase() in IMAGE_EXTENSIONS })
    }

    /**
     * The MediaStore uri of the file, inserting the file into MediaStore when it is not there yet;
     * the FileProvider uri when MediaStore won't take it.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        context.contentResolver.query(
            images, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?", arrayOf(file.absolutePath), null
        )?.use {
            if (it.moveToFirst()) return ContentUris.withAppendedId(images, it.getLong(0))
        }
        val values = ContentValues().apply { put(MediaStore.Images.Media.DATA, file.absolutePath) }
        // MediaStore refuses _data from apps on newer Android: the app's own FileProvider serves it.
        return runCatching { context.contentResolver.insert(images, values) }.getOrNull()
            ?: FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    /**
     * The file path behind a file:// or content:// uri. Content that has no file path of its own is
     * copied into the cache folder first.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        var contentUri = uri
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri).split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> if (docId[0] == "primary") {
                    return Environment.getExternalStorageDirectory().toString() + "/" + docId[1]
                }
                "com.android.providers.media.documents" -> {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    selection = MediaStore.Images.Media._ID + "=?"
                    selectionArgs = arrayOf(docId[1])
                }
            }
        }
        val path = try {
            context.contentResolver.query(
                contentUri, arrayOf(MediaStore.Images.Media.DATA), selection, selectionArgs, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: Exception) {
            null
        }
        return path ?: copyToCache(context, uri)
    }

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            val copy = File(context.cacheDir, "shared_" + System.currentTimeMillis())
            copy.outputStream().use { input.copyTo(it) }
            copy.absolutePath
        }
    } catch (e: Exception) {
        null
    }
}
