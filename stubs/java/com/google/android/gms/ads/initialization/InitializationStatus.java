// Stand-in for the Mobile Ads SDK's result type; no code reads it.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap().
 */
public interface InitializationStatus {
}
