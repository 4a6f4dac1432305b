/*
 * Turns a Tab's lines and positioned notes into plain text wrapped to the screen width, and
 * records in state.indices where each chord row starts and how long it is. A "[tab]" line gets a
 * chord row built from the notes whose fret equals its lineNumber, and is paired with the next
 * line as lyrics; both are cut at the same widths. A "[ch]" line gets a chord row alone, and any
 * other line is wrapped at spaces. The note scan stops at the first note whose fret is above the
 * current line, so notes are expected in ascending fret order.
 */
package app.chords;

import android.util.DisplayMetrics;
import android.view.Display;

import com.xerxz.chordfinder2.MainActivity;

import java.util.ArrayList;

import app.model.Tab;
import app.model.TabLine;
import app.model.TabNote;
import app.search.SongSearch;

public class ChordTextFormatter {
    // This is for formatting chord text to spaces

    public MainActivity activity;
    public SongSearch state;

    public ChordTextFormatter(MainActivity activity, SongSearch state) {
        this.activity = activity;
        this.state = state;
    }

    public String format(Tab tab)
    {
        ArrayList<TabLine> lines = new ArrayList<>(tab.lines);
        ArrayList<TabNote> notes = new ArrayList<>(tab.notes);
        StringBuilder newLine = new StringBuilder();
        // Reset on each call. Entries come in pairs: an offset into the returned text, then the
        // length of the chord row that starts there.
        state.indices = new ArrayList<>();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float density = activity.getResources().getDisplayMetrics().density;
        // Width of the display in dp
        float widthDp = dm.widthPixels/density;
        // Half the text size is taken as one character's width in dp. For example, 1080 px at
        // density 2.75 is about 392.7 dp, and textSize 14 gives floor(392.7 / 7) = 56 characters
        // per row.
        int maxTextLength = (int) Math.floor(widthDp/(state.textSize/2));
        for (int i = 0; i < lines.size(); i++)
        {
            int line = lines.get(i).lineNumber;
            String lyrics = lines.get(i).content;
            if (lyrics.contains("[tab]"))
            {
                StringBuilder chordRow = new StringBuilder();
                for (TabNote note: notes)
                {
                    int noteLine = note.fret;
                    int pos = note.position;
                    String ch = note.label;
                    if (noteLine == line) {
                        // Pads to the note's position. When the row already reaches or passes that
                        // position, one space is added instead, so labels never touch: "Am" then a
                        // note at position 2 gives "Am G". A first note at position 0 also gets
                        // one leading space.
                        int length = chordRow.length();
                        boolean noPadding = true;
                        for (int j = 0; j < pos - length; j++) {
                            chordRow.append(" ");
                            noPadding = false;
                        }
                        if (noPadding)
                            chordRow.append(" ");
                        chordRow.append(ch);
                    }
                    else if (line < noteLine)
                        break;
                }
                // If the line of lyrics is too long, we need to break it up
                String chordText = chordRow.toString();
                // A [tab] line is always paired with the next line as its lyrics; a last one gets none.
                i++;
                // The lyrics line is consumed here, so the loop's own increment skips past it.
                lyrics = i < lines.size() ? lines.get(i).content : "";
                if (lyrics.length() > maxTextLength) {
                    // Break lyrics up at space closest to maxTextLength multiple time until there no more remaining characters to break up into substrings
                    ArrayList<String> longLyrics = new ArrayList<>();
                    ArrayList<String> longChords = new ArrayList<>();
                    // While length of lyrics is not zero
                    while (!lyrics.isEmpty())
                    {
                        int start = 0;
                        int end = Math.min(maxTextLength, lyrics.length());
                        String currentLyrics = lyrics.substring(start, end);
                        String currentChords;
                        // If the next character is a space or there are no more characters, we can just append the substring
                        boolean nextCharIsSpaceOrEnd = lyrics.length() == end || lyrics.charAt(end) == ' ';
                        if (nextCharIsSpaceOrEnd) {
                            longLyrics.add(currentLyrics);
                        } else {
                            // Otherwise we need to find the last space before the maxTextLength
                            int lastSpace = currentLyrics.lastIndexOf(' ');
                            // If there is no usable space, we just take the maxTextLength
                            if (lastSpace <= 0) {
                                lastSpace = maxTextLength;
                            }
                            currentLyrics = lyrics.substring(start, lastSpace);
                            longLyrics.add(currentLyrics);
                            end = lastSpace;
                        }
                        // Update lyrics to be the remaining string
                        lyrics = lyrics.substring(end);
                        // The chord row is cut at each lyric chunk's length so chords stay above
                        // their syllables. Once the chord row runs out, later chunks get an empty
                        // chord row, and chord text left over when the lyrics end is not emitted.
                        if (chordText.length() >= currentLyrics.length()) {
                            currentChords = chordText.substring(start, currentLyrics.length());
                            longChords.add(currentChords);
                            chordText = chordText.substring(currentLyrics.length());
                        } else {
                            currentChords = chordText;
                            longChords.add(currentChords);
                            chordText = "";
                        }
                    }
                    for (int k = 0; k < longLyrics.size(); k++) {
                        // The offset is taken before appending, so it points at the chord row's
                        // first character in the final text. Each block is chords, lyrics, then a
                        // blank line.
                        state.indices.add(newLine.length());
                        state.indices.add(longChords.get(k).length());
                        newLine.append(longChords.get(k));
                        newLine.append("\n");
                        newLine.append(longLyrics.get(k));
                        newLine.append("\n");
                        newLine.append("\n");
                    }
                }
                else {
                    state.indices.add(newLine.length());
                    state.indices.add(chordText.length());
                    newLine.append(chordText);
                    newLine.append("\n");
                    newLine.append(lyrics);
                    newLine.append("\n");
                    newLine.append("\n");
                }
            }
            else if (lyrics.contains("[ch]")) {
                StringBuilder chordRow = new StringBuilder();
                for (TabNote note : notes) {
                    int noteLine = note.fret;
                    int pos = note.position;
                    String ch = note.label;
                    if (noteLine == line) {
                        int length = chordRow.length();
                        boolean noPadding = true;
                        for (int j = 0; j < pos - length; j++) {
                            chordRow.append(" ");
                            noPadding = false;
                        }
                        if (noPadding)
                            chordRow.append(" ");
                        chordRow.append(ch);
                    }
                    else if (line < noteLine)
                        break;
                }

                String result = chordRow.toString();
                if (result.length() > maxTextLength) {
                    // Cut the chord line at the last space before each maxTextLength boundary
                    for (int start = 0, end; start < result.length(); start = end < result.length() && result.charAt(end) == ' ' ? end + 1 : end) {
                        end = Math.min(start+maxTextLength, result.length());
                        int lastSpace = result.lastIndexOf(" ", end);
                        if (end < result.length() && lastSpace > start) end = lastSpace;
                        state.indices.add(newLine.length());
                        String currentChords = result.substring(start, end);
                        state.indices.add(currentChords.length());
                        newLine.append(currentChords);
                        newLine.append("\n");
                    }
                }
                else {
                    state.indices.add(newLine.length());
                    state.indices.add(result.length());
                    newLine.append(result);
                    newLine.append("\n");
                }
                // Ends the "[ch]" block with a blank line, after its wrapped pieces or single row.
                newLine.append("\n");
            }
            else {
                if (lyrics.length() > maxTextLength) {
                    // Cut the line at the last space before each maxTextLength boundary
                    for (int start = 0, end; start < lyrics.length(); start = end < lyrics.length() && lyrics.charAt(end) == ' ' ? end + 1 : end) {
                        end = Math.min(start+maxTextLength, lyrics.length());
                        int lastSpace = lyrics.lastIndexOf(" ", end);
                        if (end < lyrics.length() && lastSpace > start) end = lastSpace;
                        newLine.append(lyrics, start, end);
                        newLine.append("\n");
                    }
                    // Each piece already ends with a newline, so the shared newline below is
                    // skipped. Plain lines, unlike chord rows, add no entries to state.indices.
                    continue;
                }
                else {
                    newLine.append(lyrics);
                }
                newLine.append("\n");
            }
        }
        return newLine.toString();
    }
}
