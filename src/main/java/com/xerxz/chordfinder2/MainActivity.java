/*
 * The main screen ties the search box, toolbar and song view to one SongSearch, which the
 * formatter, chord data and auto-scroller also hold, so all of them read and change the same
 * query, results, current song, offset and favorites. A submitted query starts a SearchTask, and
 * showResults later swaps its results into the dropdown. A tapped row either reopens a song by
 * title or fetches its first link with a SongFetchTask. Every song shown passes through
 * refreshViews, which transposes and bolds the chord rows. Favorites are rewritten to a private
 * file on each change, and the current song and offset survive recreation through the saved-state
 * bundle.
 */
package com.xerxz.chordfinder2;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.xerxz.chordfinder2.databinding.ActivityMainBinding;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.adapters.SongListAdapter;
import app.adapters.UrlTitleAdapter;
import app.chords.AutoScroller;
import app.chords.ChordData;
import app.chords.ChordTextFormatter;
import app.listeners.ActivityListener;
import app.model.Tab;
import app.search.SongSearch;
import app.tasks.SearchTask;
import app.tasks.SongFetchListener;
import app.tasks.SongFetchTask;
import app.views.MainViews;

/**
 * The main screen: searches songs, opens a result and shows it; the toolbar transposes it,
 * scrolls it and keeps it among the favorites.
 */
