/*
 * Converts between byte arrays and lowercase hex strings, builds command packets with an appended
 * additive checksum, and reverses byte order.
 */
package app.codec;

import java.util.Locale;

/**
 * 16进制编码和解码，并含有工具方法
 */
public class HexCodec {

    public static String bytesToHex(byte[] bytes) {
        String stmp;
        String resultString = "";
        // Each byte is masked to 0–255 and zero-padded to two digits, so {0x0A, (byte)0xFF}
        // becomes "0aff".
        for (int n = 0; n < bytes.length; n++) {
            stmp = Integer.toHexString(bytes[n] & 0xFF);
            resultString += ((stmp.length() == 1) ? "0" + stmp : stmp).toLowerCase(Locale.getDefault());
        }
        return resultString;
    }

    public static byte[] hexToBytes(String cmd) {
        // Reads the string two characters per byte; with an odd length the last character is
        // dropped because of the integer division. A non-hex pair throws NumberFormatException.
        String[] tmp = new String[cmd.length() / 2];
        byte[] bs = new byte[cmd.length() / 2];
        int j = 0;
        char[] cha = cmd.toCharArray();
        for (int i = 0; i < bs.length; i++) {
            tmp[i] = cha[j] + "" + cha[j + 1];
            j += 2;
            bs[i] = (byte) Integer.parseInt(tmp[i], 16);
        }
        return bs;
    }

    public static byte[] hexToBytesWithChecksum(String cmd, boolean isCounter) {
        byte[] cmdHex = hexToBytes(cmd);
        byte[] cmdHexSum = null;
        if (isCounter) {
            byte checksum = 0;
            // The sum skips the first two bytes and wraps modulo 256. For example, "AA550102"
            // gives bytes AA 55 01 02, checksum 0x03 and output AA 55 01 02 03.
            for (int m = 2; m < cmdHex.length; m++) {
                checksum = (byte) (checksum + cmdHex[m]);
            }
            cmdHexSum = new byte[cmdHex.length + 1];
            for (int n = 0; n < cmdHex.length; n++) {
                cmdHexSum[n] = cmdHex[n];
            }
            cmdHexSum[cmdHex.length] = checksum;
        } else {
            cmdHexSum = cmdHex;
        }
        return cmdHexSum;
    }


    /**
     * 反转字节序
     */
    public static byte[] reverse (byte[] bytes) {
        // Returns a new array, leaving the input unchanged: {1,2,3} becomes {3,2,1}.
        int len = bytes.length;
        byte[] reData = new byte[len];
        for (int i = 0; i < len; i++) {
            reData[i] = bytes[bytes.length - 1 - i];
        }
        return reData;
    }
}
