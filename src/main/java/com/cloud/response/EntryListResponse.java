/*
 * Parses a listing reply into FileEntry objects held in entries. An ok reply may carry a regular
 * entries block, read field by field, and a wasu_tv_bean block, handed to parseTvBeans; each form
 * builds a fresh list and assigns it to entries only after its loop ends, so a throw part-way
 * leaves entries as it was and the catch flags the reply failed. When both blocks appear, the TV
 * list is parsed second and replaces the regular one. A failed status copies the error block
 * instead.
 */
package com.cloud.response;

import com.cloud.api.callback.Property;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EntryListResponse extends BaseResponse implements Property
{

    /**
     * Raw list of FileEntry objects; stays null when neither block is present.
     */
    public ArrayList entries;
    private Object tag;

    /* tv相关 */
    private void parseTvBeans(Node nodeFiles)
    {
	// The content child is required; only its wasu_file_bean children become entries, so
	// whitespace text nodes and other elements are skipped.
	NodeList list = findChild(nodeFiles, "content").getChildNodes();
	// Local list that shadows the field until the assignment after the loop.
	ArrayList entries = new ArrayList();

	for (int index = 0; index < list.getLength(); index++)
	{
	    Node fileNode = list.item(index);
	    if (!fileNode.getNodeName().equalsIgnoreCase("wasu_file_bean"))
		continue;

	    FileEntry file = new FileEntry();

	    // content_id is optional; when absent id stays null, while name falls back to an empty
	    // string.
	    if (findChild(fileNode, "content_id") != null)
		file.id = findChild(fileNode, "content_id").getChildNodes()
			.item(0).getNodeValue();

	    if (findChild(fileNode, "content_name") != null)
		file.name = findChild(fileNode, "content_name").getChildNodes()
			.item(0).getNodeValue();
	    else
		file.name = "";

	    // create_time fills both createTime and lastModified; without it both become empty
	    // strings, and every TV entry gets fileExt tv.
	    if (findChild(fileNode, "create_time") != null)
	    {
		file.lastModified = findChild(fileNode, "create_time")
			.getChildNodes().item(0).getNodeValue();
		file.createTime = findChild(fileNode, "create_time")
			.getChildNodes().item(0).getNodeValue();
	    }
	    else
	    {
		file.lastModified = "";
		file.createTime = "";
	    }
	    file.fileExt = "tv";
	    entries.add(file);
	}

	this.entries = entries;
    }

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
		/* 常规 */
		if (findChild(root, "entries") != null)
		{
		    // In a regular listing, each entry follows the same field rules as FileEntry.parse,
		    // with id, name, b_directory and b_image required.
		    Node entries = findChild(root, "entries");
		    NodeList entryList = entries.getChildNodes();
		    ArrayList fileList = new ArrayList();
		    // Only children named entry are read; text nodes between them are skipped.
		    for (int i = 0; i < entryList.getLength(); i++)
		    {
			Node fileNode = entryList.item(i);
			if (!fileNode.getNodeName().equalsIgnoreCase("entry"))
			    continue;
			FileEntry file = new FileEntry();

			file.id = findChild(fileNode, "id").getChildNodes()
				.item(0).getNodeValue();
			file.name = findChild(fileNode, "name").getChildNodes()
				.item(0).getNodeValue();

			// parseBoolean yields true only for true in any letter case, so a value such as 1
			// reads as false.
			file.directory = Boolean
				.parseBoolean(findChild(fileNode, "b_directory")
					.getChildNodes().item(0).getNodeValue());
			file.image = Boolean.parseBoolean(findChild(fileNode,
				"b_image").getChildNodes().item(0)
				.getNodeValue());
			if (findChild(fileNode, "b_share") != null)
			    file.share = Boolean.parseBoolean(findChild(
				    fileNode, "b_share").getChildNodes()
				    .item(0).getNodeValue());

			// createTime and fileExt default to empty strings when absent, while lastModified and
			// the other optional text fields stay null.
			file.createTime = findChild(fileNode, "create_time") == null ? ""
				: findChild(fileNode, "create_time")
					.getChildNodes().item(0).getNodeValue();

			if (findChild(fileNode, "last_modified") != null)
			    file.lastModified = findChild(fileNode,
				    "last_modified").getChildNodes().item(0)
				    .getNodeValue();

			file.fileExt = findChild(fileNode, "file_ext") == null ? ""
				: findChild(fileNode, "file_ext")
					.getChildNodes().item(0).getNodeValue();

			// size is required only for non-directories; a directory entry leaves size null.
			if (file.directory == false)
			{
			    file.size = Long
				    .parseLong(findChild(fileNode, "size")
					    .getChildNodes().item(0).getNodeValue());
			}

			if (findChild(fileNode, "thumb_path") != null)
			    file.thumbPath = findChild(fileNode, "thumb_path")
				    .getChildNodes().item(0).getNodeValue();

			if (findChild(fileNode, "full_path") != null)
			    file.fullPath = findChild(fileNode, "full_path")
				    .getChildNodes().item(0).getNodeValue();

			if (findChild(fileNode, "parent_id") != null)
			    file.parentId = findChild(fileNode, "parent_id")
				    .getChildNodes().item(0).getNodeValue();

			if (findChild(fileNode, "md5") != null)
			    file.md5 = findChild(fileNode, "md5")
				    .getChildNodes().item(0).getNodeValue();
			if (findChild(fileNode, "property") != null)
			    file.property = findChild(fileNode, "property")
				    .getChildNodes().item(0).getNodeValue();
			if (findChild(fileNode, "rights") != null)
			    file.rights = findChild(fileNode, "rights")
				    .getChildNodes().item(0).getNodeValue();
			if (findChild(fileNode, "icon_url") != null) {
			    file.iconUrl = findChild(fileNode, "icon_url").getChildNodes().item(0).getNodeValue();
			}
			if (findChild(fileNode, "disk_id") != null) {
			    // disk_id must be a decimal integer such as 42; text like 4a throws
			    // NumberFormatException and the whole reply is flagged failed.
			    file.diskId = Integer.valueOf(findChild(fileNode, "disk_id").getChildNodes().item(0).getNodeValue());
			}
			// exist_version and exist_comments are read only in this listing path; FileEntry.parse
			// does not set them.
			if (findChild(fileNode, "exist_version") != null) {
			    file.existVersion = Boolean.valueOf(findChild(fileNode, "exist_version").getChildNodes().item(0).getNodeValue());
			}
			if (findChild(fileNode, "exist_comments") != null) {
			    file.existComments =Boolean.valueOf(findChild(fileNode, "exist_comments").getChildNodes().item(0).getNodeValue());
			}
			fileList.add(file);
		    }
		    this.entries = fileList;
		}
		/* TV */
		if (findChild(root, "wasu_tv_bean") != null)
		{
		    parseTvBeans(findChild(root, "wasu_tv_bean"));
		}
	    }
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	    setFlag(true);
	}
    }

    public final void setEntries(ArrayList entries2)
    {
	entries = entries2;
    }

    public final ArrayList getEntries()
    {
	return entries;
    }
}
