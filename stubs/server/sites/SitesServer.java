// Stand-in for the search engine and the two chord sites that the app reads, as one small local
// HTTP server. /search?q= lists links to the songs whose artist and title hold every word of the
// query (less "chords"); the sites' hosts, reached through it as an HTTP proxy, serve each song in
// the format that the app's parsers read. The songs are the text files of a folder, read anew on
// each request: "Artist:", "Title:" and "Sites:" (tabs, chordsworld) lines, a blank line, then
// chord rows over lyric rows.
// Start: java stubs/server/sites/SitesServer.java [songs folder] [port]
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class SitesServer {
    static final Pattern CHORD = Pattern.compile("[A-G][#b]?(maj|m|dim|aug|sus|add)?\\d*(sus\\d|add\\d)?(/[A-G][#b]?)?");

    public final Path folder;
    public final HttpServer server;

    public SitesServer(Path folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SitesServer sites = new SitesServer(Paths.get(args.length > 0 ? args[0] : "stubs/songs"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Sites stand-in on localhost:" + sites.server.getAddress().getPort() + ", songs from " + sites.folder);
    }

    static class Song {
        String artist = "", title = "";
        List<String> sites = new ArrayList<>();
        List<String> rows;
    }

    List<Song> songs() throws IOException {
        List<Song> songs = new ArrayList<>();
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.sorted().toList()) {
                List<String> lines = Files.readAllLines(file);
                Song song = new Song();
                int blank = lines.indexOf("");
                for (String header : lines.subList(0, blank)) {
                    String value = header.substring(header.indexOf(':') + 1).trim();
                    if (header.startsWith("Artist:")) song.artist = value;
                    if (header.startsWith("Title:")) song.title = value;
                    if (header.startsWith("Sites:")) song.sites = Arrays.asList(value.split("\\s+"));
                }
                song.rows = lines.subList(blank + 1, lines.size());
                songs.add(song);
            }
        }
        return songs;
    }

    static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    static String link(String site, Song song, int number) {
        if (site.equals("tabs"))
            return "http://tabs.ultimate-guitar.com/tab/" + slug(song.artist) + "/" + slug(song.title) + "-chords-" + number;
        return "http://chordsworld.com/" + slug(song.artist) + "-" + slug(song.title) + "-chords/";
    }

    void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String page = null;
        if (path.equals("/search")) {
            String query = "";
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&"))
                if (parameter.startsWith("q=")) query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
            page = search(query);
        } else {
            List<Song> songs = songs();
            for (int i = 0; i < songs.size(); i++) {
                for (String site : songs.get(i).sites) {
                    if (("http://" + host + path).equals(link(site, songs.get(i), i + 1)))
                        page = site.equals("tabs") ? tabPage(songs.get(i)) : chordPage(songs.get(i));
                }
            }
        }
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    String search(String query) throws IOException {
        List<String> words = new ArrayList<>(Arrays.asList(query.toLowerCase().trim().split("\\s+")));
        words.remove("chords");
        // Results are bare links, one for each site of each matching song, in folder order with no
        // ranking, unlike a real search engine's result page.
        StringBuilder page = new StringBuilder("<html><body>\n");
        List<Song> songs = songs();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            String name = (song.artist + " - " + song.title).toLowerCase();
            if (words.stream().allMatch(name::contains)) {
                for (String site : song.sites)
                    page.append("<p><a href=\"").append(link(site, song, i + 1)).append("\">").append(song.title).append("</a></p>\n");
            }
        }
        return page.append("</body></html>\n").toString();
    }

    static boolean isChordRow(String row) {
        return !row.isBlank() && Arrays.stream(row.trim().split("\\s+")).allMatch(word -> CHORD.matcher(word).matches());
    }

    /**
     * The song in escaped JSON, its lines joined by the text \r\n: a chord row over a lyric row
     * becomes "[tab]" and the chords in [ch] marks, then the lyrics and "[/tab]".
     */
    static String tabPage(Song song) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < song.rows.size(); i++) {
            String row = song.rows.get(i);
            boolean overLyrics = i + 1 < song.rows.size() && !song.rows.get(i + 1).isBlank() && !isChordRow(song.rows.get(i + 1));
            if (!isChordRow(row))
                lines.add(row);
            else if (overLyrics) {
                lines.add("[tab]" + row.replaceAll("(\\S+)", "[ch]$1[/ch]"));
                lines.add(song.rows.get(++i) + "[/tab]");
            } else
                lines.add(row.replaceAll("(\\S+)", "[ch]$1[/ch]"));
        }
        return "<html><body><div class=\"js-store\" data-content=\"{&quot;store&quot;:{&quot;tab_view&quot;:{&quot;wiki_tab&quot;:{&quot;content&quot;:&quot;"
                + String.join("\\r\\n", lines) + "&quot;,&quot;revision_id&quot;:1}}}}\"></div></body></html>\n";
    }

    /**
     * The song as it is written, in a pre of the page's entry content.
     */
    static String chordPage(Song song) {
        return "<html><body><article><div class=\"entry-content\">\n<p>Chord sheet</p>\n<pre id='ukulele-lyric-chord' class='ukulele-lyric-chord'>"
                + String.join("\n", song.rows) + "\n</pre>\n</div><!-- .entry-content -->\n<footer class=\"entry-meta\"></footer></article></body></html>\n";
    }
}
