/*
 * Element type of FrameModel's o4w_list, holding six string fields filled by Gson.
 */
package m0d.spartan.shields.models

data class LayerModel(
    val o4wt3: String,

    val o4w_y: String,

    val o4wd4: String,

    val o4wf2: String,

    val o4wi1: String,

    val o4w_belw: String
)
