/*
 * Interface exposing a track group with per-index formats, types and support values, plus a format
 * lookup.
 */
package trackselection;

import media.Format;
import media.TrackGroup;

public interface TrackGroupInfo {
    Format getTrackGroup(int i);
    int getTrackType(int index);
    int getSupport(int trackIndex);
    TrackGroup getTrackGroupArray();
    int length();
    int indexOf(Format format);
}
