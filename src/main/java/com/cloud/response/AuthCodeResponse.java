/*
 * Turns an XML reply into a connect code, user id and user name, which the getters return after
 * parse has run. The root's status attribute chooses between parseError and reading user_info. Any
 * exception along the way sets the failure flag instead. The object held through getValue and
 * setValue is never touched by parsing.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.cloud.api.callback.Property;

public final class AuthCodeResponse extends BaseResponse implements Property 
{
	private String connectCode;
	private String userId;
	private String userName;
	private Object data;
	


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
		try 
		{
			Element xmlRoot = parseXml(streamText);

			// A root with no status attribute, or any value other than ok in any letter case,
			// counts as an error.
			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) 
			{
				parseError(xmlRoot);
			} 
			else
			{
				Node user = findChild(xmlRoot, "user_info");
				{
					// Each field is the text of the element's first child, so an empty element has
					// no item(0) and the call throws into the catch.
					this.userName = findChild(user, "user_name").getChildNodes().item(0).getNodeValue();
					this.connectCode = findChild(user, "connect_code").getChildNodes().item(0).getNodeValue();
					this.userId = findChild(user, "user_id").getChildNodes().item(0).getNodeValue();
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setFlag(true);
		}

	}

	public final String getConnectCode() {

		return this.connectCode;
	}

	public final String getUserId() {

		return this.userId;
	}

	public final String getUserName() {
		return this.userName;
	}


}
