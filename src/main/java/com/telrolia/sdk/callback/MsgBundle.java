/*
 * Wraps a string-keyed HashMap of arbitrary values. The typed getters swallow lookup and
 * conversion errors and return a default instead, and merging copies another bundle's entries over
 * this one's.
 */
package com.telrolia.sdk.callback;

import android.util.Log;

import java.util.HashMap;
import java.util.Set;

/**
 * 简单的Map封装
 */
public class MsgBundle {
	
	private HashMap<String, Object> map;

	public MsgBundle(){
		map = new HashMap<String, Object>();
	}
	public HashMap<String, Object> getMap() {
		return map;
	}
	
	/**
	 * A null bundle is ignored; on duplicate keys the incoming bundle's values replace the
	 * existing ones.
	 */
	public void putAll(MsgBundle newMap){
		if(newMap != null){
			map.putAll(newMap.getMap());
		}
	}
	
	public void put(String key, Object value){
		map.put(key, value);
	}
	public Object get(String key){
		return map.get(key);
	}
	
	public String getString(String key){
		String value = null;
		try{
			// A missing key gives null, and a non-String value fails the cast, so the catch also
			// leaves null.
			value = (String)map.get(key);
		}catch(Exception e){}
		return value;
	}
	
	public int getInt(String key){
		int i = 0;
		try{
			// Any value whose toString parses works, e.g. Integer 5 or "5". A missing key throws
			// on toString and, like "abc", ends in 0.
			String value = map.get(key).toString();
			i = Integer.parseInt(value);
		}catch(Exception e){}
		return i;
	}
	
	@Override
	public String toString() {
		Set<String> set = map.keySet();
		for (String string : set) {
			// Logs every entry under an empty tag before returning the map's own text form.
			Log.i("",string + "=" + map.get(string) );
		}
		return map.toString();
	}
}
