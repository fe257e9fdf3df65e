package app.event;

import app.model3.ResourceGroup;

/** Posted on the event bus when a post's media group has been read from the site's response. */
public class ResultEvent {
    public ResourceGroup result;

    public ResultEvent withResult(ResourceGroup result) {
        this.result = result;
        return this;
    }
}
