/*
 * Pairs a MainActivity with its SongSearch state, both public fields set by the constructor.
 */
package app.chords;

import com.xerxz.chordfinder2.MainActivity;

import app.search.SongSearch;

public class ActivityHolder {
    public MainActivity activity;
    public SongSearch state;

    public ActivityHolder(MainActivity activity, SongSearch state)
    {
        this.activity = activity;
        this.state = state;
    }
}
