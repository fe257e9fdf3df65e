package t6;

/**
 * Stand-in for the media player library's player interface (ijkplayer's IMediaPlayer, not served here)
 * under its obfuscated name: a(positionMs) seeks; b_3 is its completion listener: a(player) when
 * playback reaches the end.
 */
public interface b_2 {
    void a(long positionMs);

    interface b_3 {
        void a(b_2 player);
    }
}
