/*
 * Package-private holder for the magic characters and the five int layout fields at the start of
 * an envelope; Envelope fills them when it builds or parses one.
 */
package com.cloud.core.util.zip;

/**
 * 用于表示头文件
 */
final class Header {
    final static char[] MAGIC = {'Q', 'M', 'Z'};
    /**
     * 头文件大小
     */
    int fileHeaderSize;
    /**
     * 头文件扩展属性的开始位置
     */
    int fileHeaderExtraBegin;
    /**
     * 头文件扩展属性的大小
     */
    int fileHeaderExtraSize;
    /**
     * 文件内容开始位置
     */
    int fileContentBegin;
    /**
     * 文件内容大小
     */
    int fileContentSize;
}
