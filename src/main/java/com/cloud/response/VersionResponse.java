/*
 * Reads the version_info element of a status-checked XML reply for an update check. version,
 * last_modified and update_url default to empty text and size to 0 when absent, while force is
 * required and selects the UpdateType. Any exception is printed and marks the response failed.
 */
package com.cloud.response;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class VersionResponse extends BaseResponse implements
		com.cloud.api.callback.Property {
	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public void setValue(Object obj) {
		this.value = obj;
	}

	@Override
	public void parse(String s) {
		try {
			Element element = parseXml(s);
			setFlag(!element.getAttribute("status").equalsIgnoreCase("ok"));
			if (isFailed()) {
				parseError(element);
				return;
			}
			Node node = findChild(element, "version_info");
			version = findChild(node,"version") == null ?"":findChild(node, "version").getChildNodes().item(0).getNodeValue();
			lastModified = findChild(node,"last_modified") == null?"" :findChild(node, "last_modified").getChildNodes().item(0).getNodeValue();
			size = findChild(node,"size") == null?0 : Long.parseLong((findChild(node, "size").getChildNodes().item(0).getNodeValue()));
			UpdateType updateType_temp = UpdateType.NoNeedUpdate;
			// force maps 0 to CanUpdate, -1 to NoNeedUpdate and 1 to MustUpdate; any other number,
			// such as 2, keeps the NoNeedUpdate default set just above.
			int abc = Integer.parseInt((findChild(node, "force").getChildNodes().item(0).getNodeValue()));
			if(abc==0){
				updateType_temp = UpdateType.CanUpdate;
			}else if(abc==-1){
				updateType_temp = UpdateType.NoNeedUpdate;
			}else if(abc==1){
				updateType_temp = UpdateType.MustUpdate;
			}
			updateType = updateType_temp;
			// update_url is read after force, so a missing or non-numeric force fails the parse
			// with updateType and updateUrl still null.
			updateUrl = findChild(node,"update_url") == null?"" : findChild(node, "update_url").getChildNodes().item(0).getNodeValue();
		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	private Object value;
	private String version;
	private String lastModified;
	private Long size;
	private UpdateType updateType;
	private String updateUrl;

	public String getVersion() {
		return version;
	}

	public String getLastModified() {
		return lastModified;
	}

	public long getSize(){
		return size;
	}

	public UpdateType getUpdateType(){
		return updateType;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

}
