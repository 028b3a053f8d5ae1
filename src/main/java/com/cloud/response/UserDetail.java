/*
 * Reads the user_info element of a status-checked XML reply into public account fields: the id as
 * an Integer, the two capacities as Longs and the rest as text. Each child is optional, and an
 * absent one leaves its field null, while a present but empty or non-numeric one throws, is
 * printed and marks the whole response failed. The Property value is a separate slot that parse
 * never touches.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class UserDetail extends BaseResponse implements
        com.cloud.api.callback.Property {

    public UserDetail() {
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object obj) {
        value = obj;
    }

    public void parse(String s) {
        boolean flag = false;
        try {
            Element element = parseXml(s);
            boolean flag1;
            // flag is never changed, so flag1 is just the inverse of a case-insensitive "ok"
            // status; a missing status attribute reads as empty text and fails.
            if (!element.getAttribute("status").equalsIgnoreCase("ok"))
                flag1 = true;
            else
                flag1 = flag;
            setFlag(flag1);
            if (isFailed()) {
                parseError(element);
                return;
            }
            Node node = findChild(element, "user_info");
            // Fields are read top to bottom and the catch resets none, so an error at
            // used_capacity keeps id through property_capacity set and everything after it null.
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
            if (findChild(node, "user_role") != null)
                userRole = findChild(node, "user_role").getChildNodes()
                        .item(0).getNodeValue();
            // user_status is read but not stored
            if (findChild(node, "user_status") != null)
                findChild(node, "user_status")
                        .getChildNodes().item(0).getNodeValue();
            // Long.valueOf takes an optional sign and decimal digits only: "1073741824" gives
            // 1073741824, while "1.5G" or a decimal point throws NumberFormatException and fails
            // the parse.
            if (findChild(node, "property_capacity") != null)
                propertyCapacity = Long.valueOf(findChild(node, "property_capacity").getChildNodes()
                        .item(0).getNodeValue());
            if (findChild(node, "used_capacity") != null)
                usedCapacity = Long.valueOf(findChild(node, "used_capacity").getChildNodes()
                        .item(0).getNodeValue());
            // registerTime keeps the raw text with no date parsing, so whatever format the reply
            // uses passes through unchanged.
            if (findChild(node, "register_time") != null)
                registerTime = findChild(node, "register_time").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "photo_url") != null)
                photoUrl = findChild(node, "photo_url").getChildNodes()
                        .item(0).getNodeValue();
            // An element whose first child is not text, such as a nested element, gives a null
            // node value here, so the field becomes null without throwing.
            if (findChild(node, "token") != null)
                token = findChild(node, "token").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "hs_user_id") != null)
                hsUserId = findChild(node, "hs_user_id").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "email") != null)
                email = findChild(node, "email").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "mobile") != null)
                mobile = findChild(node, "mobile").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "hs_login_name") != null)
                hsLoginName = findChild(node, "hs_login_name").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "hs_open_id") != null)
                hsOpenId = findChild(node, "hs_open_id").getChildNodes()
                        .item(0).getNodeValue();
        } catch (Exception exception) {
            exception.printStackTrace();
            setFlag(true);
        }
    }

    /**
     * value is only read and written by getValue and setValue, apart from anything parse fills in.
     */
    private Object value;
    public Integer id;
    public String userNo;
    public String loginName;
    public String userName;
    public String userRole;
    public Long propertyCapacity;
    public Long usedCapacity;
    public String registerTime;
    public String photoUrl;
    public String token;
    public String hsUserId;
    public String email;
    public String mobile;
    public String hsLoginName;
    public String hsOpenId;
}
