package t6;

/**
 * Stand-in for the media player library's player interface (ijkplayer's IMediaPlayer, not served here)
 * under its obfuscated name; b_3 is its completion listener: a(player) when playback reaches the end.
 */
public interface b_2 {
    interface b_3 {
        void a(b_2 player);
    }
}
