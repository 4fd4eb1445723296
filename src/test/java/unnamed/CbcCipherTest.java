/*
 * Tests CbcCipher against the JDK's AES. The data is encrypted from offset 3 for 37 bytes, which
 * is two full blocks and a five-byte tail, with a 24-byte key. The two full blocks must equal
 * AES-CBC output whose IV is the AES encryption of a zero block, the bytes before the offset must
 * be kept, and the tail must change. Text printed to System.out while encrypting and decrypting
 * must hold neither that IV nor any five bytes of the plain data. Decrypting in place must give
 * back the plain bytes. A second test shows that sessionKey refuses a 20-byte key.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import Manipulator.manipulator.Rijndael_Algorithm;

public class CbcCipherTest
{
	@Test
	public void encryptsLikeAesCbcAndDecryptsBackInPlace() throws Exception
	{
		// A 24-byte key selects AES-192; the data is 40 bytes.
		final byte[] key = new byte[24], plain = new byte[40];
		for(int i = 0; i < plain.length; ++i)
		{
			plain[i] = (byte)(i * 7);
			// The loop runs 40 times, so the key's first 16 bytes are written twice: key[0] ends
			// as 24 and key[16] as 16.
			key[i % 24] = (byte)i;
		}
		final byte[] data = plain.clone();
		final PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is replaced while the cipher runs so that everything printed can be searched
		// afterwards; finally restores it even if a call throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			CbcCipher.encryptCbc(data, 3, 37, key);
			// The clone is decrypted only so its printed output is captured too; data itself stays
			// encrypted for the checks.
			CbcCipher.decryptCbc(data.clone(), 3, 37, key);
		}
		finally
		{
			System.setOut(out);
		}

		final SecretKeySpec spec = new SecretKeySpec(key, "AES");
		final Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding"), cbc = Cipher.getInstance("AES/CBC/NoPadding");
		ecb.init(Cipher.ENCRYPT_MODE, spec);
		// The reference IV is the AES encryption of an all-zero block under the same key.
		cbc.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(ecb.doFinal(new byte[16])));
		assertArrayEquals(Arrays.copyOf(plain, 3), Arrays.copyOf(data, 3));
		// Offset 3 plus two blocks of 16 ends at 35, so bytes 3 to 34 must match CBC; the five
		// bytes from 35 to 39 are only checked to have changed.
		assertArrayEquals(cbc.doFinal(plain, 3, 32), Arrays.copyOfRange(data, 3, 35));
		assertFalse(Arrays.equals(Arrays.copyOfRange(plain, 35, 40), Arrays.copyOfRange(data, 35, 40)));
		// A space-delimited HexFormat writes lowercase pairs like "0a 1b", the same form as
		// Dokument.printBytes.
		final HexFormat hex = HexFormat.ofDelimiter(" ");
		final String trace = printed.toString();
		assertFalse(trace.contains(hex.formatHex(ecb.doFinal(new byte[16]))));
		// Checks every five-byte run of plain data that starts at 3 through 35.
		for(int i = 3; i < 36; ++i)
		{
			assertFalse(trace.contains(hex.formatHex(plain, i, i + 5)));
		}

		CbcCipher.decryptCbc(data, 3, 37, key);
		// Decrypting the ciphertext in place restores all 40 bytes, including the three that were
		// never touched.
		assertArrayEquals(plain, data);
	}

	@Test(expected = InvalidKeyException.class)
	public void keyOfWrongLengthIsRefused() throws Exception
	{
		// AES keys are 16, 24 or 32 bytes, so Cipher.init rejects 20 bytes with an
		// InvalidKeyException.
		Rijndael_Algorithm.sessionKey(new byte[20]);
	}
}
