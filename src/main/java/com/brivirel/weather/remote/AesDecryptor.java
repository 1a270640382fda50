/*
 * Decrypts byte arrays with AES in ECB mode with PKCS5 padding and returns the plaintext as a
 * UTF-8 string, using one key shared by all calls.
 */
package com.brivirel.weather.remote;

import android.util.Base64;

import com.brivirel.weather.vault.VaultKeys;
import com.dormevan.security.appsecrets.SecretDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple AES static message decryptor.
 */
public class AesDecryptor {

	/**
	 * Obtained once at class load by decrypting the vault's primary key data; it is held
	 * Base64-encoded and decoded again on every decrypt call.
	 */
	public static final String secretKey = SecretDecryptor.Companion.createDecryptor().decrypt(VaultKeys.INSTANCE.getPrimaryKeyData());

	public static String decrypt(byte[]bytes) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec sks = new SecretKeySpec(Base64.decode(secretKey, Base64.DEFAULT), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, sks);
		// Input whose length is not a multiple of the block size throws IllegalBlockSizeException,
		// and padding that does not check out throws BadPaddingException.
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
