/*
 * Encrypts request text with an RSA public key given as Base64 X.509 data, and returns Base64
 * ciphertext. Text longer than one block is split into chunks, and each chunk is encrypted
 * separately and appended.
 */
package com.garlalin.base.lib.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of a request with the server's public key (X.509, Base64).
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypts the text block by block and returns it in Base64, or null when the key is unusable.
     */
    public static String encrypt(String publicKey, String plainText) {
        try {
            // Base64.DEFAULT tolerates line breaks in the key text.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding takes 11 bytes of each block.
            int blockSize = cipher.getOutputSize(0) - 11;
            // UTF-8 bytes are used, so non-ASCII characters take several bytes of a block.
            byte[] data = plainText.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For example, a 2048-bit key gives 256-byte blocks holding 245 bytes of text, so 600
            // bytes become three blocks and 768 bytes of output.
            for (int offset = 0; offset < data.length; offset += blockSize) {
                // Each doFinal resets the cipher, so every chunk is padded and encrypted
                // independently.
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            // NO_WRAP keeps the output on a single line with no breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
