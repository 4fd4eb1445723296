/*
 * Encrypts or decrypts a byte range in place, 16 bytes at a time, with a Rijndael key schedule
 * built from the first 24 bytes of a supplied key. Each full block is XORed with the chain value
 * before encryption, and the ciphertext becomes the next chain value. Decryption reverses this and
 * keeps a copy of each ciphertext block as the next chain value. A trailing block shorter than 16
 * bytes is instead XORed with an encryption of the current chain value, the same step on both
 * sides, so decryptCbc undoes encryptCbc for the same key, start and length.
 */
package unnamed;

import Manipulator.manipulator.Rijndael_Algorithm;

import STAM.Dokument;

import java.security.InvalidKeyException;

public final class CbcCipher
{
	/**
	 * Expanded key produced by expandKey; it stays unset when the key is rejected.
	 */
	private Object roundKeys;
	/**
	 * Key length in bits; the static methods use 192, so expandKey takes 192 >> 3 = 24 bytes.
	 */
	private int keySize;

	private CbcCipher(final int size)
	{
		this(size, 128);
	}

	/**
	 * Only the key size is stored.
	 */
	private CbcCipher(final int size, final int blocks)
	{
		this.keySize = size;
	}

	public CbcCipher()
	{
		this.keySize = 128;
	}

	private void expandKey(final byte[] key)
	{
		try
		{
			// Copies exactly keySize / 8 bytes, so the key must hold at least that many or
			// arraycopy throws.
			final byte[] keyBytes = new byte[this.keySize >> 3];
			System.arraycopy(key, 0, keyBytes, 0, keyBytes.length);
			this.roundKeys = Rijndael_Algorithm.sessionKey(keyBytes);
		}
		catch(InvalidKeyException e)
		{
			// an invalid key leaves the round keys unset
		}
	}

	private void encryptBlock(final byte[] source, final byte[] target)
	{
		Rijndael_Algorithm.encryptBlock(source, target, 0, this.roundKeys);
	}

	private void decryptBlock(final byte[] source, final byte[] target)
	{
		Rijndael_Algorithm.decryptBlock(source, target, 0, this.roundKeys);
	}

	public static void encryptCbc(final byte[] data, final int start, int length, final byte[] key)
	{
		System.out.println("Kodowanie");

		// A 192-bit instance matches the 24-byte key copy made below.
		final CbcCipher cbcCipher = new CbcCipher(192);
		final byte[] bytes = new byte[16];
		final byte[] chainValue = new byte[16];
		final byte[] keyCopy = new byte[24];
		// The key must hold at least 24 bytes; only the first 24 are used.
		for(int i = 0; i < 24; ++i)
		{
			keyCopy[i] = key[i];
		}
		cbcCipher.expandKey(keyCopy);

		int offset = start;

		// kodowanie (IV) aby wygenerować kod zmieniający
		System.out.println("CV " );
		Dokument.printBytes(chainValue);
		// Encrypting the chain value once before the loop means the first block is chained with a
		// value that depends only on the key.
		cbcCipher.encryptBlock(chainValue, chainValue);
		System.out.println("CV encriphter");

		System.out.println("Petla");
		// A do-while, so the tail branch runs even when length is 0; then no bytes are copied and
		// data is left unchanged. Example: length 40 takes two full blocks (40 to 24 to 8), then
		// an 8-byte tail.
		do
		{
			if	(length> 15)
			{
				length -= 16;

				System.arraycopy(data, offset, bytes, 0, bytes.length);
				System.out.println("Blok - dostepny jest przynajmniej 16 bajtowy blok danych");

				for(int j = 0; j < 16; ++j)
				{
					bytes[j] ^= chainValue[j]; // 1. xor = dane ^ IV
				}
				System.out.println("Blok - ksorowany z CV");

				cbcCipher.encryptBlock(bytes, bytes);
				System.out.println("Blok - encripter");
				Dokument.printBytes(bytes);
				// The ciphertext is both the next chain value and the output written back at
				// offset.
				System.arraycopy(bytes, 0, chainValue, 0, chainValue.length);
				System.arraycopy(bytes, 0, data, offset, bytes.length);
				offset += 16;
				System.out.println("skopiowanie wyniku do CV");
				Dokument.printBytes(chainValue);
			}
			else
			{
				// Only length bytes are read here, but all 16 are XORed below; only the first
				// length bytes are written back.
				System.arraycopy(data, offset, bytes, 0, length);
				System.out.println("Blok mniejszy od 16");
				//CV ksorowanie wektora


				cbcCipher.encryptBlock(chainValue, chainValue);
				System.out.println("CV encriphter");


				for(int j = 0; j < 16; ++j)
				{
					bytes[j] ^= chainValue[j]; // 1. xor = dane ^ IV
				}
				System.out.println("ksorowanie bloku z tablica CV");
				System.arraycopy(bytes, 0, data, offset, length);

				// Ends the loop after the tail.
				length = 0;
			}

		} while(length > 0);
	}

	public static void decryptCbc(final byte[] data, final int start, int length, final byte[] key)
	{
		System.out.println("Kodowanie");

		final CbcCipher cbcCipher = new CbcCipher(192);
		final byte[] cipherBlock = new byte[16];
		final byte[] tmpBlok = new byte[16];
		final byte[] chainValue = new byte[16];
		final byte[] keyCopy = new byte[24];
		for(int i = 0; i < 24; ++i)
		{
			keyCopy[i] = key[i];
		}
		cbcCipher.expandKey(keyCopy);

		int offset = start;

		// kodowanie (IV) aby wygenerować kod zmieniający
		System.out.println("CV " );
		Dokument.printBytes(chainValue);
		cbcCipher.encryptBlock(chainValue, chainValue);
		System.out.println("CV encriphter");

		System.out.println("Petla");
		do
		{
			if	(length> 15)
			{
				length -= 16;

				// A second copy of the ciphertext is kept because tmpBlok is decrypted in place
				// and the original is needed as the next chain value.
				System.arraycopy(data, offset, cipherBlock, 0, cipherBlock.length);
				System.arraycopy(data, offset, tmpBlok, 0, tmpBlok.length);
				System.out.println("Blok - dostepny jest przynajmniej 16 bajtowy blok danych");
				Dokument.printBytes(tmpBlok);

				cbcCipher.decryptBlock(tmpBlok, tmpBlok);
				System.out.println("Blok - decripter");

				for(int j = 0; j < 16; ++j)
				{
					tmpBlok[j] ^= chainValue[j]; // 1. xor = dane ^ IV

					// chainValue[j] is replaced only after its old value was used in the XOR at
					// the same index, so this block still uses the previous ciphertext.
					chainValue[j] = cipherBlock[j];
				}
				System.out.println("Blok - ksorowany z CV");
				System.out.println("podstawienie do CV danych sprzed dekodowania");
				Dokument.printBytes(chainValue);

				System.arraycopy(tmpBlok, 0, data, offset, tmpBlok.length);
				offset += 16;
			}
			else
			{
				System.arraycopy(data, offset, tmpBlok, 0, length);
				System.out.println("Blok mniejszy od 16");
				//CV ksorowanie wektora


				cbcCipher.encryptBlock(chainValue, chainValue);

				// The mask is built exactly as in the encrypt tail, from the same chain value, so
				// this XOR restores the plaintext bytes.
				for(int j = 0; j < 16; ++j)
				{
					tmpBlok[j] ^= chainValue[j]; // 1. xor = dane ^ IV
				}
				System.out.println("Blok - ksorowany z CV");
				System.arraycopy(tmpBlok, 0, data, offset, length);

				length = 0;
			}

		} while(length > 0);
	}
}
