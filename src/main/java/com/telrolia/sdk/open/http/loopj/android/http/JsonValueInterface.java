package com.telrolia.sdk.open.http.loopj.android.http;

/**
 * Contract for values that hand over their JSON encoding as ready-made bytes.
 */
public interface JsonValueInterface {

	/**
	 * This method should return a valid UTF-8 ASCII JSON value, this method can
	 * be called multiple times so any task that causes blocks should perhaps be
	 * done at initialise time then a quick accessor to return the JSON encoded
	 * value should be available at this method
	 * 
	 * @return A Valid UTF-8 JSON encoded ASCII byte string in byte array format
	 */
	public byte[] getEscapedJsonValue();
}
