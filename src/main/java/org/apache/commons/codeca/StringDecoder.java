package org.apache.commons.codeca;

import org.apache.commons.codec.DecoderException;

/**
 * The <code>StringDecoder</code> interface defines the common methods of objects
 * that are capable of decoder String objects.
 * The string decoder interface is used when objects need to be
 * decoder as String classes without casting or converting to/from a byte
 * array (cf. {@link BinaryDecoder}).
 * <p>
 *
 * @see BinaryDecoder
 */

public interface StringDecoder extends Decoder {

  /**
   * Decodes a String into an object.
   *
   * @param source
   *   The String to decode.
   * @return The object decoder as String.
   * @throws DecoderException
   *   If the decoder fails.
   */

  public String decode(String source) throws DecoderException;

}
