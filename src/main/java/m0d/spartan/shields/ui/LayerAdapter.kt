/*
 * Binds one row per entry of the rows list, each an o4w_list index, showing that layer's asset
 * image, its o4wt3 title and a mark filled when fLayers holds the index as text. Rows is called
 * afresh on every count and bind, yet rows on screen change only after a notify call.
 */
package m0d.spartan.shields.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import m0d.spartan.shields.R
import m0d.spartan.shields.serv.Singleton

/**
 * Rows of layers, given by their indexes in o4w_list; taps report the row position to the
 * delegate's layerSelect, taps on the favourite mark to its changeF.
 */
class LayerAdapter(
    private val rows: () -> List<Int>,
    private val layerSelect: (Int) -> Unit,
    private val changeF: (Int) -> Unit
) : RecyclerView.Adapter<LayerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_layer, parent, false))

    override fun getItemCount() = rows().size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val index = rows()[position]
        val layer = Singleton.share.fm.o4w_list[index]
        val view = holder.itemView
        // Decodes the image from assets under scpter/ on every bind; use closes the stream, and a
        // missing file throws an IOException.
        view.context.assets.open("scpter/" + layer.o4wi1).use {
            view.findViewById<ImageView>(R.id.li_image).setImageDrawable(Drawable.createFromStream(it, null))
        }
        view.findViewById<TextView>(R.id.li_title).text = layer.o4wt3
        val mark = view.findViewById<ImageView>(R.id.li_f)
        mark.setImageResource(
            if (Singleton.share.fLayers.contains(index.toString())) R.drawable.ic_selected_layer
            else R.drawable.ic_unselected_layer
        )
        // The position is read when the tap happens, so it follows moved rows; for a row already
        // removed it is RecyclerView.NO_POSITION.
        view.setOnClickListener { layerSelect(holder.bindingAdapterPosition) }
        mark.setOnClickListener { changeF(holder.bindingAdapterPosition) }
    }
}
