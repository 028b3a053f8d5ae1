/*
 * Keeps the text of the result element of a status-checked XML reply in the public result field; a
 * non-ok status goes to parseError, and any exception is printed and marks the response failed.
 */
package com.cloud.response;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 获取Result响应消息
 * 
 */
public final class ResultResponse extends BaseResponse implements
		com.cloud.api.callback.Property, Serializable {

	/**
	 * 获取Object
	 * 
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 设置Object
	 * 
	 */
	public void setValue(Object obj) {
		value = obj;
	}

	/**
	 * 解析响应XML
	 * 
	 */
	public void parse(String s) {
		try {
			Element element = parseXml(s);
			setFlag(!element.getAttribute("status").equalsIgnoreCase("ok"));
			if (isFailed()) {
				parseError(element);
				return;
			}
			// item(0) is the first child of result, so an empty result element gives null there
			// and the failure path.
			result = findChild(element, "result").getChildNodes().item(0)
					.getNodeValue();
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	private Object value;
	public String result;
}
