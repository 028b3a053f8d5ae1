/*
 * Tracks the folder navigation path as two static lists, one of entries and one of their display
 * names. reset rebuilds the stack from the ids stored by setRoot, so setRoot must run first. push,
 * pop and peek act on the top of the stack, and getPath joins the names with '>'.
 */
package com.nornezo.wasudisk.callback;

import android.text.TextUtils;

import com.cloud.response.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DirectoryStack {
	public static List pathNames = new ArrayList();
	public static ArrayList pathItems = new ArrayList();
	public static String rootId;
	public static String rootParentId;

	public static void setRoot(String newRootId, String newRootParentId) {
		rootId = newRootId;
		rootParentId = newRootParentId;
	}

	public static void reset() {
		pathItems.clear();
		pathNames.clear();

		FileEntry root = new FileEntry();
		root.id = rootId;
		root.parentId = rootParentId;
		root.fullPath = "/";
		root.name = "";

		push(root);
		pathNames.add("");
	}

	public static String getPath() {

		if (pathNames == null || pathNames.size() <= 0) {
			return "";
		}

		StringBuilder b = new StringBuilder("");
		@SuppressWarnings("rawtypes")
		Iterator it = pathNames.iterator();
		while (it.hasNext()) {
			String pathName = (String) it.next();
			// Null entries, blank entries and the literal text "null" are skipped, so the root's
			// empty name never shows; the names "", a, "", b give "a>b".
			if (pathName != null && !pathName.equals("null")
					&& !TextUtils.isEmpty(pathName)) {
				b.append(pathName);
				b.append(">");
			}
		}
		// Removes the trailing '>' left after the last name.
		if (b.length() > 0) {
			b.delete(b.length() - 1, b.length());
		}
		return b.toString();
	}

	/**
	 * Push one item to the top of the stack
	 */
	public static void push(FileEntry item) {
		// An entry already present by equals is ignored, leaving both lists unchanged.
		if (!pathItems.contains(item)) {
			pathItems.add(item);
			pathNames.add(item.name);
		}
	}

	/** Pop the item instantly up or out the stack */
	public static void pop() {
		// There is no empty check: popping an empty stack throws IndexOutOfBoundsException from
		// remove(-1).
		final int lastIndex = pathItems.size() - 1;
		pathItems.remove(lastIndex);
		pathNames.remove(pathNames.size() - 1);
	}

	/**
	 * Get the item on the top of the stack
	 */
	public static FileEntry peek() {
		final int size = pathItems.size();
		if (size > 0) {
			return (FileEntry) pathItems.get(size - 1);
		}
		return null;
	}

}
