/*
 * Holds a movie's stream id, name and container, fixed at construction. It also carries two flags
 * that start false and are changed by callers as the download is queued and runs.
 */
package item;

/**
 * The playable file of a movie as its details give it: stream id, name and container extension.
 * downloaded is set once the movie is queued, active while it is downloading.
 */
public final class DownloadInfo {

    public final String streamId;
    public final String name;
    public final String container;
    public boolean downloaded;
    public boolean active;

    public DownloadInfo(String streamId, String name, String container) {
        this.streamId = streamId;
        this.name = name;
        this.container = container;
    }
}
