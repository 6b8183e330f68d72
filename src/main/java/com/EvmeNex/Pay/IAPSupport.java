/*
 * Checks that a signature given as Base64 text is a valid SHA256withRSA signature over the UTF-8
 * bytes of some content. The check uses a Base64-encoded X.509 public key held in the class. Each
 * checked exception raised while building the key or verifying is logged and turned into false, so
 * callers see true only for a signature that verifies.
 */
package com.EvmeNex.Pay;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class IAPSupport {
    private static final String TAG = "HMS_LOG_" + "CipherUtil";

	private static final String PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAjxWDsKwn9tvQzHDmCU4TquTElnY52u60QwV9CtuTAdO4bbGaUXomkNzBQdnv5XPgZ1JDr7uBGTC+DWBLVb61FQDEdFCdgW6jjPq28CyDUlEV0AoH1LFKHP/ORcInECkCpYDqHoScl3Hh/4Bsu3j2F3/ryLNh5H8fd3ZVoqgztwoYvltGJVs4+NGGbEQ4KfPsOcwQu7rPKJ/jPHzb7icbFr12U3+VTlaH3l1YekLeUn8b/P3LjGVJSo7ntM1fq9IAXn9zdYsTEKvFm3HrIM0yopAKtiEl0fJXL/E5nLkXRMGlGlYhHTiAlw3qXO0EzKtff+zuHWWDHIRJfoYtD355zI8aN5HgOqs3nIV8hT7EcNh7TRYi0e/VOiALx9GAw5bsXhDyy8yot56DzZmDSOfBUm7eXoYn2Ul7kS6z8mP51OF7uhZUwdPomcaqwj1nOKR4BZGdKJSNJX5vchro75PUqOBHS43C68YI7IS70GMYGjAS/LxilrhdutyT+X4mVIkxAgMBAAE=";

	private static final String SIGN_ALGORITHMS = "SHA256WithRSA";

	public static boolean doCheck(String content, String sign) {
		if (TextUtils.isEmpty( PUBLIC_KEY )) {
			Log.e( TAG, "publicKey is null" );
			return false;
		}
		try {
			KeyFactory keyf = KeyFactory.getInstance( "RSA" );
			// The key is decoded and rebuilt on every call; nothing is cached between checks.
			PublicKey pubKey = keyf.generatePublic( new X509EncodedKeySpec( Base64.decode( PUBLIC_KEY, Base64.DEFAULT) ) );
			Signature signature = Signature.getInstance( SIGN_ALGORITHMS );
			signature.initVerify( pubKey );
			signature.update( content.getBytes("utf-8") );
			// A sign that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
			// which no catch block handles, so it reaches the caller; a null content likewise
			// throws out of getBytes.
			return signature.verify( Base64.decode( sign, Base64.DEFAULT) );
		} catch (NoSuchAlgorithmException e) {
			Log.e( TAG, "doCheck NoSuchAlgorithmException" + e );
		} catch (InvalidKeySpecException e) {
			Log.e( TAG, "doCheck InvalidKeySpecException" + e );
		} catch (InvalidKeyException e) {
			Log.e( TAG, "doCheck InvalidKeyException" + e );
		} catch (SignatureException e) {
			Log.e( TAG, "doCheck SignatureException" + e );
		} catch (UnsupportedEncodingException e) {
			Log.e( TAG, "doCheck UnsupportedEncodingException" + e );
		}
		return false;
	}

}
