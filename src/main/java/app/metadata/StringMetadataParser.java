package app.metadata;

import i3.a_2;

/**
 * Especialización de {@link a_2} para valores de tipo cadena.
 */
public interface StringMetadataParser extends a_2<String> {}
