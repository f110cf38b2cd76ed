/*
 * Same two position callbacks as FLayerDelegate, declared as a separate interface.
 */
package m0d.spartan.shields.ui

interface LayerDelegate {
    fun layerSelect(pos: Int)
    fun changeF(pos: Int)
}
