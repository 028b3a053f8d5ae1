/*
 * Reads the entries element of a status-checked XML reply and collects one ShareDetail per share
 * child into the public shares list. A non-ok status goes to parseError, and any exception, such
 * as a non-numeric id, is printed and marks the response failed.
 */
package com.cloud.response;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the entries list of a share listing into ShareDetail objects. It fills the same fields
 * ShareDetail reads itself, without calling its parse.
 */
public final class ShareListResponse extends BaseResponse implements com.cloud.api.callback.Property {


	public ShareListResponse() {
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

			Node node1 = findChild(element, "entries");
			NodeList nodelist = node1.getChildNodes();
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node = nodelist.item(i);
				// Child nodes include whitespace text, whose name "#text" never matches, so only
				// share elements, in any letter case, become entries.
				if (node.getNodeName().equalsIgnoreCase("share")) {
					ShareDetail sharedetail = new ShareDetail();
					// The null check lets a missing child leave its field null; a present but
					// empty child has no item(0) and throws, failing the whole list.
					if (findChild(node, "id") != null)
						sharedetail.id = Integer.valueOf(findChild(node,
								"id").getChildNodes().item(0).getNodeValue());
					if (findChild(node, "touser_type") != null)
						sharedetail.touserType = findChild(node, "touser_type")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "touser_id") != null)
						sharedetail.touserId = Integer.valueOf(findChild(node,
								"touser_id").getChildNodes().item(0)
								.getNodeValue());
					if (findChild(node, "share_as") != null)
						sharedetail.shareAs = findChild(node, "share_as")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "share_right") != null)
						sharedetail.shareRight = findChild(node, "share_right")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "file_type") != null)
						sharedetail.fileType = findChild(node, "file_type")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "disk_id") != null)
						sharedetail.diskId = Integer.valueOf(findChild(node,
								"disk_id").getChildNodes().item(0)
								.getNodeValue());
					if (findChild(node, "create_time") != null)
						sharedetail.createTime = findChild(node, "create_time")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "to_name") != null)
						sharedetail.toName = findChild(node, "to_name")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "full_path") != null)
						sharedetail.fullPath = findChild(node, "full_path")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node, "user_id") != null)
						sharedetail.userId = Integer.valueOf(findChild(node,
								"user_id").getChildNodes().item(0)
								.getNodeValue());
					// Entries keep document order; an entries element with no share children gives
					// an empty list rather than null.
					arraylist.add(sharedetail);
				}
			}

			// The list is published only after every entry parsed, so a failure part way leaves
			// shares at its earlier value, null on a fresh object.
			shares = arraylist;
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public ArrayList shares;
}
