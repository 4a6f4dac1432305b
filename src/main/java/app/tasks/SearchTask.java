package app.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.links.LinkExtractor;
import app.model.Tab;
import app.search.SongSearch;

import c.c0;
import c.o;
import c.t;
import c.u;
import c.w;
import c.x;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import d.g;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Searches for the query plus "chords". The first result is opened directly when
 * songSearch.loading is set; otherwise the results list is shown.
 */
public class SearchTask extends AsyncTask<String, Void, ArrayList<String>> {
    public MainActivity activity;
    public String query;
    public boolean running = false;

    public SearchTask(String query, Context activity) {
        this.query = query;
        this.activity = (MainActivity) activity;
    }


    @Override
    public ArrayList<String> doInBackground(String... args) {
        // Set on the worker thread and cleared in onPostExecute.
        running = true;
        ArrayList<String> urls;
        // Constructing this creates the shared static client on first use, so it must come before
        // reading RequestBuilder.client.
        RequestBuilder requestBuilder = new RequestBuilder();
        String searchQueryString = query;
        StringBuilder queryAddress = new StringBuilder();
        queryAddress.append("https://www.google.com/search?&q=");
        // Each word is encoded and joined with "+". Example: "let it be" gives
        // "...q=let+it+be+chords".
        String[] queryList = searchQueryString.split("\\s+");
        if (queryList.length == 1) {
            queryAddress.append(Uri.encode(queryList[0]));
            queryAddress.append("+");
        } else {
            for (String item : queryList) {
                queryAddress.append(Uri.encode(item));
                queryAddress.append("+");

            }
        }
        queryAddress.append("chords");

        try {

            u client = RequestBuilder.client;
            x request = requestBuilder.buildRequest(String.valueOf(queryAddress));
            // Synchronous call with the client's event listener attached
            w call = new w(client, request, false);
            call.d = ((o) client.h).a;
            c0 content = call.b().h;
            g contentBuffered = content.m();
            String source;
            try {
                t chars = content.k();
                // Falls back to c.f0.c_2.i when the response names no charset or names one the
                // platform does not know.
                Charset charset = c.f0.c_2.i;
                if (chars != null) {
                    try {
                        if (chars.b != null) {
                            charset = Charset.forName(chars.b);
                        }
                    } catch (IllegalArgumentException ignored) {
                        charset = c.f0.c_2.i;
                    }
                }
                source = contentBuffered.F(c.f0.c_2.b(contentBuffered, charset));
            } finally {
                c.f0.c_2.e(contentBuffered);
            }

            LinkExtractor linkExtractor = new LinkExtractor(source);
            urls = linkExtractor.extractLinks();
        } catch (IOException e) {
            // A failed request yields an empty list, so onPostExecute only clears running.
            urls = new ArrayList<>();
        }
        return urls;
    }

    @Override
    public void onProgressUpdate(Void... unused) {
    }

    @Override
    public void onPostExecute(ArrayList<String> urls) {
        if (!urls.isEmpty()) {
            // Reuses a song already fetched under the same title instead of going back to the
            // network.
            if (activity.songSearch.loading) {
                final String firstResult = urls.get(0);

                if (activity.songSearch.query != null) {
                    final String searchQuery = activity.songSearch.query;
                    activity.views.titleView.setText(searchQuery);

                    boolean updated = false;
                    for (Tab song : activity.songSearch.allSongs) {
                        if (song.title.equals(searchQuery)) {
                            activity.songSearch.current = song;
                            activity.songSearch.lastQuery = activity.formatter.format(song);
                            activity.showSong(activity.songSearch.lastQuery);
                            if (activity.songSearch.favorites.contains(activity.songSearch.current)) {
                                // Favorites restore their saved capo as the offset; others start
                                // at 0.
                                activity.songSearch.offset = activity.songSearch.current.capo;
                            } else {
                                activity.songSearch.offset = 0;
                            }
                            updated = true;
                            break;
                        }
                    }
                    // Offline, a reused song is still shown, but no fetch is started.
                    if (activity.isNetworkAvailable()) {
                        if (!updated) {
                            activity.fetchSong(firstResult);
                        }
                    } else {
                        activity.views.statusView.setText(R.string.please_check_network);
                    }
                    activity.views.searchInput.setText("");
                    activity.views.searchInput.dismissDropDown();
                    MainActivity.refreshViews(activity);
                }
                // Cleared even when there is no query, so the next results go to the list.
                activity.songSearch.loading = false;
            } else {
                SongSearch search = activity.songSearch;
                search.updateResults(urls);
                activity.showResults();
            }
        }
        running = false;
    }
}
