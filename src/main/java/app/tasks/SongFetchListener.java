package app.tasks;

/**
 * Receives the songs that SongFetchTask fetches; the activity implements it.
 */
public interface SongFetchListener {
}
