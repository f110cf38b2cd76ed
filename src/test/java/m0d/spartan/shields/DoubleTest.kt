/*
 * Launches the app from its launcher under Robolectric and checks the splash after its 3 s: a full
 * progress bar and label, three layers in o4w_list in order, and Corridor as the next screen with
 * nothing owned, or Mandarin once a purchase of cheeseId is owned. Owned purchases come from the
 * static BillingClient.owned list.
 */
package m0d.spartan.shields

import android.widget.ProgressBar
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import m0d.spartan.shields.serv.Singleton
import m0d.spartan.shields.ui.Corridor
import m0d.spartan.shields.ui.Mandarin
import m0d.spartan.shields.ui.cheeseId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DoubleTest {
    /**
     * owned is static and can outlive one test, so it is emptied after each to keep a purchase
     * from reaching the next.
     */
    @After
    fun unsubscribe() = BillingClient.owned.clear()

    @Test
    fun splashLoadsCatalogueAndOpensPaywall() {
        val splash = launchApp()
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("100%", splash.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals(listOf("Red Spartan Shield", "Green Hoplite Shield", "Blue Phalanx Shield"),
            Singleton.share.fm.o4w_list.map { it.o4wt3 })
        assertEquals(Corridor::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun subscriberGoesToCatalogue() {
        BillingClient.owned.add(Purchase(cheeseId, Purchase.PurchaseState.PURCHASED))
        assertEquals(Mandarin::class.java.name, shadowOf(launchApp()).nextStartedActivity.component!!.className)
    }
}
