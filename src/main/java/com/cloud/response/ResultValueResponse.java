/*
 * Reads a status-checked XML reply and exposes the text of its result element through getResult; a
 * non-ok status goes to parseError, and any exception is printed and marks the response failed.
 */
package com.cloud.response;

import org.w3c.dom.Element;

public final class ResultValueResponse extends BaseResponse implements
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
			// A reply without a result element still counts as success and leaves result null;
			// only a result element with no child throws and fails.
			if (findChild(element, "result") != null) {
				result = findChild(element, "result").getChildNodes().item(0)
						.getNodeValue();
				return;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public String getResult() {
		return result;
	}

	private String result;
	private Object value;
}
