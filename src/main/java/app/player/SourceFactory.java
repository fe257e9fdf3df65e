/*
 * Holds the Factory callback that builds a SourceFactory from a u_2 source factory.
 */
package app.player;

import u0.u_2;

public final class SourceFactory {

    public interface Factory {
        SourceFactory create(u_2 mediaDataSourceFactory);
    }
}
