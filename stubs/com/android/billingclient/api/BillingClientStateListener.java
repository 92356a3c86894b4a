// Stand-in for Google Play Billing's BillingClientStateListener: told when the connection is ready or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
