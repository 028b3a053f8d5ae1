/*
 * Reads the task element of a status-checked XML reply: when file_exist is "false" it keeps the
 * tid, task number, transfer URL and size, otherwise it only records that the file exists. Any
 * exception is printed and marks the response failed.
 */
package com.cloud.response;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class TaskResponse extends BaseResponse implements
		com.cloud.api.callback.Property, Serializable {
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

			Node node = findChild(element, "task");
			// The test is case-sensitive, so only exactly "false" takes this path; "true", "False"
			// or any other text sets fileExist to true and leaves the task fields null.
			if (findChild(node, "file_exist").getChildNodes().item(0).getNodeValue().equals("false")) {
				// fileExist is set before the task fields are read, so a missing tid or a
				// non-numeric size leaves fileExist false, later fields null and the failed flag
				// set.
				fileExist = false;
				tid = findChild(node, "tid").getChildNodes().item(0).getNodeValue();
				setTaskNo(findChild(node, "task_no").getChildNodes().item(0).getNodeValue());
				setTransferUrl(findChild(node, "transfer_url").getChildNodes().item(0).getNodeValue());
				this.size = Long.valueOf(findChild(node, "size").getChildNodes().item(0).getNodeValue());
			}
			else{
				fileExist = true;
			}


		} catch (Exception exception) {
			exception.printStackTrace();
			setFlag(true);
		}
	}

	public void setTid(String s) {
		tid = s;
	}

	public void setTaskNo(String s) {
		taskNo = s;
	}

	public void setTransferUrl(String s) {
		transferUrl = s;
	}

	public String getTid() {
		return tid;
	}

	public String getTaskNo() {
		return taskNo;
	}

	public String getTransferUrl() {
		return transferUrl;
	}

	public Long getSize() {
		return this.size;
	}

	public String id;
	public String name;
	private Object value;
	private String tid;
	private String taskNo;
	private String transferUrl;
	private Long size;
	private Boolean fileExist;

	public Boolean getFileExist() {
		return fileExist;
	}
	public String getId(){
		return this.id;
	}
}
