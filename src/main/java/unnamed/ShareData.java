package unnamed;

/**
 * What a web page's "share" bridge call sends (JSON, read with Gson): the share sheet's title,
 * the shared link with its title, moments title, description, text and image.
 */
public class ShareData {
    private String frameTitle;
    private String title;
    private String timelineTitle;
    private String description;
    private String text;
    private String imageUrl;
    private String url;

    public String getFrameTitle() {
        return frameTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTimelineTitle() {
        return timelineTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
