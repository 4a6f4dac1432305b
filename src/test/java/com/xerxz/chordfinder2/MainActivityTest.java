/*
 * Runs the app's main jobs through the same helpers as Launcher, against a local SitesServer.
 * Before each test the song files are copied into a temporary folder, and the server is started on
 * a free port. The search address and the JVM's HTTP proxy both point at that server, so every
 * page the app requests is answered from the copies. Tests can write or delete copied files to
 * change what the server answers, and the server is stopped after each test.
 */
package com.xerxz.chordfinder2;

import static com.xerxz.chordfinder2.Launcher.menu;
import static com.xerxz.chordfinder2.Launcher.rows;
import static com.xerxz.chordfinder2.Launcher.search;
import static com.xerxz.chordfinder2.Launcher.settle;
import static com.xerxz.chordfinder2.Launcher.tap;
import static com.xerxz.chordfinder2.Launcher.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import sites.SitesServer;

/**
 * The app's jobs, as a user does them, against the sites' stand-in serving a copy of its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Path songs;
    SitesServer sites;
    ActivityController<MainActivity> app;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        songs = folder.getRoot().toPath();
        for (File song : new File("stubs/songs").listFiles())
            Files.copy(song.toPath(), songs.resolve(song.getName()));
        // Port 0 lets the system pick a free port, which is read back on the next line.
        sites = new SitesServer(songs, 0);
        int port = sites.server.getAddress().getPort();
        System.setProperty("search.address", "http://localhost:" + port + "/search?q=");
        // The standard proxy properties send plain HTTP requests for any host to the local server,
        // so result links on other hosts reach it as well.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        app = Launcher.start();
        activity = app.get();
    }

    /**
     * Files written by the app, such as the favorites file, persist into the new activity.
     */
    void restart() {
        app.pause().stop().destroy();
        app = Launcher.start();
        activity = app.get();
    }

    @After
    public void stop() {
        sites.server.stop(0);
    }

    String song() {
        return activity.songView.getText().toString();
    }

    @Test
    public void searchListsOneRowPerTitle() throws Exception {
        search(activity, "Woodsmoke");
        settle();
        assertEquals("woodsmoke", activity.songSearch.query);
        // Two links share one derived title, so the dropdown shows one row whose group holds both
        // links.
        assertEquals("Woodsmoke - Morning Road \n", rows(activity));
        assertEquals(2, activity.songSearch.adapter.groups.get(0).size());

        search(activity, "no such song");
        settle();
        // A search with no hits leaves the popup closed, so no rows are listed.
        assertEquals("", rows(activity));
    }

    @Test
    public void tappingResultShowsSongWithChordRowsInBold() throws Exception {
        search(activity, "morning road");
        settle();
        tap(activity, 0);
        settle();
        assertEquals("Woodsmoke - Morning Road ", activity.views.titleView.getText().toString());
        assertEquals(View.GONE, activity.views.progressBar.getVisibility());
        // Chord rows come out with a leading space before the first chord.
        assertTrue(song(), song().startsWith("Verse 1\n G             D/F#\nOut on the morning road\n\n Em7"));
        Spanned text = (Spanned) activity.songView.getText();
        // The first bold span must cover exactly the first chord row.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(" G             D/F#", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
    }

    void open(String query) throws Exception {
        search(activity, query);
        settle();
        tap(activity, 0);
        settle();
    }

    @Test
    public void toolbarTransposesChordRowsOnly() throws Exception {
        open("morning road");
        menu(activity, 1);
        menu(activity, 1);
        // Two steps up move G to A, D/F# to E/G#, and Em7 to F#m7, while the words lines stay the
        // same.
        assertTrue(song(), song().startsWith("Verse 1\n A             E/G#\nOut on the morning road\n\n F#m7          D\n"));
        assertTrue(song(), song().contains(" C             D\nand I will see you soon"));
        for (int i = 0; i < 3; i++)
            menu(activity, 0);
        // Three steps down from +2 leave an offset of -1, so G becomes F#, D/F# becomes C#/F, and
        // Em7 becomes Ebm7.
        assertTrue(song(), song().startsWith("Verse 1\n F#            C#/F\nOut on the morning road\n\n Ebm7          B\n"));

        open("harbor");
        // The test expects opening another song to start again at offset 0.
        assertEquals(0, activity.songSearch.offset);
        assertTrue(song(), song().contains(" Am                F\nlanterns"));
    }

    boolean shows(int item, int icon) {
        // The item must have an icon, or getIcon returns null before the comparison.
        return activity.binding.toolbar.getMenu().getItem(item).getIcon().getConstantState() == activity.getDrawable(icon).getConstantState();
    }

    @Test
    public void autoScrollRunsUntilStoppedOrAtTheEnd() throws Exception {
        open("morning road");
        ScrollView scroll = activity.binding.scrollView;
        // Item 2 starts auto-scrolling; the test then expects the pause icon, some scroll, and the
        // keep-screen-on flag.
        menu(activity, 2);
        settle();
        assertTrue(shows(2, R.drawable.baseline_pause_24));
        assertTrue(scroll.getScrollY() > 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        menu(activity, 2);
        settle();
        // The scroll position must not change across a further settle, which shows the scrolling
        // has stopped.
        int held = scroll.getScrollY();
        settle();
        assertEquals(held, scroll.getScrollY());
        assertTrue(shows(2, R.drawable.baseline_play_arrow_24));

        menu(activity, 2);
        // Two minutes of main-thread clock carry the scroll to the end. There the scrolling stops
        // by itself, clears the flag and shows the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(activity.songSearch.autoScrolling);
        assertTrue(shows(2, R.drawable.baseline_play_arrow_24));
        // The content's bottom lines up with the bottom of the viewport, so the view is scrolled
        // fully down.
        assertEquals(scroll.getChildAt(0).getBottom(), scroll.getHeight() + scroll.getScrollY());
    }

    String favoriteItem() {
        return activity.binding.toolbar.getMenu().getItem(3).getTitle().toString();
    }

    @Test
    public void favoriteIsKeptWithItsCapoUntilRemoved() throws Exception {
        open("morning road");
        // One step up and then add stores the song with capo 1, which survives the restart through
        // the favorites file.
        menu(activity, 1);
        menu(activity, 3);
        assertEquals(activity.getString(R.string.remove_favorite), favoriteItem());
        restart();
        assertEquals(1, activity.songSearch.favorites.size());
        assertEquals("Woodsmoke - Morning Road ", activity.songSearch.favorites.get(0).title);
        assertEquals(1, activity.songSearch.favorites.get(0).capo);

        open("morning road");
        // Reopening the song through a search still shows the remove item, because favorites are
        // matched by title.
        assertEquals(activity.getString(R.string.remove_favorite), favoriteItem());
        menu(activity, 3);
        assertEquals(activity.getString(R.string.add_favorite), favoriteItem());
        restart();
        assertEquals(0, activity.songSearch.favorites.size());
    }

    @Test
    public void typingListsFavoritesAndTappingOneOpensItAtItsCapo() throws Exception {
        open("morning road");
        menu(activity, 1);
        menu(activity, 3);
        restart();
        // Upper-case text still lists the favorite, so the favorites filter ignores case.
        type(activity, "MORNING");
        settle();
        assertEquals("Woodsmoke - Morning Road \n", rows(activity));
        type(activity, "zzz");
        settle();
        assertEquals("", rows(activity));

        type(activity, "road");
        settle();
        tap(activity, 0);
        settle();
        assertEquals(1, activity.songSearch.offset);
        // The favorite opens at its capo, offset 1, so G shows as G# and D/F# as Eb/G.
        assertTrue(song(), song().startsWith("Verse 1\n G#            Eb/G\n"));
        assertEquals(activity.getString(R.string.remove_favorite), favoriteItem());
        assertEquals("", activity.views.statusView.getText().toString());

        // With the network removed, reopening the same favorite shows the network message in the
        // status line.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(activity, "road");
        settle();
        tap(activity, 0);
        settle();
        assertEquals(activity.getString(R.string.please_check_network), activity.views.statusView.getText().toString());
    }

    @Test
    public void recreatedScreenKeepsSongAndOffset() throws Exception {
        open("morning road");
        menu(activity, 1);
        String shown = song();
        // Recreation goes through onSaveInstanceState and then onCreate with the saved bundle.
        app.recreate();
        activity = app.get();
        assertEquals(1, activity.songSearch.offset);
        assertEquals(shown, song());
        assertEquals("Woodsmoke - Morning Road ", activity.views.titleView.getText().toString());
    }

    @Test
    public void linkWithoutSongMovesOnToNextLinkOfTitle() throws Exception {
        // The added file gives the title a third link. Its song has only two lines, and the test
        // expects the first link tapped to give no song, so the fetch moves on.
        Files.writeString(songs.resolve("a-short.txt"), "Artist: Woodsmoke\nTitle: Morning Road\nSites: tabs\n\nG\nwalk on\n");
        search(activity, "woodsmoke");
        settle();
        assertEquals(3, activity.songSearch.adapter.groups.get(0).size());
        tap(activity, 0);
        settle();
        // itemIndex 1 shows that the second link of the group was the one that gave the song.
        assertEquals(1, activity.songSearch.adapter.itemIndex);
        assertTrue(song().contains("Out on the morning road"));
    }

    @Test
    public void linkThatNoPageAnswersCantFindSong() throws Exception {
        search(activity, "harbor");
        settle();
        // The file is deleted after the search, so the result link is still listed but no page
        // answers it.
        Files.delete(songs.resolve("harbor-lights.txt"));
        tap(activity, 0);
        settle();
        // The title line then shows the can't-find message instead of the result's title, and the
        // progress bar is hidden.
        assertEquals(activity.getString(R.string.app_cant_find_song), activity.views.titleView.getText().toString());
        assertEquals(View.GONE, activity.views.progressBar.getVisibility());
    }

    @Test
    public void clearButtonEmptiesSearchBox() {
        activity.views.searchInput.setText("morning");
        activity.views.clearButton.performClick();
        assertEquals("", activity.views.searchInput.getText().toString());
    }
}
