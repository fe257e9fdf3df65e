/*
 * Turns a MappedTrackInfo and the selections made for it into a Tracks list. The list holds one
 * entry per mapped track group in renderer order, followed by the unmapped groups.
 * createCapabilities wraps each renderer's selection into a one-element list, or an empty list
 * when the selection is null, and delegates to createCapabilitiesFromLists. That method reads
 * per-track support from MappedTrackInfo and marks a track as overridden when a selection for its
 * renderer covers it.
 */
package trackselection;

import collect.FixedList;

import source.TrackGroupArray;

import java.util.Arrays;
import java.util.List;

import media.TrackGroup;
import media.Tracks;

public final class RendererCapabilitiesBuilder {

    public static Tracks createCapabilities(

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo, TrackGroupInfo[] trackGroupInfos) {

        // Generic array created unchecked, indexed by renderer.
        List<TrackGroupInfo>[] trackGroupInfoLists = new List[trackGroupInfos.length];
        for (int i = 0; i < trackGroupInfos.length; i++) {
            trackGroupInfoLists[i] = trackGroupInfos[i] != null ? FixedList.of(trackGroupInfos[i]) : FixedList.empty();
        }
        return createCapabilitiesFromLists(mappedTrackInfo, trackGroupInfoLists);
    }
    public static Tracks createCapabilitiesFromLists(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, List<? extends TrackGroupInfo>[] trackGroupInfoLists) {

        FixedList.Builder<Tracks.Group> listBuilder = new FixedList.Builder<>();

        // trackGroupInfoLists needs an entry for every renderer index below getRendererCount.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            List<? extends TrackGroupInfo> trackGroupInfosForRenderer = trackGroupInfoLists[rendererIndex];
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup trackGroup = trackGroups.get(groupIndex);

                // Counts only tracks at support level 4, because capabilities-exceeded tracks are
                // excluded; any non-zero result marks the group adaptive.
                int adaptiveSupport = mappedTrackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false);
                int[] trackSupport = new int[trackGroup.length];
                boolean[] trackOverridden = new boolean[trackGroup.length];
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    trackSupport[trackIndex] = mappedTrackInfo.getSupportLevel(rendererIndex, groupIndex, trackIndex);
                    boolean isOverridden = false;
                    for (int i = 0; i < trackGroupInfosForRenderer.size(); i++) {
                        TrackGroupInfo trackGroupInfo = trackGroupInfosForRenderer.get(i);
                        // Overridden when any info for this renderer targets the same group and
                        // reports a support value other than -1 for this track index.
                        if (trackGroupInfo.getTrackGroupArray().equals(trackGroup)
                            && trackGroupInfo.getSupport(trackIndex) != -1) {
                            isOverridden = true;
                            break;
                        }
                    }
                    trackOverridden[trackIndex] = isOverridden;
                }

                listBuilder.add(new Tracks.Group(trackGroup, adaptiveSupport != 0, trackSupport, trackOverridden));

            }
        }

        // Unmapped groups come last and are never adaptive, with zero support and no overrides on
        // every track.
        TrackGroupArray unassociatedTrackGroupArray = mappedTrackInfo.getUnmappedTrackGroups();
        for (int groupIndex = 0; groupIndex < unassociatedTrackGroupArray.length; groupIndex++) {
            TrackGroup trackGroup = unassociatedTrackGroupArray.get(groupIndex);

            int[] trackSupport = new int[trackGroup.length];
            Arrays.fill(trackSupport, 0);
            boolean[] trackOverridden = new boolean[trackGroup.length];
            listBuilder.add(new Tracks.Group(trackGroup, false, trackSupport, trackOverridden));
        }

        return new Tracks(listBuilder.build());
    }
}
