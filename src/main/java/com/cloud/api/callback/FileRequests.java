/*
 * Declares the file operations of a disk service: listing, searching, thumbnails, renaming,
 * deleting, folder creation and disk info. DeleteClick passes isDir from the entry's directory
 * flag.
 */
package com.cloud.api.callback;

public interface FileRequests {

	void delete(String fileId, Boolean isDir, Boolean isComplete);

	void requestFileList(String dirId, Integer thumbType);

	void rename(String fileId, String newName, Boolean isDir);

	/**
	 * words and types are optional: null or empty leaves them out of the search.
	 */
	void searchFiles(String dirId, String words, String types, Integer thumbType);

	void requestThumb(String fileId, Integer thumbType);

	void obtainDiskInfo();

	void createFolder(String dirId, String name);
}
