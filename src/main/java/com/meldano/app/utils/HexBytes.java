/*
 * Holds a copy of a byte range and prints it as uppercase hex between angle brackets; EMPTY is a
 * shared zero-length instance.
 */
package com.meldano.app.utils;

public class HexBytes {

    protected byte[] bytes;
    public static final HexBytes EMPTY = new HexBytes(); // 定个一个空的byte字节

    public HexBytes() { // 构造一个空的对象
        bytes = new byte[0];
    }

    public HexBytes(byte bytes[]) {
        this(bytes, 0, bytes.length);
    }

    /**
     * Copies length bytes from index offset; offset+length beyond the source length throws
     * ArrayIndexOutOfBoundsException.
     */
    public HexBytes(byte source[], int offset, int length) {
        bytes = new byte[length];
        for (int k = 0; k < length; k++)
            bytes[k] = source[offset + k];

    }

    @Override
    public String toString() {
        char High4, Low4, space = ' ', amark = '<', gmark = '>';
        StringBuffer strbuf = new StringBuffer();// 通过StringBuffer来拼成我们想要的字符串
        strbuf.append(amark); // 头标签 “<”
        for (int i = 0; i < bytes.length; i++) { // 遍历byte数组
            // The masks keep each nibble in 0 to 15 even for negative bytes, so each can index the
            // digit string: 0xAB gives "AB". A space follows every fifth byte, so five bytes print
            // as "<0102030405 >" with the space before the bracket.
            High4 = (char) ((bytes[i] & 0xf0) >> 4); // 每个字节转换成两个十六进制字符
            Low4 = (char) (bytes[i] & 0xf);
            strbuf.append("0123456789ABCDEF".charAt(High4)).append(
                    "0123456789ABCDEF".charAt(Low4));
            if ((i % 5) == 4) // 每5个字节加一个空格
                strbuf.append(space);
        }

        strbuf.append(gmark); // 尾标示 “>”
        return strbuf.toString();
    }


}
