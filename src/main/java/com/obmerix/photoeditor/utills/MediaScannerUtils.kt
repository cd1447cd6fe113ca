/*
 * Registers one file with the media scanner. The connection opens on construction, the scan starts
 * once connected with the type left to the scanner, and the connection closes when the scan
 * completes.
 */
package com.obmerix.photoeditor.utills

import android.content.Context
import android.media.MediaScannerConnection
import android.media.MediaScannerConnection.MediaScannerConnectionClient
import android.net.Uri
import java.io.File

class MediaScannerUtils(context: Context?, private val file: File?) :
    MediaScannerConnectionClient {

    private val connection: MediaScannerConnection =
        MediaScannerConnection(context, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() = connection.scanFile(file!!.absolutePath, null)

    override fun onScanCompleted(path: String?, uri: Uri?) =
        connection.disconnect()
}
