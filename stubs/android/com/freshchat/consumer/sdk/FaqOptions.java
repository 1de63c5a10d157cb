/* Stand-in for the support-chat SDK's FAQ filter (see Freshchat). */
package com.freshchat.consumer.sdk;

import java.util.Collection;

/**
 * Only holds the tags, title and filter type filterByTags gets.
 */
public class FaqOptions {
    public enum FilterType { ARTICLE, CATEGORY }

    private Collection<String> tags;
    private String title;
    private FilterType filterType;

    public FaqOptions filterByTags(Collection<String> tags, String title, FilterType filterType) {
        this.tags = tags;
        this.title = title;
        this.filterType = filterType;
        return this;
    }

    public Collection<String> getTags() { return tags; }
    public String getTitle() { return title; }
    public FilterType getFilterType() { return filterType; }
}
