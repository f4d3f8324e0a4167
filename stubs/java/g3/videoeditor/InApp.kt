// Stand-in for the app's Google Play Billing client: it answers as an unpaid user would. The
// connection comes up, nothing is owned, no purchase goes through; the VIP subscription's
// prices come from a fixed product list.
package g3.videoeditor

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails

class InApp {
    /**
     * Connects and checks the owned purchases: [onConnected] once connected, then [onOwned] if the
     * VIP subscription is owned, else [onNotOwned]. [onFail] is for a failed connection.
     */
    fun init(activity: Activity, onConnected: () -> Unit, onFail: () -> Unit, onOwned: () -> Unit, onNotOwned: () -> Unit = {}) {
        onConnected()
        onNotOwned()
    }

    /** Hands over the VIP subscription's details. */
    fun querySkuDetailsAsync(onDetails: (ProductDetails) -> Unit) {
        onDetails(VIP_YEARLY)
    }

    /** Opens the purchase flow; no purchase can go through here, so nothing becomes owned. */
    fun launchBilling() {
        Log.d("InApp", "launchBilling: purchase not available")
    }

    companion object {
        // A 7-day free trial, then a yearly payment.
        private val VIP_YEARLY = ProductDetails(SubscriptionOfferDetails(PricingPhase("P7D", "Free"), PricingPhase("P1Y", "$19.99")))

        fun isVip(): Boolean = false
    }
}
