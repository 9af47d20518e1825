/*
 * Stand-in for the androidx.nemosofts YouTube extractor (not served): one extracted stream.
 */
package androidx.nemosofts.view.youtubeExtractor;

public class YtFile {
    private final String url;

    public YtFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
