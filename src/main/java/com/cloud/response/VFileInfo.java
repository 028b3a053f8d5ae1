/*
 * Reads the disk element of a status-checked XML reply into public fields for one stored file
 * version: id, file name and backup time stay text, disk_id and backup_version become Integers and
 * size a Long. Each child is optional. VFileListResponse fills these same fields for each list
 * entry without calling parse.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class VFileInfo extends BaseResponse implements
        com.cloud.api.callback.Property {

    public VFileInfo() {
    }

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
            // With flag fixed at false, flag1 is true only when status is not "ok" in any letter
            // case, including when the attribute is absent.
            if (!element.getAttribute("status").equalsIgnoreCase("ok"))
                flag1 = true;
            else
                flag1 = flag;
            setFlag(flag1);
            if (isFailed()) {
                parseError(element);
                return;
            }
            Node node = findChild(element, "disk");
            // id stays text, so any value passes, while disk_id must be a decimal integer: "7"
            // gives 7, but "7a" throws and fails the parse.
            if (findChild(node, "id") != null)
                id = findChild(node, "id").getChildNodes().item(0)
                        .getNodeValue();
            if (findChild(node, "disk_id") != null)
                diskId = Integer.valueOf(findChild(node, "disk_id").getChildNodes()
                        .item(0).getNodeValue());
            if (findChild(node, "file_name") != null)
                fileName = findChild(node, "file_name").getChildNodes()
                        .item(0).getNodeValue();
            // A Long holds sizes past 2147483647, for example "3000000000", which an Integer could
            // not.
            if (findChild(node, "size") != null)
                size = Long.valueOf(findChild(node, "size").getChildNodes()
                        .item(0).getNodeValue());
            if (findChild(node, "backup_time") != null)
                backupTime = findChild(node, "backup_time").getChildNodes()
                        .item(0).getNodeValue();
            if (findChild(node, "backup_version") != null)
                backupVersion = Integer.valueOf(findChild(node, "backup_version").getChildNodes()
                        .item(0).getNodeValue());
        } catch (Exception exception) {
            exception.printStackTrace();
            setFlag(true);
        }
    }

    public String id;
    public Integer diskId;
    public String fileName;
    public Long size;
    public String backupTime;
    public Integer backupVersion;
}
