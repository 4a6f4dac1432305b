/*
 * Each test checks one rule on a small input: the JSON and HTML parsers, chord detection, link
 * extraction, title grouping, line wrapping and transposition. The notes and lines helpers flatten
 * a Tab into one string each, so a whole parse can be checked with a single assertEquals. The
 * adapter and formatter tests build a real MainActivity with Robolectric, because those classes
 * are created with one. The other tests construct their objects directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.UrlTitleAdapter;
import app.chords.ChordData;
import app.links.LinkExtractor;
import app.model.Tab;
import app.model.TabLine;
import app.model.TabNote;
import app.parse.HtmlTabParser;
import app.parse.JsonTabParser;

/**
 * The rules that the jobs rest on: parsing both sites, taking links and deriving their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Each note is written as its three fields joined by colons, and notes are separated by
     * spaces, giving for example "0:0:Am 0:3:G".
     */
    static String notes(Tab tab) {
        StringBuilder notes = new StringBuilder();
        for (TabNote note : tab.notes)
            notes.append(note.fret).append(':').append(note.position).append(':').append(note.label).append(' ');
        return notes.toString().trim();
    }

    /**
     * Each line is written as number:content followed by "|", so a non-empty result always ends in
     * "|".
     */
    static String lines(Tab tab) {
        StringBuilder lines = new StringBuilder();
        for (TabLine line : tab.lines)
            lines.append(line.lineNumber).append(':').append(line.content).append('|');
        return lines.toString();
    }

    @Test
    public void jsonParserPlacesChordsAndDropsStringLines() {
        Tab tab = new JsonTabParser().parseJson("{&quot;content&quot;:&quot;[tab][ch]Am[/ch] [ch]G[/ch]\\r\\nwords here[/tab]"
                + "\\r\\n[ch]C[/ch] [ch]F[/ch]\\r\\ne|-----3---|\\r\\nfour\\r\\nfive\\r\\nsix&quot;,&quot;revision_id&quot;:1}");
        // Positions count characters with the tags removed: "[ch]Am[/ch] [ch]G[/ch]" reads as "Am
        // G", so G sits at 3. Likewise "C F" puts F at 2.
        assertEquals("0:0:Am 0:3:G 1:0:C 1:2:F", notes(tab));
        // The expected lines show that the chord row becomes a "[ch]" marker line, the string line
        // with the dashes is left out, and the remaining lines are numbered 2 to 4.
        assertEquals("0:[tab]|0:words here|1:[ch]|2:four|3:five|4:six|", lines(tab));
        // Neither of these inputs yields a tab; both give null instead of an empty result.
        assertNull(new JsonTabParser().parseJson("<html>no song</html>"));
        assertNull(new JsonTabParser().parseJson("content&quot;:&quot;one\\r\\ntwo&quot;,&quot;revision_id"));
    }

    @Test
    public void htmlParserMarksChordLinesOverTheirWords() {
        Tab tab = new HtmlTabParser().parseHtml("<div class=\"entry-content\">\nVerse\nAm   D/F#\nwords here\nfour\nfive\nsix</pre>\n</div>"
                + "<footer class=\"entry-meta\">");
        // "Am   D/F#" puts the second chord at 5, after "Am" and three spaces. Both notes take
        // line number 2, the number of the words line below them.
        assertEquals("2:0:Am 2:5:D/F#", notes(tab));
        assertEquals("1:>|2:Verse|2:[tab]|2:words here|3:four|4:five|5:six|", lines(tab));
        // Without the footer marker the page gives null.
        assertNull(new HtmlTabParser().parseHtml("<div class=\"entry-content\">\nAm\nno footer\nthree\nfour\nfive\nsix"));
    }

    @Test
    public void containsAnyChordLooksForOneChordWord() {
        ChordData chords = new ChordData();
        // A single chord word is enough, even next to plain words or with a trailing carriage
        // return.
        assertTrue(chords.containsAnyChord("  Am     D/F#\r"));
        assertTrue(chords.containsAnyChord("Chorus G"));
        assertFalse(chords.containsAnyChord("walk on, walk on"));
        assertFalse(chords.containsAnyChord(""));
    }

    @Test
    public void linkExtractorDropsExcludedAndBareHosts() {
        // The page holds an anchor link, a link to an excluded host, a bare host with no path, and
        // a plain-text link with an escaped ampersand.
        String page = "<a href=\"http://chordsworld.com/a-b-chords/\">x</a> <a href=\"https://www.google.com/maps?q=1\">y</a>"
                + " https://example.com http://tabs.ultimate-guitar.com/tab/a/b-chords-1?x=1&amp;y=2";
        // Only the first and last links remain, and the last one is cut at "&amp;", keeping
        // "?x=1".
        assertEquals(Arrays.asList("http://chordsworld.com/a-b-chords/", "http://tabs.ultimate-guitar.com/tab/a/b-chords-1?x=1"),
                new LinkExtractor(page).extractLinks());
        // A lone scheme with nothing after it gives no links.
        assertEquals(0, new LinkExtractor("http:").extractLinks().size());
    }

    @Test
    public void urlTitleAdapterGroupsLinksUnderDerivedTitles() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The query supplies the title for a link whose path has no artist or song in it,
        // capitalized as "Let It Be".
        activity.songSearch.query = "let it be";
        List<String> items = Arrays.asList("Local Song",
                "http://tabs.ultimate-guitar.com/tab/some-artist/some-song-chords-12",
                "http://chordsworld.com/solo-some-song-chords/",
                "http://tabs.ultimate-guitar.com/tab/some-artist/some-song-chords-99",
                "http://www.azchords.com/a/song.html",
                "Local Song",
                "http://tabs.ultimate-guitar.com/tab/12345");
        UrlTitleAdapter adapter = new UrlTitleAdapter(activity, R.layout.search_dropdown_menu, new ArrayList<>(items));
        // The two links with the same artist and song form one row, and derived titles end in a
        // space. Both "Local Song" entries collapse into one row. The ".html" link appears in no
        // title and no group.
        assertEquals(Arrays.asList("Some Artist - Some Song ", "Solo - Some Song ", "Local Song", "Let It Be"), adapter.titles);
        assertEquals(Arrays.asList(Arrays.asList(items.get(1), items.get(3)), Arrays.asList(items.get(2)),
                Arrays.asList(""), Arrays.asList(items.get(6))), adapter.groups);
    }

    @Test
    public void formatterWritesEveryPieceOfLongPlainLinesAndChordRows() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Tab tab = new Tab();
        // This line is 72 characters long. Wrapped at word breaks with a newline after each piece,
        // it takes 73 characters, so the first chord row starts at 73.
        tab.lines.add(new TabLine(0, "Played slowly, with a soft and steady strum all the way through the song"));
        tab.lines.add(new TabLine(1, "[ch]"));
        String[] chords = {"C", "G", "Am", "F", "C", "G"};
        for (int i = 0; i < chords.length; i++)
            tab.notes.add(new TabNote(1, i * 8, chords[i]));
        tab.lines.add(new TabLine(2, "end"));
        assertEquals("Played slowly, with a soft\nand steady strum all the way\nthrough the song\n"
                + " C      G       Am      F    \n  C       G\n\nend\n", activity.formatter.format(tab));
        // The first row is 29 characters long and is followed by a newline, so the second row
        // starts at 73 + 29 + 1 = 103 and runs 11 characters.
        assertEquals(Arrays.asList(73, 29, 103, 11), activity.songSearch.indices);
    }

    @Test
    public void transposeMovesRootAndBassAndKeepsTheRest() {
        // Both constructor arguments can be null here, because transposing needs neither.
        ChordData chords = new ChordData(null, null);
        assertEquals("A", chords.transpose("G#", 1));
        assertEquals("G#m", chords.transpose("Am", -1));
        // D# and Eb both come out as Eb, while the step down from Am gives G#m.
        assertEquals("Eb", chords.transpose("C#", 2));
        assertEquals("Eb", chords.transpose("Db", 2));
        // The root and the bass after the slash both move, and the "sus4" in between is kept.
        assertEquals("Esus4/G#", chords.transpose("Dsus4/F#", 2));
        assertEquals("F#m7", chords.transpose("Em7", 14));
        assertEquals("Db", chords.transpose("Db", -12));
        // Each chord keeps its start column (1, 5 and 12). A longer chord takes up a following
        // space, and a shorter one pads with spaces.
        assertEquals(" A   Bbmaj7 C/E", chords.transposeRow(" G#  Amaj7  B/D#", 1));
        // G# needs one more column than A, so the next chord moves from column 2 to column 3 to
        // keep one space between them.
        assertEquals("G# A", chords.transposeRow("A Bb", -1));
    }
}
