/*
 * Builds a chord vocabulary from three newline-separated lists and uses it to spot chord lines and
 * to transpose chords. Each constructor splits the lists and fills chords with every root and type
 * pair, root by root, where "Major" adds the bare root and "Minor" adds "m". containsAnyChord
 * checks words against chords and slashChords. transpose and transposeRow move notes through
 * noteNames, which only the two-argument constructor fills, so after the no-argument one transpose
 * returns its input unchanged.
 */
package app.chords;

import com.xerxz.chordfinder2.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.search.SongSearch;

public class ChordData {
    public ArrayList<String> slashChords = new ArrayList<>();
    public ArrayList<String> rootNotes = new ArrayList<>();
    public ArrayList<String> chordTypes = new ArrayList<>();
    /**
     * Holds 12 roots times 50 types, 600 entries in all; roots written as "C#/Db" give entries
     * such as "C#/Dbm7" that contain a slash.
     */
    public ArrayList<String> chords = new ArrayList<>();
    public ArrayList<String> noteNames = new ArrayList<>();
    public String slashChordsText = "C/E\n" +
            "C/F\n" +
            "C/G\n" +
            "D/F#\n" +
            "D/A\n" +
            "D/Bb\n" +
            "D/B\n" +
            "D/C\n" +
            "E/B\n" +
            "E/C#\n" +
            "E/D\n" +
            "E/D#\n" +
            "E/F\n" +
            "E/F#\n" +
            "E/G\n" +
            "E/G#\n" +
            "Em/B\n" +
            "Em/C#\n" +
            "Em/D\n" +
            "Em/D#\n" +
            "Em/F\n" +
            "Em/F#\n" +
            "Em/G\n" +
            "Em/G#\n" +
            "F/C\n" +
            "F/D\n" +
            "F/D#\n" +
            "F/E\n" +
            "F/G\n" +
            "F/A\n" +
            "Fm/C\n" +
            "G/B\n" +
            "G/D\n" +
            "G/E\n" +
            "G/F\n" +
            "G/F#\n" +
            "A/C#\n" +
            "A/E\n" +
            "A/F\n" +
            "A/F#\n" +
            "A/G\n" +
            "A/G#\n" +
            "Am/C\n" +
            "Am/E\n" +
            "Am/F\n" +
            "Am/F#\n" +
            "Am/G\n" +
            "Am/G#";
    public String rootNotesText = "C\n" +
            "C#/Db\n" +
            "D\n" +
            "D#/Eb\n" +
            "E\n" +
            "F\n" +
            "F#/Gb\n" +
            "G\n" +
            "G#/Ab\n" +
            "A\n" +
            "A#/Bb\n" +
            "B";
    public String chordTypesText = "Major\n" +
            "maj7\n" +
            "maj9\n" +
            "maj11\n" +
            "maj13\n" +
            "maj9#11\n" +
            "maj13#11\n" +
            "6\n" +
            "add9\n" +
            "6add9\n" +
            "maj7b5\n" +
            "maj7#5\n" +
            "Minor\n" +
            "m7\n" +
            "m9\n" +
            "m11\n" +
            "m13\n" +
            "m6\n" +
            "madd9\n" +
            "m6add9\n" +
            "mmaj7\n" +
            "mmaj9\n" +
            "m7b5\n" +
            "m7#5\n" +
            "7\n" +
            "9\n" +
            "11\n" +
            "13\n" +
            "7sus4\n" +
            "7b5\n" +
            "7#5\n" +
            "7b9\n" +
            "7#9\n" +
            "7(b5,b9)\n" +
            "7(b5,#9)\n" +
            "7(#5,b9)\n" +
            "7(#5,#9)\n" +
            "9b5\n" +
            "9#5\n" +
            "13#11\n" +
            "13b9\n" +
            "11b9\n" +
            "aug\n" +
            "dim\n" +
            "dim7\n" +
            "5\n" +
            "sus4\n" +
            "sus2\n" +
            "sus2sus4\n" +
            "-5";

    public MainActivity activity;
    public SongSearch state;

    public ChordData() {
        String[] slashChordsArr = slashChordsText.split("\\n");
        slashChords.addAll(Arrays.asList(slashChordsArr));
        String[] rootNotesArr = rootNotesText.split("\\n");
        rootNotes.addAll(Arrays.asList(rootNotesArr));
        String[] chordTypesArr = chordTypesText.split("\\n");
        chordTypes.addAll(Arrays.asList(chordTypesArr));
        for (String rootNote: rootNotes) {
            for (String chordType: chordTypes) {
                if (chordType.equals("Major"))
                    chords.add(rootNote);
                else if (chordType.equals("Minor"))
                    chords.add(rootNote+"m");
                else
                    chords.add(rootNote+chordType);
            }
        }
    }

