package com.dalvivik.sgms.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES decryption of appliance messages and stored values.
 * Block chaining is CBC with a zero IV. Data is PKCS5-padded; a wrong key gives garbled text, not an error.
 */
public class Crypto
{
	public static Cipher get3DESCipher(boolean useBlockChaining) throws GeneralSecurityException
	{
		return Cipher.getInstance(useBlockChaining ? "DESede/CBC/NoPadding" : "DESede/ECB/NoPadding");
	}

	public static byte[] decrypt3DES(byte[] data, boolean useBlockChaining, Cipher cipher, SecretKey key) throws GeneralSecurityException
	{
		if (useBlockChaining)
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
		else
			cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] plain = cipher.doFinal(data);
		int pad = plain.length > 0 ? plain[plain.length - 1] : 0;
		if (pad < 1 || pad > 8)
			return plain;
		for (int i = 2; i <= pad; i++)
			if (plain[plain.length - i] != pad)
				return plain;
		return Arrays.copyOf(plain, plain.length - pad);
	}

	/**
	 * Key text for a password: the lower-case hex of its UTF-8 SHA-256 digest (64 characters).
	 */
	public static String generateKey(String password)
	{
		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A 3DES key from the first 24 of the given bytes.
	 */
	public static SecretKey bytesToKeyFor3DES(byte[] keyBytes) throws GeneralSecurityException
	{
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
	}
}
