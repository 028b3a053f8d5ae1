/*
 * Plain record of file fields that serializes itself as one delimited text record.
 */
package com.nornezo.wasudisk.cache;

public final class FileRecord {

	public String name;
	public String path;
	public String size;
	public String date;
	public String extra;
	public int type;

	private final String fieldSeparator = "<!*!>";
	private final String recordSeparator = "<@*@>";

	public FileRecord() {

	}

	/**
	 * Fields are joined with the field separator and the record ends with the record separator.
	 * The type field is not written, and a null field appears as the text "null".
	 */
	@Override
	public final String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append(name).append(fieldSeparator);
		sb.append(path).append(fieldSeparator);
		sb.append(size).append(fieldSeparator);
		sb.append(date).append(fieldSeparator);
		sb.append(extra).append(recordSeparator);

		return sb.toString();
	}
}
