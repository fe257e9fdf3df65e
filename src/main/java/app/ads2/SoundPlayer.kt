/*
 * Plays a raw audio resource once through a new MediaPlayer. The player is prepared asynchronously
 * and released when playback completes or reports an error, and requests are throttled to one per
 * second.
 */
package app.ads2

import android.content.Context
import android.media.MediaPlayer

object SoundPlayer {
    /**
     * The time of the last accepted request. It is updated before setup, so a request that later
     * fails still blocks requests for the next second.
     */
    private var lastPlayTime = 0L

    fun playRawResource(context: Context, resId: Int) {
        // Ignore requests made within a second of the previous one
        if (System.currentTimeMillis() - lastPlayTime < 1000) return
        lastPlayTime = System.currentTimeMillis()

        val mediaPlayer = MediaPlayer()
        try {
            val afd = context.resources.openRawResourceFd(resId)
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()

            mediaPlayer.setOnPreparedListener { _ ->
                mediaPlayer.start()
            }
            mediaPlayer.setOnCompletionListener { mp ->
                mp.release()
            }
            mediaPlayer.setOnErrorListener { mp, what, extra ->
                mp.release()
                true
            }
            // prepareAsync returns at once. Playback starts in the prepared listener, and the
            // completion or error listener releases the player.
            mediaPlayer.prepareAsync()
        } catch (t: Throwable) {
            // If setup throws, no listener will ever run, so the player has to be released here.
            mediaPlayer.release()
            t.printStackTrace()
        }
    }
}
