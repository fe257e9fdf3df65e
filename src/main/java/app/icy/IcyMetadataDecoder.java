/*
 * Decodes one ICY metadata buffer into an IcyMetadata entry. The bytes are first turned into text
 * with a primary charset decoder, and a fallback decoder is tried if that fails. A regex then
 * scans the text for name and value pairs. Only the streamtitle and streamurl names are kept, and
 * the raw bytes are always preserved.
 */
package app.icy;

import g4.a_2;
import g4.e_2;
import g4.h_2;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodificador de metadatos ICY.
 */
public final class IcyMetadataDecoder extends h_2 {

  /**
   * DOTALL lets values span line breaks. Group 1 holds the field name and group 2 holds its value.
   */
  private static final Pattern pattern = Pattern.compile("", Pattern.DOTALL);

  private final CharsetDecoder primaryDecoder;
  private final CharsetDecoder fallbackDecoder;

  /** Crear un nuevo {@link IcyMetadataDecoder}. */
  public IcyMetadataDecoder() {
    primaryDecoder = e5.e_2.c.newDecoder();
    fallbackDecoder = e5.e_2.b.newDecoder();
  }

  /**
   * decodeText always rewinds the buffer, so buffer.get below copies from position 0 up to the
   * limit.
   */
  @Override
  protected a_2 b(e_2 input, ByteBuffer buffer) {
    String metadataText = decodeText(buffer);
    byte[] rawMetadata = new byte[buffer.limit()];
    buffer.get(rawMetadata);

    // When decoding fails, the entry keeps only the raw bytes, and the title and url are null.
    if (metadataText == null) {
      // Don't try to parse metadata text if decoding failed.
      return new a_2(new IcyMetadata(rawMetadata, null, null));
    }

    String streamTitle = null;
    String streamUrl = null;
    Matcher matcher = pattern.matcher(metadataText);
    // Each search starts at the end of the previous match. If a name appears twice, the later
    // value wins.
    for (int index = 0; matcher.find(index); index = matcher.end()) {
      String matchGroupName = matcher.group(1);
      String matchGroupValue = matcher.group(2);

      if (matchGroupName != null) {
        // The name passes through e5.c_2.e before it is compared. Names that are not recognised
        // are ignored.
        switch (e5.c_2.e(matchGroupName)) {
          case "streamtitle":
            streamTitle = matchGroupValue;
            break;
          case "streamurl":
            streamUrl = matchGroupValue;
            break;
          default:
            break;
        }
      }
    }

    return new a_2(new IcyMetadata(rawMetadata, streamTitle, streamUrl));
  }

  /**
   * Returns null only if both decoders fail. The nested finally blocks reset both decoders and
   * rewind the buffer on every path.
   */
  private String decodeText(ByteBuffer buffer) {
    try {
      return primaryDecoder.decode(buffer).toString();
    } catch (CharacterCodingException e) {
      try {
        // Retry with the fallback decoder.
        primaryDecoder.reset();
        buffer.rewind();
        return fallbackDecoder.decode(buffer).toString();
      } catch (CharacterCodingException e2) {
        return null;
      } finally {
        fallbackDecoder.reset();
        buffer.rewind();
      }
    } finally {
      primaryDecoder.reset();
      buffer.rewind();
    }
  }
}
