/*
 * Gson target for the bundled JSON; property names must match its keys.
 */
package m0d.spartan.shields.models

import java.util.ArrayList

data class FrameModel(

    val o4w_hns: String,

    val o4w_list: ArrayList<LayerModel>,

    val o4w_dza: String
)
