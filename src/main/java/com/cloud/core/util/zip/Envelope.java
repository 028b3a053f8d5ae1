/*
 * Builds and parses the fixed 28-byte header that precedes compressed content: three magic
 * characters, five ints converted by ByteUtils, then an int original size and a one-byte compress
 * flag. The size-based constructor fills the fixed values for writing, and toBytes writes them
 * back in layout order. The byte-array constructor checks each field of incoming data in turn and
 * throws CodecException on the first mismatch. Header and BodyInfo stay package-visible, so
 * ZlibCodec reads the offsets and sizes straight from these fields.
 */
package com.cloud.core.util.zip;

/**
 * fileHeaderBegin: 			char x 3 offset:0					字符串'QMZ'.
 * fileHeaderSize: 				int			offset:3							定值为: 23(qmz方式压缩的头文件长度(主要包含头文件)).
 * fileHeaderExtraBegin:		int			offset:7							定值为: 23
 * fileHeaderExtraSize:			int			offset:11						定值为: 5(qmz方式压缩的头文件长度(主要包含头文件扩展的属性)).
 * fileContentBegin:			int			offset:15						文件内容开始的偏移量.
 * fileContentSize:				int			offset:19
 *
 * uncompressedSize:			int			offset:23						压缩包没压缩之前的原文件大小.
 * compressFlag:				char		offset:27						压缩标志，0x01代表压缩，0x00代表不压缩，目前先固定1.
 *
 */
public final class Envelope {

    /**
     * Read directly by ZlibCodec for the content offset and length.
     */
    Header header;
    BodyInfo body;


    public Envelope(int fileContentSize, int uncompressedSize) {
        header = new Header();
        body = new BodyInfo();

        header.fileHeaderSize = 23;
        header.fileHeaderExtraBegin = 23;
        header.fileHeaderExtraSize = 5;
        // 23 header bytes plus 5 extra bytes put the content at offset 28, straight after the
        // header.
        header.fileContentBegin = header.fileHeaderSize + header.fileHeaderExtraSize;
        header.fileContentSize = fileContentSize;

        body.uncompressedSize = uncompressedSize;
        body.compressFlag = 0x01;
    }

    /**
     * Parses a complete envelope, header plus content; data must be non-null.
     */
    public Envelope(byte[] data) {
        header = new Header();
        body = new BodyInfo();

        // 28 is the smallest envelope, 23 header bytes plus 5 extra bytes with empty content.
        if (data.length < 28) {
            throw new CodecException("data length exception!:" + data.length + ",but size can not be less than 235");
        }

		/*
         * fileHeaderBegin: 			char x 3 offset:0					字符串'QMZ'
		 */
        for (int i = 0; i < 3; i++) {
            // Each magic char is cast to a byte, so only the low byte of 'Q', 'M' and 'Z' is
            // compared.
            if (data[i] != (byte) Header.MAGIC[i]) {
                throw new CodecException("magicChars exception!");
            }
        }

		/*
		 * fileHeaderSize: 				int			offset:3						定值为: 23(qmz方式压缩的头文件长度(主要包含头文件))
		 */
        header.fileHeaderSize = ByteUtils.bytesToInt(data, 3);
        // The layout values are fixed, so any other value means the input is not in this format.
        if (header.fileHeaderSize != 23) {
            throw new CodecException("fileHeaderSize exception!:" + header.fileHeaderSize);
        }

		/*
		 * fileHeaderExtraBegin:		int			offset:7						定值为: 23
		 */
        header.fileHeaderExtraBegin = ByteUtils.bytesToInt(data, 7);
        if (header.fileHeaderExtraBegin != 23) {
            throw new CodecException("fileHeaderExtraBegin exception!:" + header.fileHeaderExtraBegin);
        }

		/*
		 * fileHeaderExtraSize:			int			offset:11						定值为: 5(qmz方式压缩的头文件长度(主要包含头文件扩展的属性))
		 */
        header.fileHeaderExtraSize = ByteUtils.bytesToInt(data, 11);
        if (header.fileHeaderExtraSize != 5) {
            throw new CodecException("fileHeaderExtraSize exception!:" + header.fileHeaderExtraSize);
        }

		/*
		 * fileContentBegin:			int			offset:15						文件内容开始的偏移量
		 */
        header.fileContentBegin = ByteUtils.bytesToInt(data, 15);
        // Content must begin right after the extra block, at 23 + 5 = 28.
        if (header.fileContentBegin != header.fileHeaderSize + header.fileHeaderExtraSize) {
            throw new CodecException("fileContentBegin exception!:" + header.fileContentBegin);
        }

		/*
		 * fileContentSize:				int			offset:19
		 */
        header.fileContentSize = ByteUtils.bytesToInt(data, 19);

        // The declared content size must equal every byte after the header, so truncated or padded
        // input fails; a 128-byte input needs fileContentSize 100. The body fields are then read
        // at fileHeaderExtraBegin (23) and the flag at 27.
        if (header.fileContentSize != data.length - header.fileContentBegin) {
            throw new CodecException("header.fileContentSize exception!:" + header.fileContentSize + ",but real size is" + (data.length - header.fileContentBegin));
        }


		/*
		 * uncompressedSize:			int			offset:23						压缩包没压缩之前的原文件大小
		 */
        body.uncompressedSize = ByteUtils.bytesToInt(data, header.fileHeaderExtraBegin);

		/*
		 * compressFlag:				char		offset:27						压缩标志，0x01代表压缩，0x00代表不压缩，目前先固定1
		 */
        body.compressFlag = (char) data[header.fileHeaderExtraBegin + 4];

    }

    /***
     * 将信封数据转换成字节数组
     */
    public final byte[] toBytes() {
        // 28 bytes: 3 magic bytes, 6 ints of 4 bytes and 1 flag byte fill it exactly.
        byte[] result = new byte[header.fileHeaderSize + header.fileHeaderExtraSize];
        int index = 0;

        //QMZ
        for (int i = 0; i < 3; i++) {

            result[index++] = (byte) Header.MAGIC[i];
        }
        byte[] temp = ByteUtils.intToBytes(header.fileHeaderSize);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        temp = ByteUtils.intToBytes(header.fileHeaderExtraBegin);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        temp = ByteUtils.intToBytes(header.fileHeaderExtraSize);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        temp = ByteUtils.intToBytes(header.fileContentBegin);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        temp = ByteUtils.intToBytes(header.fileContentSize);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        temp = ByteUtils.intToBytes(body.uncompressedSize);
        for (int i = 0; i < 4; i++) {
            result[index++] = temp[i];
        }
        // Only the low byte of the flag is written, which brings index to 28.
        result[index++] = (byte) body.compressFlag;
        return result;
    }

    /**
     * Always 28 once the fixed values are set or checked.
     */
    public final int getHeaderSize() {
        return header.fileHeaderSize + header.fileHeaderExtraSize;
    }
}
