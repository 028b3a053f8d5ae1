/*
 * Describes one file or directory and can fill itself from a single-entry reply: parse checks the
 * status attribute, then reads the entry element's children into the public fields, or copies the
 * error block on failure. EntryListResponse builds these objects directly and sets the same fields
 * from listing replies without calling parse. getValue returns null and setValue ignores its
 * argument.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 文件实体
 * 
 */
public final class FileEntry extends BaseResponse implements Property
{

    public String name;
    public String id;
    public Boolean directory;
    public Boolean image;
    public Boolean share;
    public String createTime;
    public String lastModified;
    public Long size;
    public String fileExt;
    public String thumbPath; // 小图(缩略图)
    public String fullPath;
    public String parentId;
    public String md5;
    public String rights;
    public String property; 
    public String iconUrl;
    public Integer diskId;
    public Boolean existVersion;
    public Boolean existComments;

    public int sortKey = -1;
    public int sortRank = -1;
    public int sortIndex = -1;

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
	    }
	    else
	    {
		// entry, id, name, b_directory and b_image are required; if any is missing or has no text,
		// the lookup or getFirstChild yields null, the next call throws and the catch flags the
		// reply failed, keeping fields already set.
		Node nodeEntry = findChild(root, "entry");

		// id
		Node id2 = findChild(nodeEntry, "id");
		id = id2.getFirstChild().getNodeValue();

		// name
		Node name2 = findChild(nodeEntry, "name");
		name = name2.getFirstChild().getNodeValue();

		Node nodeDirectory = findChild(nodeEntry, "b_directory");
		// parseBoolean gives true only for true in any letter case; yes or 1 read as false.
		directory = Boolean.parseBoolean(nodeDirectory.getFirstChild()
			.getNodeValue());
		Node nodeImage = findChild(nodeEntry, "b_image");
		image = Boolean.parseBoolean(nodeImage.getFirstChild()
			.getNodeValue());

		Node nodeShare = findChild(nodeEntry, "b_share");
		if (nodeShare != null)
		    share = Boolean.parseBoolean(nodeShare.getFirstChild()
			    .getNodeValue());

		Node nodeCreateTime = findChild(nodeEntry, "create_time");
		// Absent create_time and file_ext become empty strings, whereas an absent last_modified,
		// b_share or later optional field leaves its field null.
		createTime = nodeCreateTime == null ? ""
			: nodeCreateTime.getFirstChild().getNodeValue();

		Node nodeModified = findChild(nodeEntry, "last_modified");
		if (nodeModified != null)
		    lastModified = nodeModified.getFirstChild().getNodeValue();

		Node node = findChild(nodeEntry, "file_ext");

		fileExt = node == null ? "" : node.getFirstChild().getNodeValue();

		// Only files need size; for a directory it stays null. A size of 2048 parses to 2048L,
		// while non-numeric text throws and flags failure.
		if (directory == false)
		{
		    Node nodeSize = findChild(nodeEntry, "size");
		    size = Long.parseLong(nodeSize.getFirstChild()
			    .getNodeValue());
		}

		Node nodeThumbPath = findChild(nodeEntry, "thumb_path");
		if (nodeThumbPath != null)
		    thumbPath = nodeThumbPath.getFirstChild().getNodeValue();

		Node nodeFullPath = findChild(nodeEntry, "full_path");
		if (nodeFullPath != null)
		    fullPath = nodeFullPath.getFirstChild().getNodeValue();

		Node nodeParentId = findChild(nodeEntry, "parent_id");
		if (nodeParentId != null)
		    parentId = nodeParentId.getFirstChild().getNodeValue();

		Node nodeMd5 = findChild(nodeEntry, "md5");
		if (nodeMd5 != null)
		{
		    md5 = nodeMd5.getFirstChild().getNodeValue();
		}
		Node nodeProperty = findChild(nodeEntry, "property");
		if (nodeProperty != null)
		{
		    property = nodeProperty.getFirstChild().getNodeValue();
		}
		Node nodeRights = findChild(nodeEntry, "rights");
		if (nodeRights != null)
		{
		    rights = nodeRights.getFirstChild().getNodeValue();
		}
		Node nodeIconUrl = findChild(nodeEntry, "icon_url");
                if (nodeIconUrl != null)
                {
                    iconUrl = nodeIconUrl.getFirstChild().getNodeValue();
                }
                
                Node nodeDiskId = findChild(nodeEntry, "disk_id");
                if (nodeDiskId != null)
                {
                    // disk_id must parse as an int, for example 7; other text throws
                    // NumberFormatException and flags the reply failed.
                    diskId = Integer.valueOf(nodeDiskId.getFirstChild().getNodeValue());
                }
	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);

	}
    }
}
