/*
 * Downloads one tab page with Jsoup off the main thread, parses it with the parser for its site,
 * then shows the song or falls back to the next link. The task reads only the URL given to its
 * constructor, not the execute arguments. onPostExecute casts activity to MainActivity, so that
 * field must hold one before the task finishes. On failure it reads songSearch.adapter's groups,
 * groupIndex and itemIndex to pick the next URL.
 */
package app.tasks;

import android.os.AsyncTask;
import android.view.View;

import app.adapters.UrlTitleAdapter;
import app.model.Tab;
import app.parse.HtmlTabParser;
import app.parse.JsonTabParser;

import org.jsoup.Jsoup;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import java.io.IOException;
import java.util.ArrayList;

public class SongFetchTask extends AsyncTask<String, Void, Tab> {
    public SongFetchListener activity;
    public String url;
    public boolean running = false;

    public SongFetchTask(String url) {
        this.url = url;
    }

    @Override
    public Tab doInBackground(String... urls) {
        running = true;
        Tab song = null;
        // Only two sites have parsers; any other URL, or an IOException, leaves song null.
        if (url.contains("tabs.ultimate-guitar.com")) {
            JsonTabParser jsonTabParser = new JsonTabParser();
            try {
                song = jsonTabParser.parseJson(Jsoup.connect(url).execute().body());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("chordsworld.com")) {
            HtmlTabParser htmlTabParser = new HtmlTabParser();
            try {
                song = htmlTabParser.parseHtml(Jsoup.connect(url).execute().body());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.contains("www.azchords.com")) {
            // No parser for these sites
        } else if (url.contains("www.e-chords.com")) {
        } else if (url.contains("chords-and-tabs.net")) {
        } else if (url.contains("www.guitaretab.com")) {
        } else if (url.contains("chordify.net")) {
        }

        return song;
    }

    @Override
    public void onProgressUpdate(Void... unused) {
    }

    @Override
    public void onPostExecute(Tab song) {
        running = false;
        MainActivity mainActivity = (MainActivity) activity;
        if (song != null) {
            try {
                mainActivity.views.progressBar.setVisibility(View.GONE);
                // The shown title, which was set from the search query, replaces whatever the
                // parser found, so a later search with the same query finds this song in allSongs.
                song.title = mainActivity.views.titleView.getText().toString();
                mainActivity.songSearch.current = song;
                String text = mainActivity.formatter.format(mainActivity.songSearch.current);
                mainActivity.songSearch.songText = text;
                mainActivity.songSearch.allSongs.add(song);
                mainActivity.showSong(text);
                mainActivity.views.scrollView.scrollTo(0, 0);
                if (mainActivity.songSearch.favorites.contains(mainActivity.songSearch.current)) {
                    mainActivity.songSearch.offset = mainActivity.songSearch.current.capo;
                } else {
                    mainActivity.songSearch.offset = 0;
                }
                // Returns early so the not-found message is skipped; an OutOfMemoryError while
                // formatting or showing falls through to that message.
                return;
            } catch (OutOfMemoryError ex) {
            }
        } else {
            // Try the next link of the same title
            ArrayList<ArrayList<String>> groups = mainActivity.songSearch.adapter.groups;
            UrlTitleAdapter adapter = mainActivity.songSearch.adapter;
            // Advances within the current group. With three URLs, a failure at index 0 tries index
            // 1, then index 2; after index 2 fails, the index becomes 3, no URL is left, and the
            // message below is shown.
            adapter.itemIndex = adapter.itemIndex + 1;
            String nextSearch = groups.get(adapter.groupIndex).size() > adapter.itemIndex ? groups.get(adapter.groupIndex).get(adapter.itemIndex) : null;
            if (nextSearch != null) {
                mainActivity.fetchSong(nextSearch);
                return;
            }
        }
        mainActivity.views.progressBar.setVisibility(View.GONE);
        mainActivity.views.titleView.setText(R.string.app_cant_find_song);
    }
}
