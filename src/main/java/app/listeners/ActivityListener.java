/*
 * Implements the Mobile Ads SDK's initialization-complete callback as an empty hook, bound to one
 * MainActivity that is fixed at construction through the final field.
 */
package app.listeners;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.xerxz.chordfinder2.MainActivity;

/**
 * Keeps the activity reference; the callback ignores its result.
 */
public class ActivityListener implements OnInitializationCompleteListener {
    public final MainActivity activity;
    public ActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {
    }
}
