package com.cloud.core.util.zip;

/**
 * 用于表示体文件
 */
final class BodyInfo {
    /**
     * 压缩包没压缩之前的原文件大小
     */
    int uncompressedSize;
    /**
     * 压缩标志，1代表压缩，0代表不压缩
     */
    char compressFlag;
}
