package app.model;

/** An account of the image site the signed-in user follows: its id, name and picture (the accounts row). */
public class GalleryItem {
    private final String userId;
    private final String title;
    private final String image;

    public GalleryItem(String userId, String title, String image) {
        this.userId = userId;
        this.title = title;
        this.image = image;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
