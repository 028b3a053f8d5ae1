package com.cloud.response;

import com.cloud.api.callback.Property;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PlayUrlResponse extends BaseResponse implements Property,
	Serializable
{

    private Object tag;
    public String url = "";

    @Override
    public final Object getValue()
    {
	return tag;
    }

    @Override
    public final void setValue(Object value)
    {
	this.tag = value;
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
	    	// If VideoUrl or highUrl is missing or has no text, the catch flags the reply as failed
	    	// and url keeps its earlier value, which starts as the empty string.
	    	Node videoUrlList = findChild(root, "VideoUrl");
	    	Node videoUrl = findChild(videoUrlList, "highUrl");
	    	url = videoUrl.getChildNodes().item(0).getNodeValue();
	    	System.out.println("url="+url);
	    }
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    setFlag(true);
	}
    }
}
