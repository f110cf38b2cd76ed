package m0d.spartan.shields.serv

import android.content.Context
import android.content.pm.PackageManager
import m0d.spartan.shields.models.FrameModel
import m0d.spartan.shields.models.LayerModel

/**
 * State shared by the screens: the catalogue read by Double and the layer Kit shows.
 */
class Singleton {
    var data: String? = null
    lateinit var fm: FrameModel
    var currentLayer: LayerModel? = null
    var currentPos = -1
    var fLayers: MutableList<String> = mutableListOf()

    fun isAppInstalledOrNot(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    companion object {
        val share = Singleton()
    }
}
