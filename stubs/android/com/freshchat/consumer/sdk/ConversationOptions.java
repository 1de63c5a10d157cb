/* Stand-in for the support-chat SDK's conversation filter (see Freshchat). */
package com.freshchat.consumer.sdk;

import java.util.Collection;

/**
 * Only holds filterByTags' tags and title.
 */
public class ConversationOptions {
    private Collection<String> tags;
    private String title;

    public ConversationOptions filterByTags(Collection<String> tags, String title) {
        this.tags = tags;
        this.title = title;
        return this;
    }

    public Collection<String> getTags() { return tags; }
    public String getTitle() { return title; }
}
