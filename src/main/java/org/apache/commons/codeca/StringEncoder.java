package org.apache.commons.codeca;

import org.apache.commons.codec.EncoderException;

/**
 * The <code>StringEncoder</code> interface defines the common methods of objects
 * that are capable of encoding String objects.
 * The string encoder interface is used when objects need to be
 * encoded as String classes without casting or converting to/from a byte
 * array (cf. {@link BinaryEncoder}).
 * <p>
 *
 * @see BinaryEncoder
 */

public interface StringEncoder extends Encoder {

  /**
   * Encodes a String into an object.
   *
   * @param source
   *   The String to encode.
   * @return The object encoded as String.
   * @throws EncoderException if the encoding fails.
   */

  public String encode(String source) throws EncoderException;

}
