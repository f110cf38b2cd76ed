/*
 * Two callbacks, each given an item position: layerSelect and changeF.
 */
package m0d.spartan.shields.ui

interface FLayerDelegate {
    fun layerSelect(pos: Int)
    fun changeF(pos: Int)
}
