/*
 * Reads the url text under photoUrl from a status-checked XML reply into the public url field. A
 * non-ok status hands the root to parseError instead, and any exception, such as an empty url
 * element, is printed and marks the response failed.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class PhotoUrlResponse extends BaseResponse implements
        com.cloud.api.callback.Property {

    public PhotoUrlResponse() {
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
            // flag is never changed, so flag1 is true only when status is not "ok" in any letter
            // case; an absent status attribute reads as empty text and also fails.
            if (!element.getAttribute("status").equalsIgnoreCase("ok"))
                flag1 = true;
            else
                flag1 = flag;
            setFlag(flag1);
            if (isFailed()) {
                parseError(element);
                return;
            }

            Node node = findChild(element, "photoUrl");
            url = findChild(node, "url").getChildNodes().item(0).getNodeValue();
        } catch (Exception exception) {
            exception.printStackTrace();
            setFlag(true);
        }
    }

    public String url;
    private Object value;
}
