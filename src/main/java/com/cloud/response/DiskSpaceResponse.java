/*
 * Parses a disk-space reply: when the status is ok it reads four optional numbers from the
 * wasu_disk_bean element, otherwise it copies the error block; getValue returns null and setValue
 * ignores its argument.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DiskSpaceResponse extends BaseResponse implements Property
{

    public Integer spaceStatus;
    public Long totalSpace;
    public Long usedSpace;
    public Long lockedSpace;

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
		parseError(root);
	    else
	    {
		// wasu_disk_bean is required, since a null node makes findChild throw and flags failure;
		// each field below is left unchanged when its element is absent, and non-numeric text also
		// flags failure.
		Node disk = findChild(root, "wasu_disk_bean");
		if (findChild(disk, "space_status") != null)
		    spaceStatus = Integer.valueOf(findChild(disk, "space_status")
			    .getChildNodes().item(0).getNodeValue());
		if (findChild(disk, "total_space") != null)
		    totalSpace = Long.valueOf(findChild(disk, "total_space")
			    .getChildNodes().item(0).getNodeValue());

		if (findChild(disk, "used_space") != null)
		    usedSpace = Long.valueOf(findChild(disk, "used_space")
			    .getChildNodes().item(0).getNodeValue());

		if (findChild(disk, "locked_space") != null)
		    lockedSpace = Long.valueOf(findChild(disk, "locked_space")
			    .getChildNodes().item(0).getNodeValue());
	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);
	}
    }
}
