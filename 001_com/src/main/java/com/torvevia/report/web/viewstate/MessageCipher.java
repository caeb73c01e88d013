package com.torvevia.report.web.viewstate;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;


/**
 * A cryptographic cipher for encoding symmetric secret-key viewstate messages.
 */
class MessageCipher {
	/** AES key. */
	private static Key key;
	/** Transformation. */
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	/** Length in bytes of the initialization vector. */
	private static final int IV_LENGTH = 12;
	/** Length in bits of the authentication tag. */
	private static final int TAG_LENGTH = 128;
	/** Source of initialization vectors. */
	private static final SecureRandom random = new SecureRandom();
	/** Singleton instance. */
	private static MessageCipher instance;

	/**
	 * Gets an instance of this class.
	 * @return An instance of this class.
	 * @throws NoSuchAlgorithmException
	 */
	synchronized static MessageCipher getInstance()
		throws NoSuchAlgorithmException {
		// Synchronized creation keeps a single instance. A second constructor call would replace
		// the static key and make earlier cipher text undecryptable.
		if (null == instance)
			instance = new MessageCipher();

		return instance;
	}

	/**
	 * Creates a new object to cipher messages.
	 * @throws NoSuchAlgorithmException
	 */
	private MessageCipher() throws NoSuchAlgorithmException {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128, random);
		// The key lives only in memory, so text encrypted before a JVM restart cannot be decrypted
		// after it.
		key = generator.generateKey();
	}

	/**
	 * Encrypts a message and converts to Base64-encoded cipher text.
	 * @param plainText Plain text message.
	 * @return Base64-encoded cipher text message.
	 * @throws GeneralSecurityException
	 */
	String encrypt(String plainText) 
		throws GeneralSecurityException {
		// GCM must never reuse an IV with the same key, so a fresh random IV is drawn for every
		// message.
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
		// getBytes here and the String constructor in decrypt both use the platform default
		// charset, so both calls depend on the same JVM setting.
		byte[] encrypted = cipher.doFinal(plainText.getBytes());
		// The layout is the IV, then the cipher text with the 16-byte tag appended. For example, 5
		// plain bytes give 12 + 5 + 16 = 33 bytes, which encode to 44 Base64 characters.
		byte[] cipherText = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, cipherText, 0, iv.length);
		System.arraycopy(encrypted, 0, cipherText, iv.length, encrypted.length);

		return Base64.getEncoder().encodeToString(cipherText);
	}

	/**
	 * Converts a Base64-encoded cipher text message and decrypts to plain text.
	 * @param cipherText Base64-encoded cipher text message.
	 * @return Plain text message.
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	String decrypt(String cipherText) 
		throws GeneralSecurityException, IOException {
		// The MIME decoder skips line breaks, so text wrapped by an older encoder still decodes.
		byte[] data = Base64.getMimeDecoder().decode(cipherText);
		// Anything shorter cannot hold the IV. Input that holds the IV but fails the tag check is
		// rejected by doFinal.
		if (data.length < IV_LENGTH)
			throw new GeneralSecurityException("Cipher text too short");

		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV is read back from the first 12 bytes, matching the layout written by encrypt.
		cipher.init(Cipher.DECRYPT_MODE, key,
			new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
		byte[] plainText = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);

		return new String(plainText);
	}
}
