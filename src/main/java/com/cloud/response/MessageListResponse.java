/*
 * Each message element under share_msg_list becomes one ShareMessage. A field is set only when its
 * child element is present; absent ones keep their defaults. The status attribute first sends
 * error replies to parseError. Any exception sets the failure flag and leaves messages as it was.
 */
package com.cloud.response;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.cloud.api.callback.Property;

/**
 * Parses share_msg_info/share_msg_list into ShareMessage items. getValue always returns null, so the
 * list is reachable only through the package-private messages field.
 */
public final class MessageListResponse extends BaseResponse implements Property {
  ArrayList messages;

  public final Object getValue() {
    return null;
  }

  public final void setValue(Object paramObject) {}

  public final void parse(String paramString) {
    try {
      Element element = parseXml(paramString);
      setFlag(!element.getAttribute("status").equalsIgnoreCase("ok"));
      if (isFailed()) {
        parseError(element);
        return;
      }
      NodeList nodeList = findChild(findChild(element, "share_msg_info"), "share_msg_list").getChildNodes();
      ArrayList<ShareMessage> arrayList = new ArrayList();
      int i = 0;
      // The loop ends only through the return once i reaches the list length. messages is assigned
      // only after every item has been parsed, so a reply never leaves a partial list behind.
      while (true) {
        if (i < nodeList.getLength()) {
          String str;
          Node node = nodeList.item(i);
          // Matching ignores case, so MESSAGE counts too. Other child nodes, such as whitespace
          // text, are skipped.
          if (node.getNodeName().equalsIgnoreCase("message")) {
            ShareMessage message = new ShareMessage();
            if (findChild(node, "id") != null) {
              str = findChild(node, "id").getChildNodes().item(0).getNodeValue();
              // Integer.valueOf throws NumberFormatException on text such as "12a". That fails the
              // whole reply through the outer catch, not just this one message.
              message.id = Integer.valueOf(str);
            }
            if (findChild(node, "customer_id") != null) {
              str = findChild(node, "customer_id").getChildNodes().item(0).getNodeValue();
              message.customerId = Integer.valueOf(str);
            }
            if (findChild(node, "title") != null) {
              str = findChild(node, "title").getChildNodes().item(0).getNodeValue();
              message.title = str;
            }
            if (findChild(node, "content") != null) {
              str = findChild(node, "content").getChildNodes().item(0).getNodeValue();
              message.content = str;
            }
            if (findChild(node, "send_time") != null) {
              str = findChild(node, "send_time").getChildNodes().item(0).getNodeValue();
              message.sendTime = str;
            }
            arrayList.add(message);
          }
          i++;
          continue;
        }
        this.messages = arrayList;
        return;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      setFlag(true);
      return;
    }
  }
}
