/*
 * Holds a value parsed from XML, plus a failure flag, message and code.
 */
package com.cloud.api.callback;

public interface Property {

	Object getValue();

	void setValue(Object value);

	void parse(String xml);

	void setFlag(boolean value);

	boolean isFailed();

	String getMessage();

	int getCode();
}
