package audio;

/** The tags of an audio file: title, artist and embedded cover picture (null when the file has none). */
public class AudioInfo {
    private final String title;
    private final String artist;
    private final byte[] cover;

    public AudioInfo(String title, String artist, byte[] cover) {
        this.title = title;
        this.artist = artist;
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public byte[] getCover() {
        return cover;
    }
}
