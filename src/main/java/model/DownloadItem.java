/*
 * Only streamIcon, tempName and progress can change after construction; url is final, so a stored
 * download is a new item built with the local path. tempName starts null and progress starts at 0
 * until they are set.
 */
package model;

import java.io.Serializable;

/**
 * A movie to download or downloaded. Before the download url is the remote stream and streamIcon
 * the poster URL; a stored download has the local file in url, its saved poster in streamIcon and
 * the file's base name in tempName. container is the file extension, progress the percent done.
 */
public final class DownloadItem implements Serializable {

    public final String name;
    public final String streamId;
    public String streamIcon;
    public final String url;
    public final String container;
    public String tempName;
    public int progress;

    public DownloadItem(String name, String streamId, String streamIcon, String url, String container) {
        this.name = name;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.url = url;
        this.container = container;
    }
}
