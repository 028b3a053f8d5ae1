/*
 * Turns a resource-detail reply into info, extra, items and map. The XML root's status attribute,
 * compared ignoring case, decides failure, and the JSON embedded in a successful reply is decoded
 * with Gson. Any exception marks the response failed. contact holds a caller value for getValue
 * and setValue.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

public final class ResourceDetailResponse extends BaseResponse implements Property,
	Serializable
{

    public PlaceholderBean info;
    public EmptyPayload extra;
    /**
     * Start empty, so readers see no null before a successful parse.
     */
    public List items = new ArrayList();
    public HashMap map = new HashMap();
    private Object contact;

    @Override
    public final Object getValue()
    {
	return contact;
    }

    @Override
    public final void setValue(Object value)
    {
	this.contact = value;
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
		// 定位字符串 <String></String>
		int start = xml.indexOf("<String>");
		// The JSON payload is cut out as raw text between the first <String> and </String> tags,
		// not read through the DOM.
		int end = xml.indexOf("</String>");
		// If </String> is absent, end is -1 and substring throws, so the catch marks the response
		// failed.
		String buf = xml.substring(start + "<String>".length(), end);

		Gson gson = new Gson();
		// Gson fills a separate instance and only its four data fields are copied, so contact and
		// the status state stay on this object.
		ResourceDetailResponse et = gson.fromJson(buf,
			new ResourceDetailTypeToken(this).getType());
		info = et.info;
		extra = et.extra;
		items = et.items;
		map = et.map;
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    setFlag(true);
	}
    }
}
