/*
 * Each of the 32 digest bytes becomes two hex digits through %02x, so a byte of -1 prints as ff
 * and 10 as 0a, giving 64 characters in all. A null password throws before hashing.
 */
package br.com.lannovik.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hash da senha digitada: SHA-256 do texto em UTF-8, em hexadecimal minusculo. */
public class Criptografia {

	public static String getSenhaCripto(String senha) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(senha.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
