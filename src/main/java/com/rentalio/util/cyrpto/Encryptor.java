/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text; decrypt reverses this only when given the same IV and key strings.
 */
package com.rentalio.util.cyrpto;

import com.rentalio.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @code 通过AES对pass进行加密
 */
public class Encryptor {
    // initialization vector
    public static final String initVector = "AstrumQwer1F5890";
    // secret key, a 128bit key here.
    public static final String key = "YOUR_16_CHAR_KEY";

    /**
     * 使用AES算法对pass进行加密，加密时使用CBC模式
     *
     * @param pass 待加密的字符串
     * @return 返回加密后的字符串
     */
    public static String encrypt(String pass, String initVector, String key){
        // The IV and key come from UTF-8 bytes. AES needs a 16-byte IV and a 16, 24 or 32-byte
        // key, otherwise init throws and null is returned. The text itself uses the platform
        // default charset, in both directions.
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(pass.getBytes());
            return       Base64.encode(encrypted);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String pass, String initVector, String key){
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // A wrong key or IV, or altered input, usually fails the padding check here, so null
            // is returned.
            byte[] original = cipher.doFinal(Base64.decode(pass));


            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
