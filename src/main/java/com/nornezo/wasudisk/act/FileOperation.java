/*
 * Enumerates the kinds of file action the app distinguishes, from opening through creating.
 */
package com.nornezo.wasudisk.act;

public enum FileOperation {
	open, download, upload, rename, delete, create
}
