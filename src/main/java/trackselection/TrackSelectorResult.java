/*
 * Bundles one track-selection outcome: per-renderer configurations and selections of equal length,
 * a Tracks summary and an opaque info object. It also compares two outcomes renderer by renderer.
 */
package trackselection;

import playback.RendererConfiguration;

import media.Tracks;

import util.Assertions;
import util.Util;

public final class TrackSelectorResult {

    public final ActiveTrackSelection[] selections;
    public final RendererConfiguration[] rendererConfigurations;
    public final int rendererCount;
    public final Tracks tracks;
    public final Object info;

    public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, ActiveTrackSelection[] selections, Tracks tracks, Object info) {
        Assertions.checkArgument(rendererConfigurations.length == selections.length);
        this.rendererConfigurations = rendererConfigurations;
        // Only the selections array is cloned; the configurations array is kept by reference.
        this.selections = selections.clone();
        this.tracks = tracks;
        this.info = info;
        rendererCount = rendererConfigurations.length;
    }

    public boolean isRendererEnabled(int index) {
        // A null configuration marks a disabled renderer.
        return rendererConfigurations[index] != null;
    }

    public boolean isEquivalent(TrackSelectorResult other) {
        // The constructor asserts that both arrays have equal length, so matching selections
        // lengths also mean matching configuration lengths, and isRendererEquivalent stays in
        // bounds.
        if (other == null || other.selections.length != selections.length)
            return false;

        for (int i = 0; i < selections.length; i++) {
            if (!isRendererEquivalent(other, i))
                return false;
        }

        return true;
    }

    public boolean isRendererEquivalent(TrackSelectorResult other, int index) {
        if (other == null)
            return false;

        return Util.areEqual(rendererConfigurations[index], other.rendererConfigurations[index])
            && Util.areEqual(selections[index], other.selections[index]);
    }
}
