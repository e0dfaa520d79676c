/*
 * Generic response wrapper holding a numeric status, a typed result payload and a message.
 */
package com.norsavan.app.entity.result;

public class BaseResult<T> {
	public int status;
	public T result;
	public String message;
}
