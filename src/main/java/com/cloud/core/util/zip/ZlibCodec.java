/*
 * Wraps java.util.zip deflate output in an Envelope and reverses it. compress deflates the whole
 * input and prefixes the 28-byte header, which records the compressed and original sizes.
 * decompress parses and checks that header, then inflates the content or copies it as stored. The
 * result length must match the recorded original size.
 */
package com.cloud.core.util.zip;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/***
 * 压缩解压缩
 */
public final class ZlibCodec {

    /**
     * Throws CodecException for a malformed header, a negative size, a corrupt stream or a length
     * mismatch.
     */
    public final static byte[] decompress(byte[] src) {
        Envelope envelope = new Envelope(src);

        int uncompressedSize = envelope.body.uncompressedSize;
        if (uncompressedSize < 0) {
            throw new CodecException("uncompressedSize exception!:" + uncompressedSize);
        }
        byte[] decompressBytes;
        //压缩标志，1：表示内容已压缩，其它：表示内容原样存储
        boolean flag = envelope.body.compressFlag == (char) 0x01 ? true : false;

        if (flag) {
            Inflater inflater = new Inflater();
            inflater.setInput(src, envelope.header.fileContentBegin, envelope.header.fileContentSize);
            ByteArrayOutputStream output = new ByteArrayOutputStream(envelope.header.fileContentSize);
            byte[] buffer = new byte[1024];
            try {
                // Each inflate asks for at most the bytes still missing, so output never exceeds
                // uncompressedSize; for 1500 the passes return 1024, then 476.
                while (output.size() < uncompressedSize && !inflater.finished()) {
                    int count = inflater.inflate(buffer, 0, Math.min(buffer.length, uncompressedSize - output.size()));
                    // Zero bytes while the inflater wants more input or a dictionary means it
                    // cannot go on; breaking prevents an endless loop, and the size check below
                    // reports the shortfall.
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    output.write(buffer, 0, count);
                }
            } catch (DataFormatException e) {
                throw new CodecException(e.toString());
            } finally {
                inflater.end();
            }
            if (output.size() != uncompressedSize) {
                throw new CodecException("uncompressedSize exception!:" + uncompressedSize + ",but real size is" + output.size());
            }
            decompressBytes = output.toByteArray();

        } else {
            // Stored content is copied as is, and only its first uncompressedSize bytes are taken;
            // a larger size would read past the content.
            if (uncompressedSize > envelope.header.fileContentSize) {
                throw new CodecException("uncompressedSize exception!:" + uncompressedSize + ",but content size is" + envelope.header.fileContentSize);
            }
            decompressBytes = new byte[uncompressedSize];
            System.arraycopy(src, envelope.header.fileContentBegin, decompressBytes, 0, decompressBytes.length);
        }
        return decompressBytes;
    }

    public final static byte[] compress(byte[] src) {
        // Compress the bytes
        ByteArrayOutputStream output = new ByteArrayOutputStream(src.length);
        byte[] buffer = new byte[1024];

        Deflater compresser = new Deflater();
        compresser.setLevel(Deflater.DEFAULT_COMPRESSION);
        compresser.setStrategy(Deflater.DEFAULT_STRATEGY);
        compresser.setInput(src);
        // finish() marks the input complete, so the loop drains all compressed bytes.
        compresser.finish();
        // 循环取出全部压缩数据
        while (!compresser.finished()) {
            int count = compresser.deflate(buffer);
            output.write(buffer, 0, count);
        }
        // Frees the deflater's native resources.
        compresser.end();
        byte[] compressed = output.toByteArray();
        int compressedTotalLength = compressed.length;
        // 1000 bytes that compress to 300 give Envelope(300, 1000) and a 328-byte result, always
        // flagged as compressed.
        Envelope envelope = new Envelope(compressedTotalLength, src.length);
        byte[] result = new byte[envelope.getHeaderSize() + compressedTotalLength];


		/*
		 * 拷贝头文件
			 */
        System.arraycopy(envelope.toBytes(), 0, result, 0, envelope.getHeaderSize());

		/*
		 * 拷贝压缩内容
		 */
        System.arraycopy(compressed, 0, result, envelope.getHeaderSize(), compressedTotalLength);
        return result;
    }


}
