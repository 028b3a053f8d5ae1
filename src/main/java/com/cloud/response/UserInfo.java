/*
 * Checks the reply status, then copies id, user_no, login_name, user_name, email and user_status
 * from its user_info element, each optional. A non-ok status goes to parseError, and any exception
 * is printed and marks the response failed.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Parses one user_info element. UserListResponse fills these same fields directly without calling
 * parse.
 */
public final class UserInfo extends BaseResponse implements
		com.cloud.api.callback.Property {

	public UserInfo() {
	}

	/**
	 * getValue returns null whatever setValue received, so no Property value is kept.
	 */
	public Object getValue() {
		return null;
	}

	public void setValue(Object obj) {
	}

	public void parse(String s) {
		boolean flag = false;
		try {
			Element element = parseXml(s);
			// flag starts false and only a status other than ok, ignoring case, turns it true; an
			// absent status attribute reads as empty and also fails.
			if(!element.getAttribute("status").equalsIgnoreCase("ok"))
                flag=true;
			setFlag(flag);
			if (isFailed()) {
				parseError(element);
				return;
			}
			Node node = findChild(element, "user_info");
			if (findChild(node, "id") != null)
				id = Integer.valueOf(findChild(node, "id").getChildNodes()
						.item(0).getNodeValue());
			if (findChild(node, "user_no") != null)
				userNo = findChild(node, "user_no").getChildNodes().item(0)
						.getNodeValue();
			if (findChild(node, "login_name") != null)
				loginName = findChild(node, "login_name")
						.getChildNodes().item(0).getNodeValue();
			if (findChild(node, "user_name") != null)
				userName = findChild(node, "user_name").getChildNodes()
						.item(0).getNodeValue();
			if (findChild(node, "email") != null)
				email = findChild(node, "email").getChildNodes().item(0)
						.getNodeValue();
			// Unlike UserDetail, this class keeps user_status as text in userStatus.
			if (findChild(node, "user_status") != null)
				userStatus = findChild(node, "user_status")
						.getChildNodes().item(0).getNodeValue();
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public Integer id;
	public String email;
	public String userName;
	public String userNo;
	public String loginName;
	public String userStatus;
}
