// Stand-in for Google Play Billing (3.x client API), which cannot be had here; see BillingClient.
package com.android.billingclient.api;

public class SkuDetails {
}
