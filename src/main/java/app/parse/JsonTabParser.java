/*
 * Builds a Tab from song text embedded in HTML-escaped JSON that uses [tab], [/tab] and
 * [ch]...[/ch] markup. Chord names become TabNotes whose positions are columns in the line with
 * the markup removed. Guitar string lines (e|-, B|- and so on) are dropped, and text lines become
 * TabLines. lineId does not advance for [ch] lines or bracket-free text lines inside a [tab]
 * block, so chords and the lyric under them share an id.
 */
package app.parse;

import app.model.Tab;
import app.model.TabLine;
import app.model.TabNote;

/**
 * Parser for tab content embedded in escaped JSON
 */
public class JsonTabParser {
    public Tab parseJson(String json){
        Tab tab = new Tab();

        int start = json.indexOf("content&quot;:&quot;");
        int end = json.indexOf("&quot;,&quot;revision_id");
        //Wrong, no content :/
        if(end == -1 || start == -1)
            return null;

        // 20 is the length of the searched marker content&quot;:&quot;, so content starts at the
        // value itself.
        start += 20;
        String content = json.substring(start, end);

        // Trims anything before the first "Intro", keeping one character in front of it when there
        // is one.
        if(content.contains("Intro")){
            if(content.indexOf("Intro") == 0)
                content = content.substring(content.indexOf("Intro"));
            else
                content = content.substring(content.indexOf("Intro") - 1);
        }

        String [] lines = content.replace("\\r\\n", "\n").split("\n");

        if(lines.length <= 5)
            return null;

        boolean tabStarted = false;
        int lineId = 0;

        for(String line : lines){
            if(line.contains("[tab]")){
                TabLine tabLine = new TabLine(lineId, "[tab]");
                tab.lines.add(tabLine);

                tabStarted = true;

                int noteCount = 0;

                //Extract [ch] and [/ch] mentions
                for (int i = 0; i < line.length() - 4; i++) {
                    //Note spotted
                    if(line.charAt(i) == '[' && line.charAt(i+1) == 'c' && line.charAt(i+2) == 'h'){
                        // 9 is the length of one [ch] plus one [/ch], and 5 is the length of
                        // [tab], so the position is the column with earlier markup removed. In
                        // "[tab][ch]Am[/ch]  [ch]G[/ch]", G's tag sits at 18 and lands at 18 - 14
                        // = 4, matching "Am  G".
                        TabNote note = new TabNote(lineId, i - ((noteCount * 9) + 5), line.substring(i + 4, line.indexOf("[/ch]", i + 4)));
                        tab.notes.add(note);

                        noteCount++;
                    }
                }

            }
            else if(line.contains("[/tab]")){
                if(!line.contains("e|-") && !line.contains("B|-") && !line.contains("G|-") && !line.contains("D|-") && !line.contains("A|-") && !line.contains("E|-")){
                    // Cuts the last six characters, the length of "[/tab]", keeping any text
                    // before the closing tag.
                    TabLine tabLine = new TabLine(lineId, line.substring(0, line.length() - 6));
                    tab.lines.add(tabLine);
                }
                tabStarted = false;
                lineId++;
            }
            else if(line.contains("[ch]")){
                TabLine tabLine = new TabLine(lineId, "[ch]");
                tab.lines.add(tabLine);

                int noteCount = 0;

                for (int i = 0; i < line.length() - 4; i++) {
                    if(line.charAt(i) == '[' && line.charAt(i+1) == 'c' && line.charAt(i+2) == 'h'){
                        // Outside [tab] there is no prefix, so only the 9 characters of each
                        // earlier tag pair are subtracted.
                        TabNote note = new TabNote(lineId, i - (noteCount * 9), line.substring(i + 4, line.indexOf("[/ch]", i + 4)));
                        tab.notes.add(note);

                        noteCount++;
                    }
                }

                //Don't increase line if still in tab
                if(!tabStarted)
                    lineId++;
            }
            else{
                if(!line.contains("e|-") && !line.contains("B|-") && !line.contains("G|-") && !line.contains("D|-") && !line.contains("A|-") && !line.contains("E|-")){
                    TabLine tabLine = new TabLine(lineId, line);
                    tab.lines.add(tabLine);

                    //Don't increase line if still in tab
                    if(!tabStarted)
                        lineId++;

                    //If the line contains [ and ], add an empty line after it
                    if(line.contains("[") && line.contains("]")){
                        TabLine emptyLine = new TabLine(lineId, "");
                        tab.lines.add(emptyLine);
                        lineId++;
                    }
                }
            }
        }

        return tab;
    }
}
