package org.apache.commons.codeca;

import org.apache.commons.codec.EncoderException;

/**
 * The <code>BinaryEncoder</code> interface defines the common methods of objects
 * that are capable of encoding byte arrays into byte arrays.
 * The binary arryd encoder interface is used when objects need to be
 * encoded as byte arrays without any casting (cf. {@link StringEncoder}).
 * <p>
 *
 * @see StringEncoder
 */

public interface BinaryEncoder extends Encoder {

  /**
   * Encodes an array of bytes into an object.
   *
   * @param source
   *   The byte array to encode.
   * @return The object encoded as byte array.
   * @throws EncoderException if the encoding fails.
   */

  public byte[] encode(byte[] source) throws EncoderException;

}
