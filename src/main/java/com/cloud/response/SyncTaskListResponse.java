/*
 * Parses a sync task list reply: on ok it reads an optional count and one SyncTaskBean per
 * sync_tv_task_bean child of result, under sync_tv_task_list, into tasks. A failed status copies
 * the error block and returns early, leaving tasks and count untouched. getValue returns null and
 * setValue ignores its argument.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SyncTaskListResponse extends BaseResponse implements Property
{

    public ArrayList tasks;
    public Integer count;

    @Override
    public final Object getValue()
    {
	return null;
    }

    @Override
    public final void setValue(Object value)
    {
    }

    @Override
    public final void parse(String xml)
    {
	try
	{
	    Element root = parseXml(xml);
	    setFlag(!root.getAttribute("status").equalsIgnoreCase("ok"));
	    if (isFailed())
	    {
		parseError(root);
		return;
	    }
	    // sync_tv_task_list and its result child are required; a missing one throws and flags
	    // failure, while an absent count leaves count unchanged.
	    Node tasks = findChild(root, "sync_tv_task_list");
	    if (findChild(tasks, "count") != null)
		count = Integer.valueOf(findChild(tasks, "count")
			.getChildNodes().item(0).getNodeValue());
	    NodeList children = findChild(tasks, "result").getChildNodes();
	    // Built locally and assigned to tasks only after the loop, so a throw mid-list leaves
	    // tasks as before.
	    ArrayList ts = new ArrayList();
	    for (int i = 0; i < children.getLength(); i++)
	    {
		Node result = children.item(i);
		// Skips text nodes and other elements between task beans.
		if (!result.getNodeName().equalsIgnoreCase("sync_tv_task_bean"))
		    continue;
		SyncTaskBean task = new SyncTaskBean();
		// Each task field is set only when its element exists; an element that is present but
		// empty throws, since item(0) is null, and fails the whole reply.
		if (findChild(result, "id") != null)
		    task.id = findChild(result, "id").getChildNodes().item(0)
			    .getNodeValue();
		if (findChild(result, "user_id") != null)
		    task.userId = findChild(result, "user_id").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "task_no") != null)
		    task.taskNo = findChild(result, "task_no").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "file_id") != null)
		    task.fileId = findChild(result, "file_id").getChildNodes()
			    .item(0).getNodeValue();
		// file_size and sync_status must be decimal numbers, so 1048576 becomes 1048576L; other
		// text throws NumberFormatException and flags failure.
		if (findChild(result, "file_size") != null)
		    task.fileSize = Long.valueOf(findChild(result, "file_size")
			    .getChildNodes().item(0).getNodeValue());
		if (findChild(result, "file_name") != null)
		    task.fileName = findChild(result, "file_name").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "file_path") != null)
		    task.filePath = findChild(result, "file_path").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "file_full_path") != null)
		    task.fileFullPath = findChild(result, "file_full_path").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "sync_status") != null)
		    task.syncStatus = Integer.valueOf(findChild(result, "sync_status")
			    .getChildNodes().item(0).getNodeValue());
		if (findChild(result, "sync_msg") != null)
		    task.syncMsg = findChild(result, "sync_msg").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "create_time") != null)
		    task.createTime = findChild(result, "create_time").getChildNodes()
			    .item(0).getNodeValue();
		if (findChild(result, "last_modified") != null)
		    task.lastModified = findChild(result, "last_modified").getChildNodes()
			    .item(0).getNodeValue();
		ts.add(task);
	    }

	    this.tasks = ts;
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);
	}
    }
}
