package app.util;

public final class HexCodec {

    /**
     * 把字节數組轉換成16进制字符串
     */
    public static String toHex(byte[] byteArray) {
        StringBuffer md5StrBuff = new StringBuffer();

        for (byte cell : byteArray) {
            // Masking after the shift drops sign extension: byte -1 shifts to -1, and & 0x0f gives
            // 15, written as F.
            md5StrBuff.append("0123456789ABCDEF".charAt(cell >> 4 & 0x0f));
            md5StrBuff.append("0123456789ABCDEF".charAt(cell & 0x0f));
        }

        return md5StrBuff.toString();
    }

    /**
     * 把16进制字符串转换成字节数组
     *
     * @return byte[]
     */
    public static byte[] fromHex(String hexStr) {
        // An odd trailing character is ignored, so "ABC" yields one byte 0xAB; pairs above 7F wrap
        // around, so "FF" gives -1.
        byte[] byteArray = new byte[hexStr.length() / 2];
        int k = 0;

        for (int i = 0; i < byteArray.length; i++) {
            int offset = i * 2;
            k = Integer.valueOf(hexStr.substring(offset, offset + 2), 16);
            byteArray[i] = (byte) k;
        }

        return byteArray;
    }
}
