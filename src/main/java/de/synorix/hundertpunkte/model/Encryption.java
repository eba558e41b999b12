/*
 * Turns question texts into Base64 strings and back with AES in CBC mode. The constructor hashes
 * the key string once, and encrypt draws a fresh random IV on every call and puts it in front of
 * the cipher text. Decrypt splits that prefix off again to use as the IV. Checked crypto
 * exceptions are rethrown as IllegalStateException.
 */
package de.synorix.hundertpunkte.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the question texts for the database: AES with a key derived from the given key string,
 * stored as Base64 of the random IV followed by the cipher text.
 */
public class Encryption {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private SecretKeySpec mKey;

	public Encryption(String key) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			// Only the first 16 of the 32 hash bytes are used, which gives an AES-128 key.
			mKey = new SecretKeySpec(hash, 0, 16, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String text) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A new IV on every call means the same text gives a different string each time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Example: 5 text bytes pad to 16 cipher bytes, so 32 bytes are stored, which encode
			// to 44 Base64 characters.
			byte[] stored = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(stored, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String text) {
		try {
			byte[] stored = Base64.decode(text, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(stored, 0, IV_LENGTH));
			return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
