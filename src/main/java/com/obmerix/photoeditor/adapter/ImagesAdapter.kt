/*
 * Shows a list of image files in a RecyclerView grid. Each row inflates layout_image_grid, the
 * ViewHolder wraps it in a LayoutImageGridBinding, and binding loads the file into the image view
 * as a file Uri. A tap on a row is passed to the Listener with that row's file and position.
 */
package com.obmerix.photoeditor.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.photoeditor.R
import com.obmerix.photoeditor.databinding.LayoutImageGridBinding
import java.io.File

class ImagesAdapter(var context: Context, var files: List<File>, var listener: Listener) :
    RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_image_grid,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.image.setImageURI(Uri.fromFile(files[position]))
        // The lambda reads files[position] with the position given to this bind, so it reports the
        // file and index this holder was last bound to.
        holder.itemView.setOnClickListener { listener.onImageSelected(files[position],position) }
    }

    override fun getItemCount(): Int {
        return files.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = LayoutImageGridBinding.bind(itemView)
    }

    interface Listener {
        fun onImageSelected(file: File, pos: Int)
    }
}
