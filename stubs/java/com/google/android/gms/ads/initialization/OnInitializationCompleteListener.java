// Stand-in for the Mobile Ads SDK's listener type, as MobileAds in stubs/ calls it.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
