/*
 * Checks the paywall reached after the splash: a looping craft_minecraft video, a GIF on the
 * button, privacy and terms opening their links through ACTION_VIEW, and a cheese_not_bought toast
 * with no new screen when the unpaid button is tapped. An owned purchase instead sends Corridor on
 * to Mandarin and finishes it.
 */
package m0d.spartan.shields.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.bumptech.glide.load.resource.gif.GifDrawable
import m0d.spartan.shields.R
import m0d.spartan.shields.launchApp
import m0d.spartan.shields.open
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CorridorTest {
    @After
    fun unsubscribe() = BillingClient.owned.clear()

    @Test
    fun paywallPlaysLinksAndTellsAnUnpaidPurchase() {
        val corridor = open(shadowOf(launchApp()).nextStartedActivity)
        val video = shadowOf(corridor.findViewById<VideoView>(R.id.cheeese_video))
        // The URI must end with the numeric id of the raw resource.
        assertTrue(video.videoURIString.endsWith("/" + R.raw.craft_minecraft))
        val player = MediaPlayer()
        // Robolectric's VideoView never prepares, so the captured listener is called directly with
        // a new MediaPlayer.
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        val button = corridor.findViewById<ImageView>(R.id.cheese_gif_button)
        // Glide decodes off the main thread, so up to 100 rounds of 50 ms (about 5 s), each then
        // running posted main-thread work, wait for the GIF.
        repeat(100) {
            if (button.drawable !is GifDrawable) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(button.drawable is GifDrawable)
        for ((id, link) in mapOf(R.id.cheese_privacy to R.string.policy_cheese_link, R.id.cheese_terms to R.string.terms_cheese_link)) {
            corridor.findViewById<View>(id).performClick()
            val page = shadowOf(corridor).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, page.action)
            assertEquals(corridor.getString(link), page.dataString)
        }
        button.performClick()
        assertEquals(corridor.getString(R.string.cheese_not_bought), ShadowToast.getTextOfLatestToast())
        // nextStartedActivity removes what it returns, so after the two link intents were taken,
        // null means the tap started nothing.
        assertEquals(null, shadowOf(corridor).nextStartedActivity)
    }

    @Test
    fun pastSubscriptionGoesOnToCatalogue() {
        BillingClient.owned.add(Purchase(cheeseId, Purchase.PurchaseState.PURCHASED))
        val corridor = Robolectric.buildActivity(Corridor::class.java).setup().get()
        assertEquals(Mandarin::class.java.name, shadowOf(corridor).nextStartedActivity.component!!.className)
        assertTrue(corridor.isFinishing)
    }
}
