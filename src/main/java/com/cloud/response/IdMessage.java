/*
 * Carries an id and message pair that always reports itself as failed, with getCode returning the
 * id; it reads no XML, and setFlag and parse do nothing.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

public final class IdMessage implements Property
{

    private Integer id;
    private String message;

    @Override
    public final Object getValue()
    {
	return null;
    }

    public final void setId(int i)
    {
	id = i;
    }

    @Override
    public final void setFlag(boolean flag)
    {
    }

    public final void setMessage(String m)
    {
	message = m;
    }

    @Override
    public final void setValue(Object value)
    {
	// Copies id and message from another IdMessage; any other type throws ClassCastException, and
	// a null id throws NullPointerException.
	IdMessage other = (IdMessage) value;
	id = other.id.intValue();
	message = other.message;
    }

    @Override
    public final void parse(String xml)
    {
    }

    @Override
    public final boolean isFailed()
    {
	return true;
    }

    @Override
    public final String getMessage()
    {
	return message;
    }

    @Override
    public final int getCode()
    {
	return id.intValue();
    }
}
