/*
 * Builds a tree of data types from an XML reply. parse walks the DataTypeBean elements under
 * datatypes and hands each one to parseDataType, which reads id and name and recurses into the
 * child elements under children. The receiving instance only holds the tree: parse never sets its
 * own typeId and typeName, and its children list gets the top-level types. Any exception sets the
 * failure flag, and types added before it stay in the list.
 */
package com.cloud.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.cloud.api.callback.Property;

public final class DataTypeResponse extends BaseResponse implements Property,Serializable {
	
    public String typeId;
    public String typeName;
    public List<DataTypeResponse> children;
    
    public DataTypeResponse() {
		// Set here so parseDataType and parse can always add to children.
		children = new ArrayList<DataTypeResponse>();
	}
    
	/**
	 * Returns a new node rather than filling this one. For example, a DataTypeBean with two child
	 * elements yields a node whose children list has two entries, each built by the same
	 * recursion.
	 */
	private DataTypeResponse parseDataType(Node root) {
		DataTypeResponse response = new DataTypeResponse();
		response.typeId = findChild(root, "id").getChildNodes().item(0).getNodeValue();
		response.typeName = findChild(root, "name").getChildNodes().item(0).getNodeValue();
		Node childNodes = findChild(root, "children");
		// A leaf type has no children element, and then has no children.
		NodeList list = childNodes == null ? null : childNodes.getChildNodes();
		if(list!=null) {
			for(int i=0;i<list.getLength(); i++)  {  
				Node s = list.item(i);
				// Names are matched ignoring case, and any other node under children, such as
				// whitespace text, is skipped.
				if(s.getNodeName().equalsIgnoreCase("child")){
					DataTypeResponse lg = parseDataType(s);
					response.children.add(lg);
				}
			}
		}
		return response;
	}
	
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
				NodeList list = findChild(xmlRoot, "datatypes").getChildNodes();
				for(int i=0;i<list.getLength(); i++)  {  
					Node s = list.item(i);
					if(s.getNodeName().equalsIgnoreCase("DataTypeBean")){
						DataTypeResponse lg = parseDataType(s);
						// Roots are appended to this.children, so calling parse twice on one
						// instance keeps both lists.
						this.children.add(lg);
					}
				}
			}
		}
		catch(Exception e) {	
			e.printStackTrace();
			setFlag(true);
		}
	}
    
    
}
