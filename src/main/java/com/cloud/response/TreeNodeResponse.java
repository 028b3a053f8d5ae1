/*
 * Rebuilds a tree from a status-checked XML reply: the tree_node element fills the root's id, name
 * and type, and each node child under its nodes element becomes a nested TreeNodeResponse built by
 * parseNode, which recurses through the same layout. The root's nodes list is replaced only after
 * the whole tree is built, while id, name and type are set before it.
 */
package com.cloud.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TreeNodeResponse extends BaseResponse implements
		com.cloud.api.callback.Property {

	public TreeNodeResponse() {
		// nodes starts as an empty list, so a response that failed or was never parsed still holds
		// a list rather than null.
		nodes = new ArrayList();
	}

	/**
	 * Builds one subtree recursively, so recursion depth equals the tree depth. The id, name, type
	 * and nodes children are all required, and a missing one throws out of parse and fails the
	 * whole parse.
	 */
	private TreeNodeResponse parseNode(Node node) {
		TreeNodeResponse treenoderesponse = new TreeNodeResponse();
		NodeList nodelist = null;
		treenoderesponse.id = findChild(node, "id").getChildNodes().item(0)
				.getNodeValue();
		treenoderesponse.name = findChild(node, "name").getChildNodes().item(0)
				.getNodeValue();
		treenoderesponse.type = findChild(node, "type").getChildNodes().item(0)
				.getNodeValue();
		nodelist = findChild(node, "nodes").getChildNodes();
		if (nodelist != null) {
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node1 = nodelist.item(i);
				// Only element children named node, in any letter case, are parsed, so whitespace
				// text between them is skipped; two node children, the first with one grandchild,
				// give a list of two whose first entry holds one child.
				if (node1.getNodeName().equalsIgnoreCase("node"))
					arraylist.add(parseNode(node1));
			}

			treenoderesponse.nodes = arraylist;
		}
		return treenoderesponse;
	}

	public Object getValue() {
		return null;
	}

	public void setValue(Object obj) {
	}

	public void parse(String s) {
		try {
			Element element = parseXml(s);
			setFlag(!element.getAttribute("status").equalsIgnoreCase("ok"));
			if (isFailed()) {
				parseError(element);
				return;
			}

			Node node = findChild(element, "tree_node");
			id = findChild(node, "id").getChildNodes().item(0).getNodeValue();
			name = findChild(node, "name").getChildNodes().item(0)
					.getNodeValue();
			type = findChild(node, "type").getChildNodes().item(0)
					.getNodeValue();
			NodeList nodelist1 = findChild(node, "nodes").getChildNodes();
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < nodelist1.getLength(); i++) {
				Node node1 = nodelist1.item(i);
				if (node1.getNodeName().equalsIgnoreCase("node"))
					arraylist.add(parseNode(node1));
			}
			nodes = arraylist;
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public List nodes;
	public String id;
	public String name;
	public String type;
}
