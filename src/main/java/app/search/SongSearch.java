/*
 * Android ViewModel holding the song browser and reader state, such as the current Tab, favorites,
 * the search query and results, and the auto-scroll and text size settings, so this state survives
 * configuration changes.
 */
package app.search;

import androidx.lifecycle.ViewModel;

import app.adapters.UrlTitleAdapter;
import app.model.Tab;

import java.util.ArrayList;

public class SongSearch extends ViewModel {
    public ArrayList<String> filtered;
    public ArrayList<String> results;
    public UrlTitleAdapter adapter;
    public Tab current;
    public boolean autoScrolling;
    /**
     * Text size
     */
    public int textSize;
    public boolean loading;
    public String songText;

    public String query;
    /**
     * All songs
     */
    public ArrayList<Tab> allSongs;

    public ArrayList<Tab> favorites;

    public ArrayList<Integer> indices;
    /**
     * Milliseconds between auto-scroll steps, 25 to start with
     */
    public int scrollDelay;

    public int offset;
    public boolean expanded;
    public int position;

    public SongSearch(){
        filtered = new ArrayList<>();
        results = new ArrayList<>();
        allSongs = new ArrayList<>();
        favorites = new ArrayList<>();

        autoScrolling = false;
        textSize = 22;
        loading = false;
        query = "";
        indices = new ArrayList<>();
        scrollDelay = 25;
        offset = 0;

        expanded = false;
        position = 0;
    }

    public boolean isCurrentSelected(){
        for(Tab song : favorites){
            // Favorites are matched by title only, and current must be set before calling.
            if(song.title.equals(current.title))
                return true;
        }

        return false;
    }

    public void updateResults(ArrayList<String> data){
        filtered = data;
        results.clear();

        for(Tab file : allSongs){
            // query is not lowercased here, so it must already be lowercase to match, and an empty
            // query matches every song.
            if(file.title.toLowerCase().contains(query))
                results.add(file.title);
        }

        // Incoming titles are appended after the local song matches, and data itself is kept as
        // filtered.
        results.addAll(filtered);
    }
}
