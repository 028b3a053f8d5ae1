/*
 * Extracts a download link from the reply's download/url element when status is ok, else copies
 * the error block; getValue returns null and setValue does nothing.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DownloadUrlResponse extends BaseResponse implements Property
{
    public String downloadUrl;
    @Override
    public final Object getValue()
    {
	return null;
    }

    @Override
    public final void setValue(Object value)
    {
    	
    }

    @Override
    public final void parse(String xml)
    {
        try
        {
        	Element root = parseXml(xml);
        	setFlag(!root.getAttribute("status").equalsIgnoreCase("ok"));
        	if(isFailed()) {
        	    parseError(root);
        	} else {
        		// Both elements and the url text are required; any gap throws and the catch marks
        		// the reply failed, leaving downloadUrl unchanged.
        		Node download = findChild(root, "download");
                Node url = findChild(download, "url");
                downloadUrl = url.getFirstChild().getNodeValue();
        	}
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        	setFlag(true);
        }
    }

}
