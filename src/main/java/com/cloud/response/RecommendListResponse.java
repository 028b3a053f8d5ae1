/*
 * Parses a recommendation list whose body is JSON wrapped in a String element of the XML reply.
 * After the status check, the JSON text is cut out of the raw text. Gson decodes it into a
 * temporary RecommendListResponse, and its category and items are copied onto this instance. Any
 * exception, including malformed JSON, sets the failure flag.
 */
package com.cloud.response;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Element;

import com.cloud.api.callback.Property;

public final class RecommendListResponse extends BaseResponse implements Property,Serializable {

  private Object data;
  
  public String category;
  public List<DataItemResponse> items;
  
  
	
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
		RecommendListResponse response = null;
		try  {
			
			Element xmlRoot = parseXml(streamText);
			boolean hasError = !xmlRoot.getAttribute("status").equalsIgnoreCase("ok");
			setFlag(hasError);
			if (isFailed()) 
			{
				parseError(xmlRoot);
			} else {
				// the JSON payload is embedded between <String> tags
				int idx = streamText.indexOf("<String>");
				// Takes the text between the first <String> and the first </String>. For example,
				// <String>{"a":1}</String> yields {"a":1}. If </String> is absent, indexOf gives
				// -1 and substring throws.
				String str = streamText.substring(idx+"<String>".length(), streamText.indexOf("</String>"));
				Gson gson = new Gson();
				response = gson.fromJson(str, new RecommendListTypeToken(this).getType());
				this.category = response.category;
				this.items = response.items;
			}
		}
		catch(Exception e) {	
			e.printStackTrace();
			setFlag(true);
		}
		
	}
 
	
}
