package org.apache.commons.codeca;

import org.apache.commons.codec.EncoderException;

/**
 * The <code>Encoder</code> interface defines the common methods of all
 * objects that are capable of encoding objects.
 * <p>
 * <code>Encoder</code> is the basic interface for all encoders.
 */
public interface Encoder {

	/**
	 * Encodes a source object and returns the result.
	 *
	 * @param source the object to encode.
	 * @return the encoder object.
	 * @throws EncoderException If the encoding fails.
	 */
	public Object encode(Object source) throws EncoderException;

}
