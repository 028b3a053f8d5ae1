/*
 * Keeps only the root's status attribute in status and marks the reply failed unless it equals ok
 * in any letter case; no error block is read.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;

public final class StatusResponse extends BaseResponse implements Property
{

    public String status;
    private Object tag;

    @Override
    public final Object getValue()
    {
	return tag;
    }

    @Override
    public final void setValue(Object value)
    {
	tag = value;
    }

    @Override
    public final void parse(String xml)
    {
	try
	{
	    Element root = parseXml(xml);

	    String x = root.getAttribute("status");
	    setFlag(!x.equalsIgnoreCase("ok"));
	    status = x;
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);
	}
    }
}
