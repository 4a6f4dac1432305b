/*
 * Pulls URLs out of text with a regular expression, then drops any link that contains an excluded
 * word anywhere in it or ends in .com or .net, and strips "&amp" from the rest. Text shorter than
 * six characters yields an empty list.
 */
package app.links;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts links from text
 */
public class LinkExtractor {
    public String text;
    public String urlPattern = "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?";
    public final String [] excludedHosts = {"maps", "google"};

    /**
     * Constructor with text
     * @param input input
     */
    public LinkExtractor(String input) {
        text = input;
    }

    /**
     * Extracts links, dropping excluded hosts and links ending in .com or .net
     * @return results
     */
    public ArrayList<String> extractLinks() {
        if(text.length() > 5){
            ArrayList<String> linksList = new ArrayList<>();
            // The capturing lookahead makes each match zero-width, so find advances one character
            // at a time, and overlapping links, such as a URL inside another's path, each appear
            // in group 1.
            Pattern pattern = Pattern.compile("(?=("+urlPattern+"))");
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                linksList.add(matcher.group(1));
            }

            for(int i = 0; i<linksList.size(); i++){
                boolean excluded = false;

                for(String host : excludedHosts){
                    if(linksList.get(i).contains(host)) {
                        excluded = true;
                        break;
                    }
                }

                boolean endsWithWeb = linksList.get(i).endsWith(".com") || linksList.get(i).endsWith(".net");

                if(excluded || endsWithWeb){
                    linksList.remove(i);
                    // Stepping back keeps the element that shifted into index i from being
                    // skipped.
                    i--;
                }
                else{
                    linksList.set(i, linksList.get(i).replace("&amp", ""));
                }
            }

            System.out.println("RETYURN MATCHES: " + Arrays.toString(linksList.toArray()));

            return linksList;
        }

        return new ArrayList<>();
    }
}
