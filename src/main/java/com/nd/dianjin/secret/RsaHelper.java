/*
 * Builds an RSA public key from hex exponent and modulus strings and encrypts one block with it.
 */
package com.nd.dianjin.secret;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding），公钥由十六进制的指数和模给出。
 */
public class RsaHelper {

	public static byte[] encryptByPublicKey(byte[] data, String publicExponent, String modulus)
			throws Exception {
		// Both hex strings become BigIntegers; a non-hex character throws NumberFormatException.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(publicExponent, 16)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding takes 11 bytes, so a 1024-bit modulus encrypts at most 117 bytes.
		return cipher.doFinal(data);
	}
}
