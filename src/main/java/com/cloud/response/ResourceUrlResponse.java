package com.cloud.response;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cloud.api.callback.Property;

/**
 * getValue always returns null, so callers read highUrl directly after parse.
 */
public final class ResourceUrlResponse extends BaseResponse implements Property,Serializable {

    public String highUrl;
	
	@Override
	public Object getValue() {
		
		return null;
	}
	@Override
	public void setValue(Object value) {
		
	}
	@Override
	public void parse(String streamText) {
		try  {
			Element xmlRoot = parseXml(streamText);
			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) 
			{
				parseError(xmlRoot);
			} else {
				// Only VideoUrl/highUrl is read. If either tag is missing, highUrl stays null and
				// the catch flags the reply as failed.
				Node videoUrl = findChild(xmlRoot, "VideoUrl");
				this.highUrl = findChild(videoUrl, "highUrl").getChildNodes().item(0).getNodeValue();
			}
		}
		catch(Exception e) {	
			e.printStackTrace();
			setFlag(true);
		}
		
	}
 
	
}
