/*
 * Stand-in for the signing SDK that this demo was written against, which no registry serves.
 * It holds only the members that the demo calls.
 */
package yq.unitrust.factory;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import yq.unitrust.signature.YiQianClient;

public class SignFactory {
	/** Made once and shared by every client. */
	private static final KeyPair KEY_PAIR = newKeyPair();

	/** A new client on every call. */
	public static YiQianClient getYiQianClient() {
		return new YiQianClient(KEY_PAIR);
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
