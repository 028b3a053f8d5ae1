package com.cloud.response;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cloud.api.callback.Property;

/**
 * getValue always returns null, so callers read result directly after parse.
 */
public final class SaveToDiskResponse extends BaseResponse implements Property,Serializable {

  public String result;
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
			System.out.println("xml="+streamText);
			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) 
			{
				parseError(xmlRoot);
			} else{ 
				// result is the text of the top-level string element. On any failure it stays null
				// and the catch flags the reply as failed.
				Node s = findChild(xmlRoot, "string");
			  this.result = s.getChildNodes().item(0).getNodeValue();
			}
		}
		catch(Exception e) {	
			e.printStackTrace();
			setFlag(true);
		}
		
	}
 
	
}
