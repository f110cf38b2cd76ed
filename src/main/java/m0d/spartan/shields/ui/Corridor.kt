/*
 * Shows a subscription screen with a looping video, an animated buy button and privacy and terms
 * links, and hands off to the Mandarin catalogue once a subscription is found or bought. onCreate
 * builds a BillingClient with this activity as its purchase listener and connects it; when setup
 * returns OK, an existing subscription for cheeseId skips the screen. A button tap queries the SKU
 * details and launches the billing flow, and the outcome arrives in onPurchasesUpdated. The static
 * inst reference lets FightClubHelper.startCatalogue finish this activity after starting Mandarin.
 */
package m0d.spartan.shields.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import m0d.spartan.shields.R
import m0d.spartan.shields.databinding.ActivityFightClubBillingBinding
import m0d.spartan.shields.transparentStatusBar

const val cheeseId = "amazing_mod"

/**
 * Paywall: a past subscription goes straight on to Mandarin, the GIF button buys cheeseId.
 */
class Corridor : AppCompatActivity(), PurchasesUpdatedListener {
    private lateinit var cheeseClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that startCatalogue, whichever context calls it, can finish this screen.
        inst = this
        val binding = ActivityFightClubBillingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        transparentStatusBar()
        supportActionBar?.hide()
        FightClubHelper.showVideo(binding, this)
        FightClubHelper.setGifButton(binding.cheeseGifButton, this)
        FightClubHelper.setLinkListeners(binding, this)
        binding.cheeseGifButton.setOnClickListener { buyCheese() }
        // The listener is this activity, so every purchase result from the billing flow lands in
        // onPurchasesUpdated below.
        cheeseClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()
        cheeseClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(p0: BillingResult) {
                // The past-purchase query needs a connected client, which is why it runs inside
                // this setup callback and not directly in onCreate.
                if (FightClubHelper.isCheeseBillingOk(p0) && FightClubHelper.cheesePastPurchases(cheeseClient, cheeseId)) {
                    FightClubHelper.startCatalogue(this@Corridor)
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    private fun buyCheese() {
        // Queried as SUBS, the same type cheesePastPurchases looks up on startup; a non-OK result
        // or an empty list makes the tap do nothing visible.
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(cheeseId))
            .setType(BillingClient.SkuType.SUBS).build()
        cheeseClient.querySkuDetailsAsync(params) { result, details ->
            if (FightClubHelper.isCheeseBillingOk(result) && !details.isNullOrEmpty()) {
                // Only the first entry is used, since the query asked for cheeseId alone.
                cheeseClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details[0]).build())
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Any OK result with a non-empty purchase list opens the catalogue; cancels, errors and
        // empty lists all fall through to the toast.
        if (FightClubHelper.isCheeseBillingOk(billingResult) && !purchases.isNullOrEmpty()) {
            FightClubHelper.startCatalogue(this)
        } else {
            FightClubHelper.showToast(getString(R.string.cheese_not_bought), this)
        }
    }

    companion object {
        /**
         * Holds the most recently created Corridor; null until the first onCreate.
         */
        var inst: Corridor? = null
    }
}
