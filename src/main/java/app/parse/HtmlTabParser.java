/*
 * Turns an HTML page into a Tab: it cuts out the text between the entry-content div and the
 * entry-meta footer, strips fixed markup and ad placeholders, and splits the result into lines.
 * Lines the chord filter accepts become a [tab] marker plus one TabNote per space-separated token,
 * and other lines become TabLine text. Returns null if a marker is missing or five or fewer lines
 * remain.
 */
package app.parse;

import app.chords.ChordData;
import app.model.Tab;
import app.model.TabLine;
import app.model.TabNote;

/**
 * Parser for regular HTML
 */
public class HtmlTabParser {
    public ChordData wordFilter;

    public HtmlTabParser(){
        wordFilter = new ChordData();
    }

    public Tab parseHtml(String html){
        Tab tab = new Tab();

        int start = html.indexOf("<div class=\"entry-content\"");
        int end = html.indexOf("<footer class=\"entry-meta\">");

        //Wrong, no content :/
        if(end == -1 || start == -1)
            return null;

        // 26 is the length of the searched div marker, so content begins right after it.
        start += 26;
        String content = html.substring(start, end);

        //Remove unwanted parts from content
        if(content.contains("ukulele-lyric-chord"))
            content = content.substring(79);

        // The first replace targets the literal text backslash-r backslash-n, not a real line
        // break, so escaped breaks become newlines before the split.
        String [] lines = content.replace("\\r\\n", "\n").replace("</pre>", "").replace("<!-- Ezoic - Inside Post 1 - mid_content -->", "").replace("<div id=\"ezoic-pub-ad-placeholder-108\">", "").replace("<!-- End Ezoic - Inside Post 1 - mid_content -->", "").replace("</div>", "").replace("<pre id='ukulele-lyric-chord' class='ukulele-lyric-chord'>", "").replace("<!-- Ezoic - Inside Post 2 - long_content -->", "").replace("<div id=\"ezoic-pub-ad-placeholder-109\">", "").replace("<!-- End Ezoic - Inside Post 2 - long_content -->", "").replace("<!-- .entry-content -->","").split("\\n");

        if(lines.length <= 5)
            return null;

        boolean tabStarted = false;
        int lineId = 0;

        for(String line : lines){
            if(wordFilter.containsAnyChord(line)){
                if(!tabStarted)
                    tabStarted = true;

                //Add [tab] to mark the chord line
                TabLine tabLine = new TabLine(lineId, "[tab]");
                // The marker takes the current lineId without advancing it, so these notes share
                // their id with the next text line.
                tab.lines.add(tabLine);

                // Example: "C   G" gives notes at columns 0 ("C") and 4 ("G"). After each token, i
                // jumps to its trailing space and the loop's i++ moves past it.
                for(int i = 0; i<line.length(); i++){
                    if(line.charAt(i) != ' '){
                        int endIndex = line.indexOf(' ', i);
                        if(endIndex != -1){
                            TabNote note = new TabNote(lineId, i, line.substring(i, endIndex));
                            tab.notes.add(note);
                            i = endIndex;
                        }
                        else{
                            TabNote note = new TabNote(lineId, i, line.substring(i));
                            tab.notes.add(note);
                            break;
                        }
                    }
                }
            }
            else{
                if(tabStarted){
                    TabLine tabLine = new TabLine(lineId, line);
                    tab.lines.add(tabLine);
                    lineId++;
                }
                else{
                    //Outside tab
                    lineId++;
                    // Before any chord line, the id advances first, so the first text line gets id
                    // 1.
                    TabLine tabLine = new TabLine(lineId, line);
                    tab.lines.add(tabLine);

                    //If the line contains [ and ], add an empty line after it
                    if(line.contains("[") && line.contains("]")){
                        lineId++;
                        TabLine emptyLine = new TabLine(lineId, "");
                        tab.lines.add(emptyLine);
                    }
                }
            }
        }

        return tab;
    }
}
