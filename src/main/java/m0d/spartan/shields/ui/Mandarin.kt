/*
 * Loads saved favourites into fLayers, feeds both lists from that shared state, and on a choice
 * sets currentLayer and currentPos, then starts Kit. The favourites callbacks map row positions
 * through fLayers to layer indexes, so both lists share layerSelect and changeF.
 */
package m0d.spartan.shields.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import m0d.spartan.shields.R
import m0d.spartan.shields.serv.PreferenceHelper
import m0d.spartan.shields.serv.Singleton
import m0d.spartan.shields.transparentStatusBar

/**
 * Catalogue: every layer of o4w_list, reported by index to this LayerDelegate, and the favourite
 * layers, reported by their place in fLayers to an FLayerDelegate.
 */
class Mandarin : AppCompatActivity(), LayerDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mandarin)
        transparentStatusBar()
        supportActionBar?.hide()
        val saved = PreferenceHelper.defaultPrefs(this).getString("favorite", "")!!
        // A saved "4,9" gives ["4","9"]; an empty saved value splits into one empty item, which
        // the filter removes, so there are no favourites.
        Singleton.share.fLayers = saved.split(",").filter { it != "" }.toMutableList()
        val favorites = object : FLayerDelegate {
            // Position 0 holding "9" opens layer 9; non-numeric text would throw
            // NumberFormatException.
            override fun layerSelect(pos: Int) = this@Mandarin.layerSelect(Singleton.share.fLayers[pos].toInt())
            override fun changeF(pos: Int) = this@Mandarin.changeF(Singleton.share.fLayers[pos].toInt())
        }
        findViewById<RecyclerView>(R.id.m_layers).adapter =
            LayerAdapter({ Singleton.share.fm.o4w_list.indices.toList() }, ::layerSelect, ::changeF)
        findViewById<RecyclerView>(R.id.m_favorites).adapter =
            LayerAdapter({ Singleton.share.fLayers.map { it.toInt() } }, favorites::layerSelect, favorites::changeF)
    }

    override fun onResume() {
        super.onResume()
        // fLayers is shared, so toggles made in Kit while this screen was hidden show on return.
        refresh()
    }

    private fun refresh() {
        for (id in intArrayOf(R.id.m_layers, R.id.m_favorites)) {
            findViewById<RecyclerView>(id).adapter?.notifyDataSetChanged()
        }
    }

    override fun layerSelect(pos: Int) {
        Singleton.share.currentLayer = Singleton.share.fm.o4w_list[pos]
        Singleton.share.currentPos = pos
        startActivity(Intent(this, Kit::class.java))
    }

    /**
     * Toggles the layer in fLayers and stores them as Kit does, e.g. "3,7,12".
     */
    override fun changeF(pos: Int) {
        val fLayers = Singleton.share.fLayers
        // remove returns false only when the index is absent, so one call toggles: with ["4","9"],
        // toggling 4 leaves ["9"] and toggling 5 gives ["4","9","5"].
        if (!fLayers.remove(pos.toString())) {
            fLayers.add(pos.toString())
        }
        PreferenceHelper.set(PreferenceHelper.defaultPrefs(this), "favorite", fLayers.joinToString(separator = ","))
        refresh()
    }
}
