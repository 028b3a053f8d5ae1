/*
 * Reads one disk element from a status-checked XML reply into public share fields, turning id,
 * touser_id, disk_id and user_id into Integers and keeping the rest as text. Each child is
 * optional, and an absent one leaves its field null. ShareListResponse fills these same fields for
 * each list entry without calling parse.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ShareDetail extends BaseResponse implements com.cloud.api.callback.Property {

    public ShareDetail() {
    }

    /**
     * getValue returns null and setValue discards its argument, so this class carries no Property
     * value.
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
            boolean flag1;
            // With flag fixed at false, flag1 is true whenever status is anything but ok ignoring
            // case: "OK" passes, while a missing attribute, read as empty, fails.
            if(!element.getAttribute("status").equalsIgnoreCase("ok"))
                flag1 = true;
            else
                flag1 = flag;
            setFlag(flag1);
            if(isFailed())
            {
                parseError(element);
            } else
            {
                Node node = findChild(element, "disk");
                // Fields are filled in this order and the catch resets none, so a bad touser_id
                // such as "abc" stops parsing with id and touser_type already set and the rest
                // null.
                if(findChild(node, "id") != null)
                    id = Integer.valueOf(findChild(node, "id").getChildNodes().item(0).getNodeValue());
                if(findChild(node, "touser_type") != null)
                    touserType = findChild(node, "touser_type").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "touser_id") != null)
                    touserId = Integer.valueOf(findChild(node, "touser_id").getChildNodes().item(0).getNodeValue());
                if(findChild(node, "share_as") != null)
                {
                    shareAs = findChild(node, "share_as").getChildNodes().item(0).getNodeValue();
                }
                if(findChild(node, "share_right") != null)
                    shareRight = findChild(node, "share_right").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "file_type") != null)
                    fileType = findChild(node, "file_type").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "disk_id") != null)
                    diskId = Integer.valueOf(findChild(node, "disk_id").getChildNodes().item(0).getNodeValue());
                if(findChild(node, "create_time") != null)
                    createTime = findChild(node, "create_time").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "to_name") != null)
                    toName = findChild(node, "to_name").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "full_path") != null)
                    fullPath = findChild(node, "full_path").getChildNodes().item(0).getNodeValue();
                if(findChild(node, "user_id") != null)
                    userId = Integer.valueOf(findChild(node, "user_id").getChildNodes().item(0).getNodeValue());
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            setFlag(true);
        }
    }

    public Integer id;
    public Integer userId;
    public Integer diskId;
    public Integer touserId;
    public String touserType;
    public String shareAs;
    public String shareRight;
    public String fileType;
    public String toName;
    public String fullPath;
    public String createTime;
}
