/*
 * Stand-in for the scanner maker's resolver service (not to be had here): what a payload
 * resolves to.
 */
package com.talbemex.dms.resolver;

public class StandardPayoff {

    private final String title;
    private final String description;
    private final String content;
    private final String actionToken;

    public StandardPayoff(String title, String description, String content, String actionToken) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.actionToken = actionToken;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The content url. */
    public String getContent() {
        return content;
    }

    public String getActionToken() {
        return actionToken;
    }
}
