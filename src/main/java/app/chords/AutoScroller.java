package app.chords;

import android.os.Handler;
import android.view.View;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import app.search.SongSearch;

/**
 * Scrolls the scroll view one pixel per tick while state.autoScrolling is true, with
 * state.scrollDelay as the delay in milliseconds between ticks.
 */
public class AutoScroller
{
    public MainActivity activity;
    public final Handler handler = new Handler();
    public SongSearch state;

    public Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                activity.binding.scrollView.scrollBy(0, 1); // Scroll by 1 pixel
                View lastChild = activity.binding.scrollView.getChildAt(activity.binding.scrollView.getChildCount() - 1);
                // Pixels of content still below the visible area. For example, 2000 - (800 + 1200)
                // = 0 means the end has been reached.
                int bottom = lastChild.getBottom() - (activity.binding.scrollView.getHeight() + activity.binding.scrollView.getScrollY());
                activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (bottom == 0) {
                    stop();
                }
            } catch (Exception e) {
                // Ignored; the task is rescheduled below while scrolling is on
            } finally {
                // Rescheduling sits in finally so that an exception does not end the loop. Only
                // clearing autoScrolling, as stop() does, ends it.
                if (state.autoScrolling) {
                    handler.postDelayed(this, state.scrollDelay);
                }
            }
        }
    };

    /**
     * Ends auto-scrolling on the next tick. It lets the screen sleep again and resets toolbar item
     * 2 to the play icon.
     */
    public void stop()
    {
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        state.autoScrolling = false;
        activity.binding.toolbar.getMenu().getItem(2).setIcon(R.drawable.baseline_play_arrow_24);
    }
    public AutoScroller(MainActivity activity, SongSearch state)
    {
        this.activity = activity;
        this.state = state;
    }
}
