/*
 * Copies the top-level result element's text from a mobile reset-password reply into result. When
 * status is not ok, parseError handles the reply. If reading result throws, for example because
 * the element is empty, the failure flag is set.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cloud.api.callback.Property;

public final class ResetPwdMobileResponse extends BaseResponse implements Property  {
	
	private Object data;
	public String result;
	
	@Override
	public Object getValue() {
		return data;
	}
	@Override
	public void setValue(Object value) {
		this.data = value;
	}
	@Override
	public void parse(String streamText) {
		try  {
			
			Element xmlRoot = parseXml(streamText);
			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) {
				parseError(xmlRoot);
			} else {
				Node res = findChild(xmlRoot, "result");
				result = res.getChildNodes().item(0).getNodeValue();
			}
		}
		catch(Exception e) {	
			e.printStackTrace();
			setFlag(true);
		}
	}



}
