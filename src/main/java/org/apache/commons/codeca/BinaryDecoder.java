package org.apache.commons.codeca;

import org.apache.commons.codec.DecoderException;

/**
 * The <code>BinaryDecoder</code> interface defines the common methods of objects
 * that are capable of decoder byte arrays into byte arrays.
 * The binary arryd decoder interface is used when objects need to be
 * decoder as byte arrays without any casting (cf. {@link StringDecoder}).
 * <p>
 *
 * @see StringDecoder
 */

public interface BinaryDecoder extends Decoder {

  /**
   * Decodes an array of bytes into an object.
   *
   * @param source
   *   The byte array to decode.
   * @return The object decoder as byte array.
   * @throws DecoderException
   *   If the decoder fails.
   */

  public byte[] decode(byte[] source) throws DecoderException;

}
