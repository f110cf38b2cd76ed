/*
 * Runs a splash screen that connects to Play Billing, checks existing subscription purchases and
 * parses a bundled JSON asset into the shared Singleton. After a fixed 3-second delay it opens one
 * of two activities. The billing callback sets eoa asynchronously, and the delayed handler reads
 * it once. Only purchase results delivered before the delay fires affect the choice.
 */
package m0d.spartan.shields

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException

import m0d.spartan.shields.models.FrameModel
import m0d.spartan.shields.serv.Singleton
import m0d.spartan.shields.ui.Corridor
import m0d.spartan.shields.ui.Mandarin

class Double : AppCompatActivity() , PurchasesUpdatedListener{
    /**
     * Set true only by the billing setup callback when an amazing_mod subscription is in PURCHASED
     * state.
     */
    var eoa = false
    /**
     * Built in onCreate; its connection is ended in the delayed callback just before navigating.
     */
    lateinit var oae: BillingClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        oae = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        oae.startConnection(object : BillingClientStateListener{
            override fun onBillingSetupFinished(p0: BillingResult) {
                // Any non-OK setup result leaves eoa false.
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    // purchasesList may be null, hence the safe call.
                    val p1 = oae.queryPurchases(BillingClient.SkuType.SUBS)
                    p1.purchasesList?.forEach {
                        when (it.sku) {
                            "amazing_mod" -> {
                                // Pending or other non-purchased states leave eoa unchanged.
                                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    eoa = true
                                }
                            }
                        }
                    }
                }
            }

            // A disconnect is ignored, with no reconnect attempt, so eoa keeps its current value.
            override fun onBillingServiceDisconnected() {

            }

        })
        transparentStatusBar()
        supportActionBar?.hide()
        // Must run after oae is assigned, because the delayed callback calls oae.endConnection().
        loadData()
    }

    override fun onResume() {
        super.onResume()
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val textView = findViewById<TextView>(R.id.textView)
        // The bar runs from 0 to 100 over 2.5 s and restarts on every resume.
        BarAnimation(progressBar, 0F, 100F, textView).apply {
            duration = 2500
            progressBar.startAnimation(this)
        }
    }

    private fun loadData() {
        // getData yields null if the asset can't be read, and Gson then returns null for fm.
        Singleton.share.data = getData(this, "role.json")
        val frameModelType = object : TypeToken<FrameModel>() {}.type
        Singleton.share.fm = Gson().fromJson(
            Singleton.share.data, frameModelType
        )
        // Subscribers go to Mandarin, everyone else to Corridor
        Handler(Looper.getMainLooper()).postDelayed({
            oae.endConnection()
            if (eoa) {
                Intent(this, Mandarin::class.java).run {
                    // CLEAR_TASK with NEW_TASK clears the task, so Back does not return to this
                    // splash.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
            } else {
                Intent(this, Corridor::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK

                }.also {
                    startActivity(it)
                }
            }
        }, 3000)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    }
    /**
     * Reads the whole asset as text, closing the reader; logs and returns null on IOException.
     */
    private fun getData(context: Context, fileName: String): String? {
        return try {
            context.assets.open(fileName).bufferedReader().use {
                it.readText()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
