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
        /**
         * Throws ActivityNotFoundException when no app handles the URL, and it is not caught here.
         */
        fun openCheeseWebPage(webPageUrl: String, cheeseContext: Context) {
            val webPage: Uri = Uri.parse(webPageUrl)
            val intent = Intent(Intent.ACTION_VIEW, webPage)
            cheeseContext.startActivity(intent)
        }

        /**
         * Starts Mandarin before finishing the current Corridor; the ?. call skips finishing when
         * inst is null.
         */
        fun startSplashScreen(cheeseContext: Context) {

            cheeseContext.startActivity(Intent(cheeseContext, Mandarin::class.java))
            Corridor.inst?.finish()
        }

        fun setGifCheeseButton(cheeseImage: ImageView, cheeseContext: Context) {
            Glide.with(cheeseContext)
                .load(R.drawable.cheese_gif_animated_button)
                .into(cheeseImage)
        }

        fun setCheeseListeners(fightClubBillingBinding: ActivityFightClubBillingBinding, cheeseContext: Context) {
            fightClubBillingBinding.cheesePrivacy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val cheeseUrl = cheeseContext.resources.getString(R.string.policy_cheese_link)
                    openCheeseWebPage(cheeseUrl, cheeseContext)

                }
            })

            fightClubBillingBinding.cheeseTerms.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val cheeseUrl = cheeseContext.resources.getString(R.string.terms_cheese_link)
                    openCheeseWebPage(cheeseUrl, cheeseContext)

                }

            })

        }

        fun isCheeseBillingOk(cheeseResult: BillingResult):Boolean {
            return cheeseResult.responseCode == BillingClient.BillingResponseCode.OK
        }

        /**
         * True if any subscription purchase matches cheeseSku, false when the list is null or
         * empty. Only subscriptions are queried, so one-time purchases with the same SKU are not
         * counted.
         */
        fun cheesePastPurchases(cheeseBillingClient: BillingClient, cheeseSku:String): Boolean {
            var cheeseActivePremium = false

            val result: Purchase.PurchasesResult = cheeseBillingClient.queryPurchases(
                BillingClient.SkuType.SUBS)
            if (result.getPurchasesList() != null) {
                for (purchase in result.getPurchasesList()!!) {
                    if (purchase.sku == cheeseSku) {
                        cheeseActivePremium = true

                    }
                }
            }
            return cheeseActivePremium

        }

        fun showCheeseVideoFightClub(binding: ActivityFightClubBillingBinding, cheeseContext: Context) {
            binding.cheeeseVideo.setVideoURI(Uri.parse("android.resource://" + cheeseContext.packageName + "/" + R.raw.craft_minecraft))
            binding.cheeeseVideo.start()
            binding.cheeeseVideo.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer?) {
                    mp!!.isLooping = true
                }
            })


        }

        /**
         * Short toast using the caller's context.
         */
        fun showCheese(cheeseMessage: String, cheeseContext: Context) {
            Toast.makeText(cheeseContext, cheeseMessage, Toast.LENGTH_SHORT).show()
        }

    }

}
