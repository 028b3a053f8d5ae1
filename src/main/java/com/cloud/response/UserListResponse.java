/*
 * Walks address_list, then all_list, of a status-checked XML reply and builds one UserInfo per
 * user_info child, filling its fields directly rather than through UserInfo.parse. The list
 * reaches users only after every entry is read; any exception is printed, marks the response
 * failed and leaves users as it was.
 */
package com.cloud.response;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class UserListResponse extends BaseResponse implements
		com.cloud.api.callback.Property {

	public UserListResponse() {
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

			Node node = findChild(element, "address_list");
			Node node1 = findChild(node, "all_list");
			NodeList nodelist = node1.getChildNodes();
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node2 = nodelist.item(i);
				// Only element children named user_info, in any letter case, count, so whitespace
				// text and other tags are skipped; three user_info entries among spacing give a
				// list of three.
				if (node2.getNodeName().equalsIgnoreCase("user_info")) {
					UserInfo userinfo = new UserInfo();
					// A missing child leaves its field null, but a non-numeric id such as "u1"
					// throws and fails the whole list.
					if (findChild(node2, "id") != null)
						userinfo.id = Integer.valueOf(findChild(node2, "id")
								.getChildNodes().item(0).getNodeValue());
					if (findChild(node2, "user_no") != null)
						userinfo.userNo = findChild(node2, "user_no")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node2, "login_name") != null)
						userinfo.loginName = findChild(node2, "login_name")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node2, "user_name") != null)
						userinfo.userName = findChild(node2, "user_name")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node2, "email") != null)
						userinfo.email = findChild(node2, "email")
								.getChildNodes().item(0).getNodeValue();
					if (findChild(node2, "user_status") != null)
						userinfo.userStatus = findChild(node2, "user_status")
								.getChildNodes().item(0).getNodeValue();
					arraylist.add(userinfo);
				}
			}

			users = arraylist;
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public ArrayList users;
}
