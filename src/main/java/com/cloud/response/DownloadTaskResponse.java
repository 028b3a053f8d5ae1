/*
 * Parses a download-task reply from XML into the task id, task number, transfer URL and size. It
 * also carries a caller tag and the caller-set filePath and parentId. A status other than ok,
 * compared ignoring case, marks the response failed and parses the error; any exception marks it
 * failed too. DownloadAsyncTask uses the id, number, URL and size to build its block requests.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DownloadTaskResponse extends BaseResponse implements Property, Serializable
{
    /**
     * Sent as the stid header of each block request.
     */
    private String taskId;
    /**
     * filePath and parentId are not set by parse.
     */
    public String filePath;
    private String taskNo;
    /**
     * Each block request is an HTTP PUT to this URL.
     */
    private String transferUrl;
    public String parentId;
    /**
     * Holds the total bytes; DownloadAsyncTask unboxes it to size its loop.
     */
    private Long size;
    private Object tag;

    @Override
    public final Object getValue()
    {
        return tag;
    }
    @Override
    public final void setValue(Object value)
    {
    	tag = value;
    }
	
    @Override
    public final void parse(String xml)
    {
	try
	{
	    Element root = parseXml(xml);
	    setFlag(!root.getAttribute("status").equalsIgnoreCase("ok"));
	    if (isFailed())
		parseError(root);
	    else
	    {
	    	// tid, task_no, transfer_url and size are all required with text. If one is missing,
	    	// the fields parsed before it stay set and the response is marked failed.
	    	Node task2 = findChild(root, "task");
		    Node tid = findChild(task2, "tid");
		    taskId = tid.getFirstChild().getNodeValue();
	
		    Node task_no = findChild(task2, "task_no");
		    taskNo = task_no.getFirstChild().getNodeValue();
	
		    Node t_url = findChild(task2, "transfer_url");
		    transferUrl = t_url.getFirstChild().getNodeValue();
	
		    Node size2 = findChild(task2, "size");
		    // Long.valueOf throws on non-numeric text, and the catch turns that into a failed
		    // response.
		    size = Long.valueOf(size2.getFirstChild().getNodeValue());
	    }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			setFlag(true);
		}
    }
    public final void setTaskId(String taskId)
    {
	this.taskId = taskId;
    }

    public final String getTaskId()
    {
	return taskId;
    }

    /**
     * Returns the size parsed from the task element, which is null until a successful parse.
     */
    public final Long getSize()
    {
	return size;
    }
    
    public final void setTaskNo(String taskNo)
    {
	this.taskNo = taskNo;
    }

    public final String getTaskNo()
    {
	return taskNo;
    }
    
    public final void setTransferUrl(String transferUrl)
    {
	this.transferUrl = transferUrl;
    }

    public final String getTransferUrl()
    {
	return transferUrl;
    }
	
    public final String getFilePath()
    {
        return filePath;
    }
}
