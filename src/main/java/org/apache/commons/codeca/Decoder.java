package org.apache.commons.codeca;

import org.apache.commons.codec.DecoderException;

/**
 * The <code>Decoder</code> interface defines the common methods of all
 * objects that are capable of decoding objects.
 * <p>
 * <code>Decoder</code> is the basic interface for all decoders.
 */
public interface Decoder {

	/**
	 * Decodes a source object and returns the result.
	 *
	 * @param source the object to decode.
	 * @return the decoder object.
	 * @throws DecoderException If the decoder fails.
	 */
	public Object decode(Object source) throws DecoderException;
}
