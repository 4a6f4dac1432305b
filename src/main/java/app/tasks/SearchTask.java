/*
 * Searches the web for a song's chords and hands the links it finds to the activity.
 * doInBackground builds the search address from the query, fetches the page synchronously through
 * the shared OkHttpClient, decodes it to text and lets LinkExtractor pull out the links.
 * onPostExecute then runs on the main thread. When songSearch.loading is set, it opens the first
 * link, or a song already held under the same title; otherwise the links go to the results list.
 * running is true from the start of the background work until the results are handled.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import app.links.LinkExtractor;
import app.model.Tab;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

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
        running = true;
        ArrayList<String> urls;
        // Constructed first so that the static client exists before it is read below.
        RequestBuilder requestBuilder = new RequestBuilder();
        StringBuilder queryAddress = new StringBuilder();
        // The base address comes from the search.address system property, defaulting to Google.
        // Each whitespace-separated word is encoded and followed by '+', then 'chords' is
        // appended, so 'let it be' gives '...&q=let+it+be+chords'.
        queryAddress.append(System.getProperty("search.address", "https://www.google.com/search?&q="));
        String[] queryList = query.split("\\s+");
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

            OkHttpClient client = RequestBuilder.client;
            Request request = requestBuilder.buildRequest(String.valueOf(queryAddress));
            // Synchronous call
            Call call = client.newCall(request);
            ResponseBody content = call.execute().body();
            BufferedSource contentBuffered = content.source();
            String source;
            try {
                MediaType chars = content.contentType();
                // Falls back to UTF-8 when the response names no charset or names one the
                // platform does not know.
                Charset charset = Util.UTF_8;
                if (chars != null) {
                    try {
                        if (chars.charset() != null) {
                            charset = chars.charset();
                        }
                    } catch (IllegalArgumentException ignored) {
                        charset = Util.UTF_8;
                    }
                }
                // A byte-order mark at the start of the body overrides the charset chosen above;
                // the finally closes the source even when reading fails.
                source = contentBuffered.readString(Util.bomAwareCharset(contentBuffered, charset));
            } finally {
                Util.closeQuietly(contentBuffered);
            }

            LinkExtractor linkExtractor = new LinkExtractor(source);
            urls = linkExtractor.extractLinks();
        } catch (IOException e) {
            // A failed request yields null, so onPostExecute asks the user to check the network.
            urls = null;
        }
        return urls;
    }

    @Override
    public void onProgressUpdate(Void... unused) {
    }

    @Override
    public void onPostExecute(ArrayList<String> urls) {
        // A failed request only shows the network message; an empty list changes nothing but the
        // flags below.
        if (urls == null) {
            activity.views.statusView.setText(R.string.please_check_network);
        } else if (!urls.isEmpty()) {
            if (activity.songSearch.loading) {
                // Only the first link is fetched in this mode.
                final String firstResult = urls.get(0);

                if (activity.songSearch.query != null) {
                    final String searchQuery = activity.songSearch.query;
                    // The title view holds the query; SongFetchTask later copies it into the
                    // fetched song's title.
                    activity.views.titleView.setText(searchQuery);

                    boolean updated = false;
                    // A song already downloaded under this exact title is shown from memory. A
                    // favourite keeps its saved capo as the offset; any other song starts at 0.
                    for (Tab song : activity.songSearch.allSongs) {
                        if (song.title.equals(searchQuery)) {
                            activity.songSearch.current = song;
                            activity.songSearch.songText = activity.formatter.format(song);
                            activity.showSong(activity.songSearch.songText);
                            if (activity.songSearch.favorites.contains(activity.songSearch.current)) {
                                activity.songSearch.offset = activity.songSearch.current.capo;
                            } else {
                                activity.songSearch.offset = 0;
                            }
                            updated = true;
                            break;
                        }
                    }
                    // Without network, a song found in memory still shows, but the status line
                    // reports the missing network.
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
            } else {
                // When not loading, the links replace the results and the results view is shown.
                activity.songSearch.updateResults(urls);
                activity.showResults();
            }
        }
        // Cleared after every search, even one with no query, no results or a failed request, so
        // the next results go to the list.
        activity.songSearch.loading = false;
        running = false;
    }
}
