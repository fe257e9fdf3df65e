/*
 * Maps each incoming track group to one renderer, or to a trailing unmapped slot, then hands that
 * mapping to a subclass to choose tracks. selectTracks calls findPreferredRenderer for each group,
 * files the group and its per-track support under the chosen renderer, trims the arrays and wraps
 * them in a MappedTrackInfo. The subclass hook selectTracksSpecific returns configurations and
 * selections. RendererCapabilitiesBuilder turns these into a Tracks summary, and everything is
 * packed into a TrackSelectorResult. MappedTrackInfo later answers per-track and adaptive support
 * queries from the arrays built here.
 */
package trackselection;

import playback.PlayerException;
import playback.RendererCapabilities;
import playback.RendererConfiguration;
import playback.SupportFlags;

import source.MediaSource;
import source.TrackGroupArray;

import android.util.Pair;

import java.util.Arrays;

import media.Timeline;
import media.TrackGroup;
import media.Tracks;

import util.Util;

public abstract class MappingTrackSelector extends TrackSelectorBase {

    // Picks the renderer with the highest format support; on a tie, a renderer without
    // assigned groups wins when that is preferred.
    private static int findPreferredRenderer(RendererCapabilities[] rendererCapabilities, TrackGroup group, int[] rendererFormatSupports, boolean mixedMimeTypeSupport) throws PlayerException {
        // Starting at rendererCapabilities.length means that a group no renderer scores above zero
        // on gets the unmapped slot index; with two renderers both scoring 0, the result is 2.
        int rendererIndex = rendererCapabilities.length;
        int bestFormatSupportLevel = 0;
        // Records whether the current pick had a zero count. It starts true, so a tie can never
        // displace the initial no-renderer choice; only a strictly higher score can.
        boolean firstOfChecks = true;
        for (int i = 0; i < rendererCapabilities.length; i++) {
            RendererCapabilities renderer = rendererCapabilities[i];
            int bestGroupSupport = 0;
            boolean secondOfChecks = false;
            for (int j = 0; j < group.length; j++) {
                int rendererSupport = renderer.supportsFormat(group.getFormat(j));
                bestGroupSupport = Math.max(bestGroupSupport, SupportFlags.getFormatSupport(rendererSupport));
            }
            // selectTracks passes trackGroupCounts here, so a zero entry means no group has been
            // placed on renderer i yet.
            if (rendererFormatSupports[i] == 0)
                secondOfChecks = true;
            // With mixedMimeTypeSupport true, scores 3 and 3 and counts 1 and 0 move the pick from
            // renderer 0 to renderer 1. Scores 3 and 4 pick renderer 1 on score alone.
            if (
               (bestGroupSupport > bestFormatSupportLevel ||
               (bestGroupSupport == bestFormatSupportLevel &&
               ((mixedMimeTypeSupport
            && (firstOfChecks == false
            && (secondOfChecks != false))))))) {
                rendererIndex = i;
                firstOfChecks = secondOfChecks;
                bestFormatSupportLevel = bestGroupSupport;
            }
        }
        return rendererIndex;
    }

    /**
     * Raw support flags for every track of the group from one renderer, in track order;
     * MappedTrackInfo later reads them by track index.
     */
    private static int[] getTrackFormatSupport(RendererCapabilities renderer, TrackGroup group) throws PlayerException {
        int[] support = new int[group.length];
        for (int i = 0; i < group.length; i++) {
            support[i] = renderer.supportsFormat(group.getFormat(i));
        }
        return support;
    }

    private static int[] getRendererSupport(RendererCapabilities[] renderers) throws PlayerException {
        int[] support = new int[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            support[i] = renderers[i].supportsMixedMimeTypeAdaptation();
        }
        return support;
    }

    /**
     * Assigned only through setInfo; selectTracks builds a local MappedTrackInfo and returns it as
     * the result's info.
     */
    private MappedTrackInfo mappedTrackInfo;

    @Override
    public final void setInfo(Object info) {
        mappedTrackInfo = (MappedTrackInfo) info;
    }

