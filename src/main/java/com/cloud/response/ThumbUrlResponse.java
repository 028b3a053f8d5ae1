/*
 * Reads the url text under thumb from a status-checked XML reply and returns it through getUrl; a
 * non-ok status goes to parseError, and any exception is printed and marks the response failed.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ThumbUrlResponse extends BaseResponse implements
		com.cloud.api.callback.Property {

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public void setValue(Object obj) {
		this.value = obj;
	}

	@Override
	public void parse(String s) {
		try {
			Element element = parseXml(s);
			setFlag(!element.getAttribute("status").equalsIgnoreCase("ok"));
			if (isFailed()) {
				parseError(element);
				return;
			}

			Node node = findChild(element, "thumb");
			// thumb and url are both required; an empty url element has no first child, so the
			// parse fails through the catch.
			url = findChild(node, "url").getChildNodes().item(0).getNodeValue();
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public String getUrl() {
		return url;
	}

	private String url;
	private Object value;
}
