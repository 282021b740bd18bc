/*
 * Stand-in for RssConverter (not served here): one item of an RSS 2.0 feed.
 */
package me.toptas.rssconverter;

public class RssItem {
    private String title;
    private String link;
    private String publishDate;
    private String description;
    private String image;

    RssItem(String title, String link, String publishDate, String description, String image) {
        this.title = title;
        this.link = link;
        this.publishDate = publishDate;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getDescription() {
        return description;
    }

    /** The enclosure's or media element's url, or null. */
    public String getImage() {
        return image;
    }
}