    public ChordData(MainActivity activity, SongSearch state)
    {
        this.activity = activity;
        this.state = state;
        String[] slashChordsArr = slashChordsText.split("\\n");
        slashChords.addAll(Arrays.asList(slashChordsArr));
        String[] rootNotesArr = rootNotesText.split("\\n");
        rootNotes.addAll(Arrays.asList(rootNotesArr));
        String[] chordTypesArr = chordTypesText.split("\\n");
        chordTypes.addAll(Arrays.asList(chordTypesArr));
        // Twelve semitones in order from A, with one spelling each, so every transposed note comes
        // out as Bb, C#, Eb, F# or G# for the black keys.
        noteNames.add("A"); noteNames.add("Bb"); noteNames.add("B"); noteNames.add("C"); noteNames.add("C#"); noteNames.add("D"); noteNames.add("Eb"); noteNames.add("E"); noteNames.add("F"); noteNames.add("F#"); noteNames.add("G"); noteNames.add("G#");
        for (String rootNote: rootNotes) {
            for (String chordType: chordTypes) {
                if (chordType.equals("Major"))
                    chords.add(rootNote);
                else if (chordType.equals("Minor"))
                    chords.add(rootNote+"m");
                else
                    chords.add(rootNote+chordType);
            }
        }
    }

    /**
     * True when any whitespace-separated word of the line is a chord or a slash chord.
     */
    public boolean containsAnyChord(String line) {
        // Trimming first stops a leading space from giving an empty first word. A blank line
        // splits to one empty word, which is in neither list, so the result is false. Matching is
        // exact and case-sensitive, so "Am," or "am" is not a chord.
        for (String word : line.trim().split("\\s+")) {
            if (chords.contains(word) || slashChords.contains(word))
                return true;
        }
        return false;
    }

    /**
     * Moves a chord by offset semitones through noteNames: its root and a slash chord's bass, each
     * found by its letter and sign, so that "Db" and "C#" are one note. The rest (m7, sus4, ...)
     * stays. For example, "D/F#" moved by 2 gives "E/G#".
     */
    public String transpose(String chord, int offset) {
        // The test is slash > 0, so a chord starting with '/' is not split. Each side is moved by
        // its own call, so the bass moves the same way as the root.
        int slash = chord.indexOf('/');
        if (slash > 0)
            return transpose(chord.substring(0, slash), offset) + "/" + transpose(chord.substring(slash + 1), offset);
        // Only the first character is looked up, so a root matches only as one of the natural
        // letters A to G in noteNames. An empty chord or any other first character gives -1.
        int note = chord.isEmpty() ? -1 : noteNames.indexOf(chord.substring(0, 1));
        // A whole number of octaves, such as 0 or -12, returns the chord as written, so "Db" stays
        // "Db" and is not respelled as "C#".
        if (note == -1 || mod(offset, 12) == 0)
            return chord;
        int length = 1;
        // A sign after the letter moves the index one step and is consumed. For example, "Bbm"
        // moved by 3: B is 2, 'b' makes it 1, 1 + 3 = 4 is "C#", and "m" is kept, giving "C#m".
        if (chord.length() > 1 && (chord.charAt(1) == '#' || chord.charAt(1) == 'b')) {
            note += chord.charAt(1) == '#' ? 1 : -1;
            length = 2;
        }
        // mod wraps in both directions. For example, "Ab" moved by -1: 0 - 1 - 1 = -2, which wraps
        // to 10, giving "G".
        return noteNames.get(mod(note + offset, 12)) + chord.substring(length);
    }

    /**
     * Moves every chord of a chord row, each kept at its column and one space after the one
     * before it.
     */
    public String transposeRow(String row, int offset) {
        StringBuilder result = new StringBuilder();
        Matcher chord = Pattern.compile("\\S+").matcher(row);
        while (chord.find()) {
            // Pads to the chord's original column. If an earlier chord grew longer, the builder is
            // already past that column and the check below adds one space instead: "A B" moved by
            // 1 gives "Bb C", which shifts later chords right. Trailing spaces of the row are
            // dropped.
            while (result.length() < chord.start())
                result.append(' ');
            if (result.length() > 0 && result.charAt(result.length() - 1) != ' ')
                result.append(' ');
            result.append(transpose(chord.group(), offset));
        }
        return result.toString();
    }

    /**
     * Java's % keeps the sign of x, so a negative remainder is moved up by m: mod(-2, 12) is -2 +
     * 12 = 10. m is expected to be positive.
     */
    public final int mod(int x, int m) {
        int r = x % m;
        return r < 0 ? r + m : r;
    }
}
