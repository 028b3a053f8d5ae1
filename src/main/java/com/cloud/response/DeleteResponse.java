/*
 * Parses a delete reply from XML. A root whose status attribute is not ok marks the response
 * failed and has its error parsed; otherwise the text of the result element is kept. Any exception
 * also marks the response failed. tag carries a caller value through getValue and setValue.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DeleteResponse extends BaseResponse implements Property
{
    private String result;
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
	    setFlag(!root.getAttribute("status").equalsIgnoreCase("ok"));
	    if (isFailed())
		parseError(root);
	    else
	    {
		// The result element must exist and have text; otherwise the exception is caught and the
		// response is marked failed.
		Node resultNode = findChild(root, "result");
		result = resultNode.getFirstChild().getNodeValue();
	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);
	}
    }
}
