/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and returns the ciphertext as uppercase
 * hex; decode reverses the steps. Each call builds the same key and IV from fixed byte strings, so
 * output from encode always decodes with decode. No state is kept between calls. Any exception is
 * printed and swallowed, and the method then returns its input unchanged.
 */
package cn.m4399.recharge.utils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密叠加Hex16进制
 * 
 */
public class DesHexCipher {
    private static final SecurityForYddm securityHelper = new SecurityForYddm();

    public static String encode(String dataSource) {
        // Starts as the input, so when any step throws, the caller gets the original string back
        // instead of null.
        String hexStr = dataSource;
        if (dataSource == null) {
            return null;
        }
        try {
            // DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec("abcdefghigadfasf".getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 用密匙初始化Cipher对象
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // The plaintext bytes use the platform default charset. PKCS5 padding always adds 1 to
            // 8 bytes: a 5-byte input gives 8 bytes of ciphertext (16 hex chars), and an 8-byte
            // input gives 16 bytes (32 hex chars).
            hexStr = toHex(cipher.doFinal(dataSource.getBytes()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hexStr;
    }

    public static String decode(String dataSource) {
        String decodedDataSource = dataSource;

        if (dataSource == null) {
            return null;
        }

        try {
            // DESKeySpec对象
            DESKeySpec desKeySpec = new DESKeySpec("abcdefghigadfasf".getBytes());
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // 将DESKeySpec对象转换成SecretKey对象
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // 用密匙初始化Cipher对象
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // The hex text is turned into bytes two characters at a time. An odd length, a non-hex
            // character or bad padding throws; the catch then leaves the hex input as the result.
            // The plaintext is read back with the default charset.
            decodedDataSource = new String(cipher.doFinal(fromHex(dataSource.getBytes())));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return decodedDataSource;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        // Byte转为Hex
        for (int i = 0; data != null && i < data.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
            tmp = Integer.toHexString(data[i] & 0xFF);
            // Pads single digits so each byte takes exactly two characters: 0x0A gives "a", which
            // becomes "0a".
            if (tmp.length() == 1)
                sb.append('0');
            sb.append(tmp);
        }
        // Locale.US keeps case mapping the same on every device locale. A null array yields "".
        return sb.toString().toUpperCase(Locale.US);
    }

    private static byte[] fromHex(byte[] hex) {
        // Hex转为Byte
        if (hex.length % 2 != 0)
            throw new IllegalArgumentException();

        byte[] bytes = new byte[hex.length / 2];
        String tmp;
        for (int i = 0; i < hex.length; i = i + 2) {
            tmp = new String(hex, i, 2);
            // parseInt accepts either case, so "FF" and "ff" both give 255, and the cast stores it
            // as -1.
            bytes[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }
        return bytes;
    }
}