    @Override
    public final TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, MediaSource.PeriodId periodId, Timeline timeline) throws PlayerException {
        // Each per-renderer array has one extra last slot, at index rendererCapabilities.length,
        // which collects the groups that no renderer supports.
        int[] trackGroupCounts = new int[rendererCapabilities.length + 1];
        TrackGroup[][] trackGroupArray = new TrackGroup[rendererCapabilities.length + 1][];
        int[][][] formatSupport = new int[rendererCapabilities.length + 1][][];
        // Each slot is sized for all groups, the most any one renderer could receive; the unused
        // tail is trimmed after mapping.
        for (int i = 0; i < trackGroupArray.length; i++) {
            trackGroupArray[i] = new TrackGroup[trackGroups.length];
            formatSupport[i] = new int[trackGroups.length][];
        }

        int[] rendererSupportArray = getRendererSupport(rendererCapabilities);
        int preferenceLevel;
        for (int i = 0; i < trackGroups.length; i++) {
            TrackGroup trackGroup = trackGroups.get(i);
            // Only groups whose type equals 5 let a tie move to a renderer that holds no groups
            // yet.
            boolean adaptiveSupported = true;
            if (trackGroup.type != 5) {
                adaptiveSupported = false;
            }
            int rendererIndex = findPreferredRenderer(rendererCapabilities, trackGroup, trackGroupCounts, adaptiveSupported);

            int[] trackFormatSupport;
            // The unmapped slot has no renderer to query, so its tracks get all-zero support.
            if (rendererIndex == rendererCapabilities.length) {
                trackFormatSupport = new int[trackGroup.length];
            } else {
                trackFormatSupport = getTrackFormatSupport(rendererCapabilities[rendererIndex], trackGroup);
            }
            // The next free position in the chosen slot, bumped afterwards, so groups keep their
            // input order within each renderer. Groups A and B both mapped to renderer 0 land at
            // positions 0 and 1 and leave trackGroupCounts[0] at 2.
            preferenceLevel = trackGroupCounts[rendererIndex];
            trackGroupArray[rendererIndex][preferenceLevel] = trackGroup;
            formatSupport[rendererIndex][preferenceLevel] = trackFormatSupport;
            trackGroupCounts[rendererIndex] = preferenceLevel + 1;
        }

        TrackGroupArray[] rendererTrackGroupArrays = new TrackGroupArray[rendererCapabilities.length];
        String[] rendererNames = new String[rendererCapabilities.length];
        int[] rendererTypes = new int[rendererCapabilities.length];
        // Trims each renderer's arrays to the groups it received, so group indices in
        // MappedTrackInfo run from 0 to that count minus one.
        for (int i = 0; i < rendererCapabilities.length; i++) {
            preferenceLevel = trackGroupCounts[i];
            rendererTrackGroupArrays[i] = new TrackGroupArray(Util.nullSafeArrayCopy(trackGroupArray[i], preferenceLevel));
            formatSupport[i] = Util.nullSafeArrayCopy(formatSupport[i], preferenceLevel);
            rendererNames[i] = rendererCapabilities[i].getName();
            rendererTypes[i] = rendererCapabilities[i].getTrackType();
        }

        int numUnassociatedTrackGroups = trackGroupCounts[rendererCapabilities.length];
        TrackGroupArray unassociatedTrackGroups = new TrackGroupArray(Util.nullSafeArrayCopy(trackGroupArray[rendererCapabilities.length], numUnassociatedTrackGroups));

        MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(rendererNames, rendererTypes, rendererTrackGroupArrays, rendererSupportArray, formatSupport, unassociatedTrackGroups);

        // The subclass gets the same formatSupport array as mappedTrackInfo, so its group indices
        // line up with getTrackGroups.
        Pair<RendererConfiguration[], ActiveTrackSelection[]> result = selectTracksSpecific(mappedTrackInfo, formatSupport, rendererSupportArray, periodId, timeline);

        // Null entries in result.second count as no selection for that renderer.
        Tracks filteredTrackGroups = RendererCapabilitiesBuilder.createCapabilities(mappedTrackInfo, result.second);
        return new TrackSelectorResult(result.first, result.second, filteredTrackGroups, /* info= */ mappedTrackInfo);
    }

    /**
     * Implementations return one configuration and one selection per renderer; TrackSelectorResult
     * asserts that the two arrays have equal length.
     */
    protected abstract Pair<RendererConfiguration[], ActiveTrackSelection[]> selectTracksSpecific(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] mixedMimeTypeAdaptationSupport, MediaSource.PeriodId periodId, Timeline timeline) throws PlayerException;

    /**
     * Read-only view of one mapping pass: renderer names and types, the groups each renderer
     * received, raw per-track flags, mixed MIME type adaptation support and the unmapped groups.
     * The arrays are kept by reference.
     */
    public final static class MappedTrackInfo {

        private final String[] rendererNames;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[] mixedMimeTypeAdaptationSupports;
        private final TrackGroupArray unmappedTrackGroups;
        private final int[][][] rendererFormatSupports;
        private final int rendererCount;

        MappedTrackInfo(String[] rendererNames, int[] rendererTypes, TrackGroupArray[] trackGroups,
                int[] mixedMimeTypeAdaptationSupports, int[][][] rendererFormatSupports,
                TrackGroupArray unmappedTrackGroups) {
            this.rendererNames = rendererNames;
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
            this.rendererFormatSupports = rendererFormatSupports;
            this.mixedMimeTypeAdaptationSupports = mixedMimeTypeAdaptationSupports;
            this.unmappedTrackGroups = unmappedTrackGroups;
            this.rendererCount = rendererTypes.length;
        }

        public int getRendererCount() {
            return rendererCount;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * Reduces the raw flags from getSupport to the format-support level.
         */
        public int getSupportLevel(int rendererIndex, int groupIndex, int trackIndex) {
            return SupportFlags.getFormatSupport(
                    getSupport(rendererIndex, groupIndex, trackIndex));
        }

        public int getSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return rendererFormatSupports[rendererIndex][groupIndex][trackIndex];
        }

        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            int trackCount = trackGroups[rendererIndex].get(groupIndex).length;
            // Collect the indices of the tracks that count as supported
            int trackSupport[] = new int[trackCount];
            int supportedTrackCount = 0;
            for (int i = 0; i < trackCount; i++) {
                int fixedSupport = getSupportLevel(rendererIndex, groupIndex, i);
                // Support level 4 always counts; level 3 only when exceeded tracks are included.
                if (fixedSupport == 4
                || (includeCapabilitiesExceededTracks
                && fixedSupport == 3)) {
                    trackSupport[supportedTrackCount++] = i;
                }
            }

            // If no track matches, getFormatSupport receives an empty array and returns 16.
            trackSupport = Arrays.copyOf(trackSupport, supportedTrackCount);
            return getFormatSupport(rendererIndex, groupIndex, trackSupport);
        }

        public int getFormatSupport(int rendererIndex, int groupIndex, int[] tracks) {
            // Only ever lowered: the result is the minimum adaptive support over the given tracks.
            // For example, 16 and 8 give 8, and an empty list gives 16.
            int maxSupportedTrackSupportLevel = 16;
            String firstSampleMimeType = null;
            boolean handlesMixedMimeTypes = false;
            for (int i = 0; i < tracks.length; i++) {
                int trackIndex = tracks[i];
                String sampleMimeType = trackGroups[rendererIndex].get(groupIndex).getFormat(trackIndex).sampleMimeType;
                // The first track's MIME type is the reference; any later track with a different
                // type sets the mixed flag.
                if (i == 0) {
                    firstSampleMimeType = sampleMimeType;
                } else {
                    handlesMixedMimeTypes |= !Util.areEqual(firstSampleMimeType, sampleMimeType);
                }

                maxSupportedTrackSupportLevel = Math.min(maxSupportedTrackSupportLevel, SupportFlags.getAdaptiveSupport(
                        rendererFormatSupports[rendererIndex][groupIndex][trackIndex]));
            }

            if (handlesMixedMimeTypes) {
                // Mixed MIME types are limited by the renderer's mixed MIME type adaptation support.
                maxSupportedTrackSupportLevel =
                        Math.min(
                                maxSupportedTrackSupportLevel,
                                        this.mixedMimeTypeAdaptationSupports[rendererIndex]);
            }

            return maxSupportedTrackSupportLevel;
        }

        public TrackGroupArray getUnmappedTrackGroups() {
            return unmappedTrackGroups;
        }
    }
}
