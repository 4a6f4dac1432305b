/*
 * Shows tabs as one-line entries in a search drop-down and filters them by title. The anonymous
 * Filter matches the typed text against a snapshot of the activity's favorites off the main
 * thread. publishResults then refills the adapter through clear and addAll on the main thread.
 * getView, getItem and getCount all read songs, the list handed to the superclass constructor. The
 * context must be a MainActivity because the constructor casts it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.model.Tab;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import java.util.ArrayList;

public class SongListAdapter extends ArrayAdapter {
    public ArrayList<Tab> filteredSongs;
    public ArrayList<Tab> songs;
    public MainActivity activity;
    public Filter filter;

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.search_dropdown_menu, parent, false);
            }

            TextView title = convertView.findViewById(R.id.textView);
            title.setText(songs.get(position).title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public SongListAdapter(Context context, int resource, ArrayList<Tab> songs) {
        super(context, resource, songs);
        this.songs = songs;
        filteredSongs = new ArrayList<>();
        // Any other context throws ClassCastException here; the filter needs the activity to reach
        // songSearch.favorites.
        activity = (MainActivity) context;
        filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Each run fills a new list, so a run never changes the results of one still being
                // published; results.values points at this list.
                filteredSongs = new ArrayList<>();
                Filter.FilterResults results = new Filter.FilterResults();

                if (constraint != null) {
                    // Iterates a clone rather than the favorites list itself. Matching is a
                    // case-insensitive substring test, so 'wall' matches 'Wonderwall', and an
                    // empty constraint matches every favorite.
                    for (Tab song : (ArrayList<Tab>) activity.songSearch.favorites.clone()) {
                        if (song.title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredSongs.add(song);
                        }
                    }
                    results.values = filteredSongs;
                    results.count = filteredSongs.size();
                    return results;
                }
                // A null constraint yields zero results, which publishResults treats as no match.
                return new FilterResults();
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Old entries are always removed first; an empty or null result then invalidates
                // the list instead of reporting a change.
                clear();

                if (results != null && results.count > 0) {
                    addAll((ArrayList<Tab>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
