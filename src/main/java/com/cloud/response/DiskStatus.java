/*
 * Lists the disk states DiskResponse derives from a reply's numeric status.
 */
package com.cloud.response;

public enum DiskStatus
{

    OutOfDate, Normal, OutOfDateToday, WillOutOfDate
}
