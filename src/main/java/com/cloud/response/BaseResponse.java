/*
 * Holds a parsed server reply's outcome (failure flag, code, message) and the XML helpers the
 * response classes share: parseXml yields the root element, findChild steps one level down, and
 * parseError copies an error_info block into message and code.
 */
package com.cloud.response;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseResponse implements Serializable
{

    private Boolean failed;
    private Integer code;
    private String message;

    public BaseResponse()
    {
    }

    /**
     * Only direct children are searched, names match ignoring case, and the first match wins; no
     * match returns null, and a null xml throws NullPointerException.
     */
    public static Node findChild(Node xml, String name)
    {
	NodeList nodes = xml.getChildNodes();
	for (int i = 0; i < nodes.getLength(); i++)
	{
	    Node node = nodes.item(i);
	    if (node.getNodeName().equalsIgnoreCase(name))
		return node;
	}
	return null;
    }

    public static Element parseXml(String xml) throws IOException,
	    ParserConfigurationException, SAXException
    {
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	// refuse DTDs so that external entities are never resolved
	try
	{
	    factory.setFeature(
		    "http://apache.org/xml/features/disallow-doctype-decl", true);
	}
	catch (ParserConfigurationException e)
	{
	    // Reached when the parser lacks that feature; entity references are then left unexpanded
	    // instead of the DOCTYPE being rejected.
	    factory.setExpandEntityReferences(false);
	}
	return factory.newDocumentBuilder()
		.parse(new InputSource(new StringReader(xml)))
		.getDocumentElement();
    }

    public final void setCode(Integer i)
    {
	code = i;
    }

    public void parseError(Node xml)
    {
	// Expects error_info with msg and code children holding text; a missing one or a non-numeric
	// code throws, which the subclasses' parse catch turns into a failed flag.
	Node node = findChild(xml, "error_info");
	message = findChild(node, "msg").getFirstChild().getNodeValue();
	code = Integer.parseInt(findChild(node, "code").getFirstChild()
		.getNodeValue());
    }

    public final void setFlag(boolean flag)
    {
	failed = flag;
    }

    public final boolean isFailed()
    {
	// failed starts null, so setFlag must run first or unboxing throws NullPointerException;
	// getCode has the same rule for code.
	return failed.booleanValue();
    }

    public final String getMessage()
    {
	return message;
    }

    public final int getCode()
    {
	return code.intValue();
    }

    public final void setMessage(String s)
    {
	message = s;
    }
}
