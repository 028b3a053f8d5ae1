/*
 * Reads result_info/code from a redispatch reply into the public resultCode. A status other than
 * ok, or a missing or empty code element, routes to parseError. Other exceptions only set the
 * failure flag.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cloud.api.callback.Property;

public final class ReDispatchResponse extends BaseResponse implements Property 
{
	private Object data;

	public String resultCode;

	public Object getValue() 
	{
		return data;
	}

	public void setValue(Object value) 
	{
		this.data = value;
	}

	public final void parse(String streamText) 
	{
		try 
		{
			Element xmlRoot = parseXml(streamText);

			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed())
			{
				parseError(xmlRoot);
			}
			else 
			{		
				Node result_info = findChild(xmlRoot, "result_info");
				try 
				{
					Node temp = findChild(result_info, "code");
					// An empty code element has no item(0), so this line throws into the inner
					// catch.
					resultCode = temp.getChildNodes().item(0).getNodeValue();
				}
				catch (Exception e) 
				{
					setFlag(true);
					parseError(xmlRoot);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			setFlag(true);
		}
	}

}
