/*
 * Parses a disk-info reply: on status ok it reads the disk element's id, capacity, used capacity,
 * directory ids and numeric status into fields, otherwise it copies the error block; any exception
 * is printed and marks the reply failed. The tag given to setValue comes back unchanged from
 * getValue.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DiskResponse extends BaseResponse implements Property
{

    private Object tag;

    public int id;
    public Long capacity;
    public Long usedCapacity;
    public String storageDirId;
    public String syncDirId;
    private DiskStatus status;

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
	    	Node disk = findChild(root, "disk");
		    // id is optional; when absent the int keeps its prior value, 0 on a new object.
		    if (findChild(disk, "id") != null)
			id = Integer.valueOf(findChild(disk, "id")
				.getChildNodes().item(0).getNodeValue())
				.intValue();
		
			// capacity, used_capacity and status are required; a missing or empty element throws
			// and the reply becomes failed.
			capacity = Long.valueOf(findChild(disk, "capacity").getChildNodes().item(0).getNodeValue()
		    );
		    
		    usedCapacity = Long.valueOf(findChild(disk, "used_capacity")
					    .getChildNodes().item(0).getNodeValue()
				    );
		    
		
		    if (findChild(disk, "storage_dir_id") != null)
		    storageDirId = findChild(disk, "storage_dir_id").getChildNodes().item(0).getNodeValue();
		    
		    if (findChild(disk, "sync_dir_id") != null)
			syncDirId = findChild(disk, "sync_dir_id").getChildNodes().item(0).getNodeValue();

		    DiskStatus s = DiskStatus.Normal;
		    int state = Integer.parseInt(findChild(disk, "status")
				    .getChildNodes().item(0).getNodeValue());
		    // Maps the number to a status: 0 gives OutOfDate, any negative value or 2 gives
		    // WillOutOfDate, 1 gives Normal, and other values such as 5 keep the Normal default.
		    if(state==0) s = DiskStatus.OutOfDate;
		    else if(state <0) s = DiskStatus.WillOutOfDate;
		    else if(state==1) s = DiskStatus.Normal;
		    else if(state==2) s = DiskStatus.WillOutOfDate;
		    status = s;
			 
	    }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			setFlag(true);
		}
    }
    
    public final Long getCapacity()
    {
    	return capacity;
    }
    
    public final Long getUsedCapacity()
    {
    	return usedCapacity;
    }
}
