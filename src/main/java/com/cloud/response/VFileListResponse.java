/*
 * Reads the vfiles element of a status-checked XML reply and turns each vfile child into a
 * VFileInfo, filled field by field in document order. The list reaches vfiles only when every
 * entry parsed; any exception, such as a non-numeric size, is printed, marks the response failed
 * and leaves vfiles unchanged, null on a fresh object.
 */
package com.cloud.response;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VFileListResponse extends BaseResponse implements
		com.cloud.api.callback.Property {

	public VFileListResponse() {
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
			Node node2 = findChild(element, "vfiles");
			NodeList nodelist = node2.getChildNodes();
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node3 = nodelist.item(i);
				// Whitespace text and other children fail the case-insensitive name test and are
				// skipped, so the list holds only vfile entries.
				if (node3.getNodeName().equalsIgnoreCase("vfile")) {
					VFileInfo vfileinfo = new VFileInfo();
					// Each child is optional: the null check leaves the field null when the child
					// is absent, while an empty present element has no first child and throws.
					if (findChild(node3, "id") != null)
						vfileinfo.id = findChild(node3, "id").getChildNodes()
								.item(0).getNodeValue();
					if (findChild(node3, "disk_id") != null)
						vfileinfo.diskId = Integer.valueOf(findChild(node3,
								"disk_id").getChildNodes().item(0)
								.getNodeValue());
					if (findChild(node3, "file_name") != null)
						vfileinfo.fileName = findChild(node3, "file_name")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node3, "size") != null)
						vfileinfo.size = Long.valueOf(findChild(node3, "size")
								.getChildNodes().item(0).getNodeValue());
					if (findChild(node3, "backup_time") != null)
						vfileinfo.backupTime = findChild(node3, "backup_time")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node3, "backup_version") != null)
						vfileinfo.backupVersion = Integer.valueOf(findChild(
								node3, "backup_version").getChildNodes()
								.item(0).getNodeValue());
					arraylist.add(vfileinfo);
				}
			}

			vfiles = arraylist;
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public ArrayList vfiles;
}
