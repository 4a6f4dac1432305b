/*
 * Turns raw search results into display titles, grouping links that yield the same title. The
 * constructor walks the items once: for a link it derives 'Artist - Title' from the URL path on
 * two known sites, and for plain text it uses the text itself. titles and groups stay parallel, so
 * groups.get(i) holds the URLs behind titles.get(i). getCount, getItem and getView read titles,
 * not the superclass list. itemIndex and groupIndex mark which URL of which group is being
 * fetched; SongFetchTask advances itemIndex when a fetch yields no song.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xerxz.chordfinder2.MainActivity;
import com.xerxz.chordfinder2.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class UrlTitleAdapter extends ArrayAdapter {
    /**
     * One list of URLs per title, at the same index as in titles; a plain-text entry's group holds
     * a single empty string.
     */
    public ArrayList<ArrayList<String>> groups;
    public MainActivity activity;
    public ArrayList<String> titles;
    /**
     * groupIndex picks the group and itemIndex the URL within it; both start at 0.
     */
    public int itemIndex = 0, groupIndex = 0;

    public UrlTitleAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        // The superclass list is not what is displayed, so its own change notifications are turned
        // off.
        setNotifyOnChange(false);
        activity = (MainActivity) context;

        titles = new ArrayList<>();
        groups = new ArrayList<>();

        String url;
        String title;

        for (String item : items) {
            url = item;
            title = "";
            System.out.println("Items: " + item);
            // Looks for an http/https/ftp link anywhere in the item
            boolean urlIsLink = Pattern.compile("(?=("
                    + "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?"
                    + "))").matcher(url).find();
            if (urlIsLink) {
                try {
                    final StringBuilder metaBuilder = new StringBuilder();
                    if (url.contains("tabs.ultimate-guitar.com")) {
                        if (url.contains("tab/") && url.contains("-chords")) {
                            // For example, '.../tab/oasis/wonderwall-chords-123' gives metaData
                            // 'oasis/wonderwall', so the artist is 'Oasis' and the title
                            // 'Wonderwall', shown as 'Oasis - Wonderwall'.
                            String metaData = url.substring(
                                    url.indexOf("tab/") + 4,
                                    url.indexOf("-chords")
                            );
                            // Without a '/', indexOf gives -1 and substring throws; the catch
                            // below turns that into an empty title.
                            String metaArtist = metaData.substring(0, metaData.indexOf("/"));
                            String metaTitle = metaData.substring(metaData.indexOf("/") + 1);
                            String titleArtist = metaArtist.substring(0, 1).toUpperCase() + metaArtist.substring(1).toLowerCase();
                            // Hyphens separate words, so 'the-beatles' becomes 'The Beatles', with
                            // the trailing space cut off.
                            if (metaArtist.contains("-")) {
                                String[] words = metaArtist.split("-");
                                String total = "";
                                for (String s : words) {
                                    total = total + s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() + " ";
                                }
                                titleArtist = total.substring(0, total.length() - 1);
                            }
                            String titleTitle = metaTitle.substring(0, 1).toUpperCase() + metaTitle.substring(1).toLowerCase();
                            // Each hyphen-separated word is capitalised and followed by a space.
                            if (metaTitle.contains("-")) {
                                String[] words = metaTitle.split("-");
                                titleTitle = "";
                                for (String s : words) {
                                    titleTitle =
                                            titleTitle + s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() + " ";
                                }
                            }
                            metaBuilder.append(titleArtist + " - ")
                                    .append(titleTitle);
                            title = metaBuilder.toString();
                        } else if (url.contains("tab/")) {
                            // A tab link without '-chords' takes its title from the current search
                            // query, with each whitespace-separated word capitalised: 'let it be'
                            // becomes 'Let It Be'. A leading space gives an empty first word,
                            // whose substring throws and leaves the title empty.
                            String notArtistOrTitle = activity.songSearch.query;
                            String[] words = notArtistOrTitle.split("\\s+");

                            String total = "";
                            for (int i = 0; i < words.length; i++) {
                                total += words[i].substring(0, 1).toUpperCase() + words[i].substring(1).toLowerCase();
                                if (i < words.length - 1) {
                                    total += " ";
                                }
                            }
                            title = total;
                        }
                    } else if (url.contains("//chordsworld.com")) {
                        if (url.contains("-") && url.contains("-chords") && url.contains("-")) {
                            System.out.println("url: " + url);
                            // The artist runs from after 'com/' to the first hyphen, and the title
                            // from there to '-chords', so '.../oasis-wonderwall-chords' gives
                            // 'Oasis - Wonderwall'.
                            String metaArtist = url.substring(url.indexOf("com/") + 4, url.indexOf("-"));
                            String metaTitle = url.substring(url.indexOf("-") + 1, url.indexOf("-chords"));
                            String titleArtist = metaArtist.substring(0, 1).toUpperCase() +
                                    metaArtist.substring(1).toLowerCase();

                            if (metaArtist.contains("-")) {
                                String[] words = metaArtist.split("-");
                                String total = "";
                                for (String s : words) {
                                    total += s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() + " ";
                                }
                                titleArtist = total.substring(0, total.length() - 1);
                            }
                            String titleTitle = metaTitle.substring(0, 1).toUpperCase() +
                                    metaTitle.substring(1).toLowerCase();
                            if (metaTitle.contains("-")) {
                                String[] words = metaTitle.split("-");
                                titleTitle = "";
                                for (String s : words) {
                                    titleTitle =
                                            titleTitle + s.substring(0, 1).toUpperCase() +
                                                    s.substring(1).toLowerCase() + " ";
                                }
                            }
                            metaBuilder.append(titleArtist + " - ").append(titleTitle);
                            title = metaBuilder.toString();
                        }
                    } else if (url.contains("www.azchords.com")) {
                        // No title is read from links of these sites
                    } else if (url.contains("www.e-chords.com")) {
                    } else if (url.contains("chords-and-tabs.net")) {
                    } else if (url.contains("www.guitaretab.com")) {
                    } else if (url.contains("chordify.net")) {
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // Unexpected link layout: the title stays empty
                }

                // Links with an empty title are dropped, including every link of the other sites.
                // A repeated title adds its URL to the existing group, which keeps titles free of
                // duplicates.
                if (!title.isEmpty()) {
                    if (titles.contains(title)) {
                        groups.get(titles.indexOf(title)).add(url);
                    } else {
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(url);
                        groups.add(urls);
                        titles.add(title);
                    }
                }

            } else {
                // Plain text removes any equal title together with its group, then is appended at
                // the end. Repeated text therefore appears once, at the position of its last
                // occurrence.
                for (int i = 0; i < titles.size(); i++) {
                    if (titles.get(i).equals(url)) {
                        titles.remove(i);
                        groups.remove(i);
                        break;
                    }
                }
                titles.add(url);
                ArrayList<String> urls = new ArrayList<>();
                // The empty string keeps the group non-empty, so group indices line up with
                // titles.
                urls.add("");
                groups.add(urls);
            }

        }
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    /**
     * Prints the titles to standard output and returns the one at position; only a position above
     * the size gets the empty string.
     */
    public String getTitle(int position) {
        if (titles.size() >= position) {
            System.out.println("Titles size: " + titles.size());
            for (String s : titles) {
                System.out.println("titles: " + s);
            }
            return titles.get(position);
        }
        return "";

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given and otherwise inflates the drop-down row; any exception is
     * printed and the view is returned as it stands.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.search_dropdown_menu, parent, false);
            }

            TextView title = convertView.findViewById(R.id.textView);
            title.setText(getTitle(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
