package app.events;

import app.model3.ResourceGroup;

/**
 * A paste-a-link screen's result for a post: command 1 = its media (shown on the input tab, and
 * queued), 112 = the post could not be read, 115 = it is read again after a retry.
 */
public class DownloadCommandEvent {
    public final ResourceGroup media;
    public final int command;
    /** the post's link */
    public final String url;

    public DownloadCommandEvent(ResourceGroup media, int command, String url) {
        this.media = media;
        this.command = command;
        this.url = url;
    }
}
