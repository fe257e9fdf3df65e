/*
 * Declares a wrapper around an l_2 source with a Builder for id, language, MIME type and bitrate;
 * Builder.getTrackTypeString turns a y_2 format into a short track tag.
 */
package app.player;

import A0.l_2;
import Q0.y_2;

import java.util.regex.Pattern;

import u0.z_2;

public final class MediaSourceWrapper {
    
    public l_2 wrapSource(l_2 mediaSource) {
        throw null;
    }

    public static final class Builder {
        private static final Pattern hyphenPattern = Pattern.compile(".*-.*");

        public Builder setId(String id) {
            throw null;
        }

        public Builder setLanguage(String language) {
            throw null;
        }

        public Builder setMimeType(String mimeType) {
            throw null;
        }

        public Builder setBitrate(long bitrate) {
            throw null;
        }

        public MediaSourceWrapper build() {
            throw null;
        }

        public static String getTrackTypeString(y_2 format) {
            x0.a_2.a(format != null);
            // Tries the track type from format.j().n first and uses .m only when that gives -1; 1
            // becomes "a", 2 becomes "v", and anything else gives null.
            int trackType = z_2.i(format.j().n);
            if (trackType == -1) {
                trackType = z_2.i(format.j().m);
            }
            if (trackType == 1) {
                return "a";
            } else if (trackType == 2) {
                return "v";
            }
            return null;
        }
    }
}
