/*
 * Drives Mandarin through both lists. It stars layer 2, opens it from the favourites, unstars it
 * in Kit and checks that after a pause and resume. It then stars 0 and 1 and unstars from the
 * first favourites row. A new Mandarin with fLayers cleared shows that favourites are read back
 * from preferences.
 */
package m0d.spartan.shields.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import m0d.spartan.shields.R
import m0d.spartan.shields.launchApp
import m0d.spartan.shields.serv.PreferenceHelper
import m0d.spartan.shields.serv.Singleton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MandarinTest {
    private fun row(list: RecyclerView, pos: Int): View {
        // Rows exist only after a layout pass, run here by hand; 1600 px must fit every row asked
        // for, or the lookup gives null and !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun listsLayersOpensKitAndKeepsFavourites() {
        launchApp()
        val controller = Robolectric.buildActivity(Mandarin::class.java).setup()
        val mandarin = controller.get()
        val layers = mandarin.findViewById<RecyclerView>(R.id.m_layers)
        val favorites = mandarin.findViewById<RecyclerView>(R.id.m_favorites)
        assertEquals(3, layers.adapter!!.itemCount)
        assertEquals("Blue Phalanx Shield", row(layers, 2).findViewById<TextView>(R.id.li_title).text)
        row(layers, 2).findViewById<View>(R.id.li_f).performClick()
        assertEquals("2", PreferenceHelper.defaultPrefs(mandarin).getString("favorite", ""))
        // Favourites row 0 holds "2", so the tap opens layer 2, not 0.
        row(favorites, 0).performClick()
        assertEquals(Kit::class.java.name, shadowOf(mandarin).nextStartedActivity.component!!.className)
        assertEquals(2, Singleton.share.currentPos)

        val kit = Robolectric.buildActivity(Kit::class.java).setup().get()
        kit.findViewById<View>(R.id.ld_f).performClick()
        // Pausing and resuming runs onResume, whose refresh lets both lists pick up Kit's toggle.
        controller.pause().resume()
        assertEquals(0, favorites.adapter!!.itemCount)
        val mark = row(layers, 2).findViewById<ImageView>(R.id.li_f).drawable
        assertEquals(R.drawable.ic_unselected_layer, shadowOf(mark).createdFromResId)
        row(layers, 0).findViewById<View>(R.id.li_f).performClick()
        row(layers, 1).findViewById<View>(R.id.li_f).performClick()
        // Favourites are ["0","1"] here, so their first row toggles layer 0 off and leaves ["1"].
        row(favorites, 0).findViewById<View>(R.id.li_f).performClick()

        Singleton.share.fLayers = mutableListOf()
        Robolectric.buildActivity(Mandarin::class.java).setup()
        assertEquals(listOf("1"), Singleton.share.fLayers)
    }
}
