/*
 * Groups the main screen's views so that tasks and adapters can reach them through one object.
 * Every field is final and set only by the constructor, so the set of views cannot change after
 * construction.
 */
package app.views;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.xerxz.chordfinder2.components.MyAutoCompleteTextView;

public final class MainViews {
    public final LinearLayout headerLayout;
    public final LinearLayout contentLayout;
    public final BottomNavigationView bottomNav;
    public final ImageButton clearButton;
    public final ImageButton menuButton;
    /**
     * SearchTask clears this field and dismisses its drop-down after opening a song.
     */
    public final MyAutoCompleteTextView searchInput;
    public final LinearLayout footerLayout;
    /**
     * Holds the search query while a song loads; SongFetchTask copies its text into the fetched
     * song's title.
     */
    public final TextView titleView;
    /**
     * SearchTask shows the network message here when a request fails or no network is available.
     */
    public final TextView statusView;
    public final ProgressBar progressBar;
    public final ScrollView scrollView;

    public MainViews(LinearLayout headerLayout,
                     LinearLayout contentLayout,
                     BottomNavigationView bottomNav,
                     ImageButton clearButton,
                     ImageButton menuButton,
                     MyAutoCompleteTextView searchInput,
                     LinearLayout footerLayout,
                     TextView titleView,
                     TextView statusView,
                     ProgressBar progressBar,
                     ScrollView scrollView) {
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.bottomNav = bottomNav;
        this.clearButton = clearButton;
        this.menuButton = menuButton;
        this.searchInput = searchInput;
        this.footerLayout = footerLayout;
        this.titleView = titleView;
        this.statusView = statusView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
    }
}
