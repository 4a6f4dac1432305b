package app.listeners;

import b.b.b.a.a.w.b_2;
import b.b.b.a.a.w.c_2;

import com.xerxz.chordfinder2.MainActivity;

/**
 * Keeps the activity reference; the callback a ignores its result.
 */
public class ActivityListener implements c_2 {
    public final MainActivity activity;
    public ActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 result) {
    }
}
