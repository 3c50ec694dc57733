/*
 * Generic callback carrying an int code and an untyped payload object.
 */
package com.lorrarel.www.interfaces;

public interface ICallback {
	void callback(int code,Object obj);
	
}
