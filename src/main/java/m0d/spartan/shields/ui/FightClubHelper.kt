/*
 * Gathers the stateless helpers Corridor uses for its paywall: a bundled looping video, the
 * animated buy button, privacy and terms links opened in a browser, billing result and
 * past-subscription checks, and the move on to Mandarin. Everything sits in a companion object, so
 * callers need no instance and pass a Context or binding into each call. startCatalogue relies on
 * Corridor.inst to close the paywall behind the new screen.
 */
package m0d.spartan.shields.ui

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bumptech.glide.Glide
import m0d.spartan.shields.R
import m0d.spartan.shields.databinding.ActivityFightClubBillingBinding

class FightClubHelper {

    companion object {
        fun openWebPage(webPageUrl: String, context: Context) {
            val webPage: Uri = Uri.parse(webPageUrl)
            val intent = Intent(Intent.ACTION_VIEW, webPage)
            context.startActivity(intent)
        }

        fun startCatalogue(context: Context) {

            context.startActivity(Intent(context, Mandarin::class.java))
            // Finishes whichever Corridor was last created, even when context is another activity;
            // with inst still null nothing is finished.
            Corridor.inst?.finish()
        }

        fun setGifButton(imageView: ImageView, context: Context) {
            // Loading through Glide lets the animated drawable play in the ImageView.
            Glide.with(context)
                .load(R.drawable.cheese_gif_animated_button)
                .into(imageView)
        }

        fun setLinkListeners(fightClubBillingBinding: ActivityFightClubBillingBinding, context: Context) {
            fightClubBillingBinding.cheesePrivacy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The URL is read from resources at click time, so each link opens whatever
                    // its string resource holds.
                    val url = context.resources.getString(R.string.policy_cheese_link)
                    openWebPage(url, context)

                }
            })

            fightClubBillingBinding.cheeseTerms.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val url = context.resources.getString(R.string.terms_cheese_link)
                    openWebPage(url, context)

                }

            })

        }

        fun isCheeseBillingOk(cheeseResult: BillingResult):Boolean {
            // Only OK counts; USER_CANCELED, ITEM_ALREADY_OWNED and every other code return false.
            return cheeseResult.responseCode == BillingClient.BillingResponseCode.OK
        }

        fun cheesePastPurchases(cheeseBillingClient: BillingClient, cheeseSku:String): Boolean {
            var cheeseActivePremium = false

            // queryPurchases answers synchronously from the Play Store's cached purchases, so the
            // client must already be connected; Corridor calls it from onBillingSetupFinished.
            val result: Purchase.PurchasesResult = cheeseBillingClient.queryPurchases(
                BillingClient.SkuType.SUBS)
            if (result.getPurchasesList() != null) {
                for (purchase in result.getPurchasesList()!!) {
                    // Matches on SKU alone and keeps looping after a hit, so duplicate entries
                    // change nothing and any other SKUs are ignored.
                    if (purchase.sku == cheeseSku) {
                        cheeseActivePremium = true

                    }
                }
            }
            return cheeseActivePremium

        }

        fun showVideo(binding: ActivityFightClubBillingBinding, context: Context) {
            // The android.resource URI is the package name followed by the raw resource id, which
            // VideoView resolves to the bundled clip.
            binding.cheeeseVideo.setVideoURI(Uri.parse("android.resource://" + context.packageName + "/" + R.raw.craft_minecraft))
            binding.cheeeseVideo.start()
            // Looping can only be set on the MediaPlayer once it is prepared, so the clip restarts
            // at its end from then on.
            binding.cheeeseVideo.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    mp!!.isLooping = true
                }
            })


        }

        fun showToast(message: String, context: Context) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

    }

}
