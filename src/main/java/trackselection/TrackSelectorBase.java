/*
 * Base for track selectors. It holds the selection listener and bandwidth meter given to init
 * until reset clears them, and forwards invalidation and change notifications only when a listener
 * is set. Subclasses implement setInfo and selectTracks. The other hooks default to no capability
 * provider, no parameter handling and no track-selection support.
 */
package trackselection;

import playback.PlayerException;
import playback.Renderer;
import playback.RendererCapabilities;

import source.MediaSource;
import source.TrackGroupArray;

import app.player.BandwidthMeter;

import media.Timeline;
import media.TrackSelectionParameters;

import util.Assertions;

public abstract class TrackSelectorBase {

    public interface SelectionListener {
        void onSelectionChanged(Renderer configuration);
        void onInvalidated();
    }

    private SelectionListener listener;
    private BandwidthMeter capabilities;

    public RendererCapabilities.Listener getCapabilityProvider() {
        return null;
    }

    public void init(SelectionListener listener, BandwidthMeter provider) {
        this.listener = listener;
        capabilities = provider;
    }

    public abstract void setInfo(Object info);

    protected final void invalidate() {
        if (listener != null)
            listener.onInvalidated();
    }

    public void setParameters(TrackSelectionParameters parameters) {
    }

    /**
     * Needs init to have been called without a later reset; otherwise capabilities is null when it
     * reaches the not-null check.
     */
    protected final BandwidthMeter getProvider() {
        return Assertions.checkNotNull(capabilities);
    }

    protected final void notifyChange(Renderer configuration) {
        if (listener != null)
            listener.onSelectionChanged(configuration);
    }

    public boolean supportsTrackSelection() {
        return false;
    }

    public void reset() {
        listener = null;
        capabilities = null;
    }

    public abstract TrackSelectorResult selectTracks(RendererCapabilities[] a, TrackGroupArray b, MediaSource.PeriodId c, Timeline d) throws PlayerException;
}
