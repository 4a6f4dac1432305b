/*
 * Drives MainActivity from a script. main runs the single test through JUnit, so the Robolectric
 * runner provides the Android environment. The test reads standard input to its end, and after
 * each step it settles the background tasks and main thread, then prints the toolbar, title,
 * status, progress bar, dropdown rows and song. The static helpers are also what MainActivityTest
 * uses, so the scripted runs and the tests press the same buttons the same way.
 */
package com.xerxz.chordfinder2;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start: Robolectric hosts MainActivity, and each line of standard input is what a user does
 * on it. A line of text is typed into the search box and submitted; "type TEXT" only types it;
 * "tap N" taps dropdown row N; "menu N" taps toolbar item N; "clear" taps the clear button;
 * "rotate" recreates the activity; "restart" closes the app and starts it again; "offline" and
 * "online" switch the network. After each step it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        // The exit status is 0 only when the run succeeds; each failure's trace goes to standard
        // error first.
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> app = start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The starting network is saved before any "offline" step, so "online" can put it back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Settling once before the first print lets start-up tasks finish.
        settle();
        print(app.get());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            // The line is split only at the first space, so "type a b" types "a b". tap and menu
            // need a number as their argument. Any other first word makes the whole line a search.
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "type": type(app.get(), argument); break;
                case "tap": tap(app.get(), Integer.parseInt(argument)); break;
                case "menu": menu(app.get(), Integer.parseInt(argument)); break;
                case "clear": app.get().views.clearButton.performClick(); break;
                // recreate builds a new window, so it must be marked visible again.
                case "rotate": show(app.recreate()); break;
                case "restart":
                    // The old activity is taken fully down before a new one starts. App files such
                    // as the favorites file remain, so the new activity reads them.
                    app.pause().stop().destroy();
                    app = start();
                    break;
                // With no active network, the activity's isNetworkAvailable returns false.
                case "offline": shadowOf(connectivity).setActiveNetworkInfo(null); break;
                case "online": shadowOf(connectivity).setActiveNetworkInfo(network); break;
                default: search(app.get(), line);
            }
            settle();
            print(app.get());
        }
    }

    /** Starts the app, its window in front. */
    public static ActivityController<MainActivity> start() {
        // setup runs create, start and resume, so the activity is in front before show marks its
        // window.
        return show(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Gives the window the focus and marks it visible, as the device does for the app in front, so
     * that the search box's dropdown opens as the user types. Robolectric leaves it unmarked.
     */
    static ActivityController<MainActivity> show(ActivityController<MainActivity> app) {
        // The field lives in the decor view's attach info, which exists only once setup has
        // attached the window.
        ReflectionHelpers.setField(ReflectionHelpers.getField(app.get().getWindow().getDecorView(), "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        return app.windowFocusChanged(true);
    }

    /** Types the text into the search box, which takes the focus. */
    public static void type(MainActivity activity, String text) {
        activity.views.searchInput.requestFocus();
        activity.views.searchInput.setText(text);
    }

    /** Types the text and presses the keyboard's search action. */
    public static void search(MainActivity activity, String text) {
        type(activity, text);
        // Sent this way the action arrives with a null event, which takes the branch in
        // MainActivity that starts a search.
        activity.views.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps a row of the search box's dropdown. */
    public static void tap(MainActivity activity, int row) {
        // The popup is a private field, and performItemClick on it reaches the search box's item
        // click listener with the row index as position.
        ListPopupWindow popup = ReflectionHelpers.getField(activity.views.searchInput, "mPopup");
        popup.performItemClick(row);
    }

    /** Taps a toolbar item. */
    public static void menu(MainActivity activity, int item) {
        Menu menu = activity.binding.toolbar.getMenu();
        // Items are looked up by index and then triggered by id, which goes to the toolbar's
        // listener and so to onMenuItemClick.
        menu.performIdentifierAction(menu.getItem(item).getItemId(), 0);
    }

    /** Runs the app's tasks and its main thread, the clock moving on, until all are done. */
    public static void settle() throws InterruptedException {
        // AsyncTask.execute runs its tasks on this pool, so an idle pool with an empty queue means
        // no task is still working.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends after ten quiet rounds in a row, and any busy round resets the count. Each
        // round moves the main clock 100 ms and sleeps 20 ms, so every settle advances the clock
        // by at least one second. A repeating main-thread post such as auto-scroll does not keep
        // it running.
        for (int quiet = 0; quiet < 10; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    /** The dropdown's rows, as they show, one a line. */
    public static String rows(MainActivity activity) {
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = activity.views.searchInput.getAdapter();
        // While the popup is not showing, no rows are listed, whatever the adapter holds.
        for (int i = 0; activity.views.searchInput.isPopupShowing() && i < adapter.getCount(); i++)
            rows.append(((TextView) adapter.getView(i, null, new FrameLayout(activity))).getText()).append('\n');
        return rows.toString();
    }

    static void print(MainActivity activity) {
        StringBuilder toolbar = new StringBuilder();
        Menu menu = activity.binding.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            toolbar.append(" | ").append(i).append(' ').append(menu.getItem(i).getTitle());
            // Drawables are matched through their shared constant state, which tells whether an
            // item shows the play or the pause icon.
            for (int icon : new int[] {R.drawable.baseline_play_arrow_24, R.drawable.baseline_pause_24})
                if (menu.getItem(i).getIcon() != null && menu.getItem(i).getIcon().getConstantState() == activity.getDrawable(icon).getConstantState())
                    toolbar.append(" [").append(activity.getResources().getResourceEntryName(icon)).append(']');
        }
        System.out.println("==== toolbar:" + toolbar);
        System.out.println("title: " + activity.views.titleView.getText());
        System.out.println("status: " + activity.views.statusView.getText());
        // Only VISIBLE counts as spinning; GONE and INVISIBLE both print as hidden.
        System.out.println("progress bar: " + (activity.views.progressBar.getVisibility() == View.VISIBLE ? "spinning" : "hidden"));
        System.out.print("dropdown:\n" + rows(activity));
        System.out.println("song (scrolled to " + activity.binding.scrollView.getScrollY() + " px):");
        System.out.println(activity.songView.getText());
    }
}
