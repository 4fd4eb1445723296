package Manipulator.manipulator;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// Rijndael with 128-bit blocks, one block a call, handed on to the JDK's AES.
public final class Rijndael_Algorithm
{
	// The session key: a cipher that encrypts and one that decrypts with the key.
	public static Object sessionKey(final byte[] key) throws InvalidKeyException
	{
		final SecretKeySpec spec = new SecretKeySpec(key, "AES");
		final Cipher[] ciphers = {cipher(), cipher()};
		ciphers[0].init(Cipher.ENCRYPT_MODE, spec);
		ciphers[1].init(Cipher.DECRYPT_MODE, spec);
		return ciphers;
	}

	public static void encryptBlock(final byte[] in, final byte[] out, final int offset, final Object key)
	{
		block(((Cipher[])key)[0], in, out, offset);
	}

	public static void decryptBlock(final byte[] in, final byte[] out, final int offset, final Object key)
	{
		block(((Cipher[])key)[1], in, out, offset);
	}

	private static Cipher cipher()
	{
		try
		{
			return Cipher.getInstance("AES/ECB/NoPadding");
		}
		catch(final GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void block(final Cipher cipher, final byte[] in, final byte[] out, final int offset)
	{
		try
		{
			cipher.doFinal(in, offset, 16, out, offset);
		}
		catch(final GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
