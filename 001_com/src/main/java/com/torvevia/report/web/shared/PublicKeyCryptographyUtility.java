package com.torvevia.report.web.shared;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class PublicKeyCryptographyUtility {
	private static PublicKeyCryptographyUtility instance = null;

	private static final int radix = 16;

	private static final SecureRandom random = new SecureRandom();

	private final RSAPrivateKey privateKey;
	private final RSAPublicKey publicKey;
	private final String publicKeyExponent;
	private final String publicKeyModulus;

	private PublicKeyCryptographyUtility(KeyPair keyPair) {
		privateKey = (RSAPrivateKey) keyPair.getPrivate();
		publicKey = (RSAPublicKey) keyPair.getPublic();
		publicKeyExponent = publicKey.getPublicExponent().toString(radix);
		publicKeyModulus = publicKey.getModulus().toString(radix);
	}

	public static synchronized PublicKeyCryptographyUtility getInstance() {
		if (instance == null) {
			KeyPairGenerator generator = null;

			try {
				generator = KeyPairGenerator.getInstance("RSA");
			} catch (NoSuchAlgorithmException e) {
				// Without RSA support there is no instance.
				return null;
			}

			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();

			// The key pair must consist of RSA keys.
			if (pair.getPrivate() instanceof RSAPrivateKey
					&& pair.getPublic() instanceof RSAPublicKey)
				instance = new PublicKeyCryptographyUtility(pair);
			else
				return null;
		}

		return instance;
	}

	public String getPublicKeyExponent() {
		return publicKeyExponent;
	}

	public String getPublicKeyModulus() {
		return publicKeyModulus;
	}

	public String decrypt(String input) {
		BigInteger decryptedData = new BigInteger(input, radix).modPow(
				privateKey.getPrivateExponent(), privateKey.getModulus());
		return unpad(decryptedData, 256);
	}

	private String unpad(BigInteger decryptedData, int length) {
		byte[] bytes = decryptedData.toByteArray();
		int i = 0;

		// Remove leading zeros.
		while (i < bytes.length && bytes[i] == 0)
			++i;

		if ((bytes.length - i) == (length - 1) && bytes[i] == 2) {
			// Remove the padding until the delimiting 0 byte.
			while (bytes[i++] != 0)
				if (i >= bytes.length)
					return null;

			return new String(bytes, i, bytes.length - i);
		}

		return null;
	}

	public String encrypt(String data) {
		BigInteger bigData = pad(data, 256);
		// Data too long for one block gives null, as decrypt does for bad padding.
		if (bigData == null)
			return null;
		return bigData.modPow(publicKey.getPublicExponent(),
				publicKey.getModulus()).toString(radix);
	}

	private BigInteger pad(String data, int length) {
		byte[] stringBytes = data.getBytes();
		if (length < (stringBytes.length + 11))
			return null;

		byte[] bytes = new byte[length];
		
		// The string is stored at the end of the padded bytes.
		for (int i = stringBytes.length - 1; i >= 0; --i) {
			--length;
			bytes[length] = stringBytes[i];
		}

		// Add the 0 delimiter.		
		--length;
		bytes[length] = 0;

		// Pad the output with random nonzero bytes until the leading zero and 2 bytes.
		while (length > 2) {
			--length;
			bytes[length] = (byte) (random.nextInt(255) + 1);
		}

		bytes[1] = 2;
		bytes[0] = 0;

		return new BigInteger(bytes);
	}
}
