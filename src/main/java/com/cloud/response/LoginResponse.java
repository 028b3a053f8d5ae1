/*
 * Parses a login reply into a result code and a server URL, read through getServerUrl and
 * getResultCode. A status other than ok, or any failure while reading result_info, goes to the
 * overridden parseError. That method takes the text of result_info/error as the message and sets
 * AppConfig.networkErrorCode as the code. Exceptions outside the inner handler only set the
 * failure flag.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.cloud.api.callback.Property;
import com.app.util.AppConfig;

public final class LoginResponse extends BaseResponse implements Property {
	private String serverUrl;
	private String resultCode;
	private Object data;
	
	public Object getValue() {
		return data;
	}

	@Override
	public void setValue(Object value) {
		this.data = value;
	}

	public final void parse(String streamText) {
		try 
		{
			Element xmlRoot = parseXml(streamText);

			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) 
			{
				//有错误，进行错误解析
				parseError(xmlRoot);
			} 
			else
			{
				Node result_info = findChild(xmlRoot, "result_info");
				try 
				{
					// code is required, so a missing or empty code element jumps to the inner
					// catch. servers is optional.
					resultCode = findChild(result_info, "code").getChildNodes().item(0).getNodeValue();
					if(findChild(result_info, "servers") != null)
					{
						NodeList servers = findChild(result_info, "servers").getChildNodes();
						// Every server entry with a url overwrites serverUrl, so the last one
						// wins. With two such servers, the second one's URL is kept.
						for (int i = 0; i < servers.getLength(); i++)  
						{
							Node s = servers.item(i);
							if (findChild(s, "url") != null) 
							{
								serverUrl = findChild(s, "url").getChildNodes().item(0).getNodeValue();
							}
						}
					}						
				} 
				catch (Exception e) {
					setFlag(true);
					parseError(xmlRoot);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setFlag(true);
		}
	}
	
	@Override
	public final void parseError(Node xmlRoot)
	{
		Node result_info = findChild(xmlRoot, "result_info");

		Node err = findChild(result_info, "error");

		setMessage(err.getChildNodes().item(0).getNodeValue());
		setCode(AppConfig.networkErrorCode);
	}

	public final String getServerUrl() {

		return this.serverUrl;
	}

	public final String getResultCode() {

		return this.resultCode;
	}
}