public class MainActivity extends Activity implements SongFetchListener {
    /**
     * FAVORITES names the private file that holds the favorites list; CURRENT and OFFSET are keys
     * in the saved-state bundle.
     */
    static final String FAVORITES = "favorites", CURRENT = "current", OFFSET = "offset";
    /**
     * These fields are public because the test harness reads and drives them directly.
     */
    public ActivityMainBinding binding;
    public MainViews views;
    public SongSearch songSearch;
    public ChordTextFormatter formatter;
    public ChordData chordData;
    public AutoScroller autoScroller;
    public SongListAdapter songListAdapter;
    public TextView songView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, since they search it
        // and would find nothing without it.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        views = new MainViews(findViewById(R.id.headerLayout),
                findViewById(R.id.contentLayout),
                findViewById(R.id.bottomNav),
                findViewById(R.id.clearButton),
                findViewById(R.id.menuButton),
                findViewById(R.id.searchInput),
                findViewById(R.id.footerLayout),
                findViewById(R.id.titleView),
                findViewById(R.id.statusView),
                findViewById(R.id.progressBar),
                binding.scrollView);
        songView = findViewById(R.id.songView);
        songSearch = new SongSearch();
        // All three are built after songSearch because each takes that same instance.
        formatter = new ChordTextFormatter(this, songSearch);
        chordData = new ChordData(this, songSearch);
        autoScroller = new AutoScroller(this, songSearch);

        MobileAds.initialize(this, new ActivityListener(this));
        binding.toolbar.inflateMenu(R.menu.main_menu);
        binding.toolbar.setOnMenuItemClickListener(this::onMenuItemClick);

        views.clearButton.setOnClickListener(v -> views.searchInput.setText(""));
        // The keyboard's search action comes with no event, Enter with a down and an up event
        views.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Enter sends a down and an up event, so testing for the down event makes one press
            // start exactly one search. The query is lowercased, so "Woodsmoke" is searched as
            // "woodsmoke".
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                songSearch.query = v.getText().toString().toLowerCase();
                new SearchTask(songSearch.query, this).execute();
            }
            // Returning true consumes the action, so the keyboard does not handle it further.
            return true;
        });
        // While the user types, the dropdown lists the favorites that hold the text
        songListAdapter = new SongListAdapter(this, R.layout.search_dropdown_menu, new ArrayList<>());
        views.searchInput.setAdapter(songListAdapter);
        views.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isPerformingCompletion is true while a chosen row's text is being written into
                // the box. Skipping that case keeps the results adapter in place long enough for
                // the item click below to see it; any other typing switches the dropdown back to
                // favorites.
                if (!views.searchInput.isPerformingCompletion())
                    views.searchInput.setAdapter(songListAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        views.searchInput.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter in place decides what the position means: an index into the favorites
            // list, or a result group.
            if (views.searchInput.getAdapter() == songListAdapter)
                openSong(((Tab) songListAdapter.getItem(position)).title);
            else
                openResult(position);
        });

        // On first start the file is missing, so the open throws an IOException and the catch
        // leaves songSearch.favorites as it was.
        try (ObjectInputStream in = new ObjectInputStream(openFileInput(FAVORITES))) {
            songSearch.favorites = (ArrayList<Tab>) in.readObject();
            songSearch.allSongs.addAll(songSearch.favorites);
        } catch (IOException | ClassNotFoundException e) {
            // No favorites kept yet
        }

        // A song is restored only when one was open, because onSaveInstanceState also stores a
        // null current.
        if (savedInstanceState != null && savedInstanceState.getParcelable(CURRENT) != null) {
            songSearch.current = savedInstanceState.getParcelable(CURRENT);
            songSearch.offset = savedInstanceState.getInt(OFFSET);
            // format rebuilds songText and also refills songSearch.indices, both of which
            // refreshViews reads, so it must run first; refreshViews then reapplies the restored
            // offset.
            songSearch.songText = formatter.format(songSearch.current);
            views.titleView.setText(songSearch.current.title);
            refreshViews(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CURRENT, songSearch.current);
        outState.putInt(OFFSET, songSearch.offset);
    }

    /**
     * The whole list is rewritten on every call, and MODE_PRIVATE replaces the old file. If
     * writing fails, only the stack trace is printed and the list in memory is kept.
     */
    public void writeFavorites() {
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(FAVORITES, MODE_PRIVATE))) {
            out.writeObject(songSearch.favorites);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toolbar items: 0 transpose down, 1 transpose up, 2 starts or stops auto-scrolling, 3 adds
     * the current song to the favorites at the current offset or removes it.
     */
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.transpose_down || item.getItemId() == R.id.transpose_up) {
            // The offset has no bounds. The chord tests show that 14 moves chords as far as 2, and
            // -12 leaves them unchanged.
            songSearch.offset += item.getItemId() == R.id.transpose_up ? 1 : -1;
            refreshViews(this);
        } else if (item.getItemId() == R.id.auto_scroll) {
            // Stopping is left to autoScroller.stop; starting sets the flag and the pause icon
            // here, then posts the scroll task to the scroller's own handler.
            if (songSearch.autoScrolling) {
                autoScroller.stop();
            } else {
                songSearch.autoScrolling = true;
                item.setIcon(R.drawable.baseline_pause_24);
                autoScroller.handler.post(autoScroller.scrollTask);
            }
        } else if (item.getItemId() == R.id.favorite && songSearch.current != null) {
            if (songSearch.isCurrentSelected()) {
                // Matching is by title, so every entry with the current title is removed.
                songSearch.favorites.removeIf(song -> song.title.equals(songSearch.current.title));
            } else {
                // The capo keeps the offset at the moment of adding; for example, one step up and
                // then add stores capo 1.
                songSearch.current.capo = songSearch.offset;
                songSearch.favorites.add(songSearch.current);
            }
            // Both branches persist the list and redraw the song, so the file and the favorite
            // item's add/remove title agree with it.
            writeFavorites();
            refreshViews(this);
        }
        return true;
    }

    /**
     * Opens the result row: its first link is fetched, and the others are tried in turn when it
     * gives no song.
     */
    public void openResult(int position) {
        UrlTitleAdapter adapter = songSearch.adapter;
        // groupIndex and itemIndex record which group and which link in it is being tried,
        // starting from the first link.
        adapter.groupIndex = position;
        adapter.itemIndex = 0;
        // The title is shown before the fetch starts, so it appears while the song loads.
        views.titleView.setText(adapter.getTitle(position));
        String url = adapter.groups.get(position).get(0);
        // A title with no link is a song already fetched
        if (url.isEmpty()) {
            openSong(adapter.getTitle(position));
            return;
        }
        views.progressBar.setVisibility(View.VISIBLE);
        fetchSong(url);
    }

    /**
     * Shows a song already fetched under this title again, or else fetches its first result.
     */
    public void openSong(String title) {
        songSearch.loading = true;
        songSearch.query = title;
        new SearchTask(title, this).execute();
    }

    public void fetchSong(String url) {
        // A new task is made for every fetch. The activity is set on a field, not passed to the
        // constructor.
        SongFetchTask task = new SongFetchTask(url);
        task.activity = this;
        task.execute();
    }

    public void showResults() {
        // A fresh adapter is built from the latest results. Once it is set, the item click and
        // onTextChanged checks above treat the dropdown as results.
        songSearch.adapter = new UrlTitleAdapter(this, R.layout.search_dropdown_menu, songSearch.results);
        views.searchInput.setAdapter(songSearch.adapter);
        views.searchInput.showDropDown();
    }

    public void showSong(String text) {
        // This passes the formatter's row positions unchanged, so no transposition happens on this
        // path; refreshViews is the path that applies the offset.
        showSong(text, songSearch.indices);
    }

    /**
     * Shows the text with its chord rows, the (start, length) pairs in rows, in bold, and whether
     * the song is a favorite.
     */
    private void showSong(String text, ArrayList<Integer> rows) {
        SpannableString song = new SpannableString(text);
        // The rows list holds (start, length) pairs, and an unpaired last entry is ignored. For
        // example, [73, 29, 103, 11] bolds characters 73 to 101 and 103 to 113.
        for (int i = 0; i + 1 < rows.size(); i += 2) {
            song.setSpan(new StyleSpan(Typeface.BOLD), rows.get(i), rows.get(i) + rows.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        songView.setTextSize(songSearch.textSize);
        songView.setText(song);
        // Toolbar item 3 is the favorite item; its title tells whether a tap will add or remove
        // the song.
        binding.toolbar.getMenu().getItem(3).setTitle(songSearch.isCurrentSelected() ? R.string.remove_favorite : R.string.add_favorite);
    }

    /**
     * Shows the current song with every chord row moved by the offset; the text between the rows
     * stays.
     */
    public static void refreshViews(MainActivity activity) {
        SongSearch state = activity.songSearch;
        // When no song has been formatted yet there is nothing to redraw.
        if (state.songText == null)
            return;
        StringBuilder text = new StringBuilder();
        ArrayList<Integer> rows = new ArrayList<>();
        // end marks the point in songText just past the last row copied, so the text between rows
        // is copied unchanged.
        int end = 0;
        for (int i = 0; i + 1 < state.indices.size(); i += 2) {
            // The indices must rise and must not overlap, since each row's start has to be at or
            // after the previous end.
            text.append(state.songText, end, state.indices.get(i));
            end = state.indices.get(i) + state.indices.get(i + 1);
            String row = activity.chordData.transposeRow(state.songText.substring(state.indices.get(i), end), state.offset);
            // New positions are recorded because a transposed row can change length. For example,
            // " G#  Amaj7  B/D#" up one becomes " A   Bbmaj7 C/E", 16 characters becoming 15,
            // which moves every later row one place left.
            rows.add(text.length());
            rows.add(row.length());
            text.append(row);
        }
        // Whatever follows the last row is appended as it is; with no rows the text is shown
        // unchanged.
        activity.showSong(text.append(state.songText.substring(end)).toString(), rows);
    }

    public boolean isNetworkAvailable() {
        // When there is no active network, getActiveNetworkInfo returns null, which counts as
        // offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
