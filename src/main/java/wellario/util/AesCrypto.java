/*
 * Encrypts text in four steps: it Base64-encodes the UTF-8 bytes, pads that text to a whole number
 * of AES blocks, encrypts it with AES in CBC mode using the class's static key and IV, and
 * Base64-encodes the ciphertext. padToBlock supplies the padding, while toUrlSafe is a separate
 * step for callers that need the result inside a URL.
 */
package wellario.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	public static String aesKey="AES_KEY_16_BYTES";
	public static String iv="AES_IV_16_BYTES_";
	public static String encrypt(String content) 
	throws UnsupportedEncodingException, InvalidAlgorithmParameterException, 
		InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
			IllegalBlockSizeException, NoSuchPaddingException{
		
			content=Base64Encoder.encode(content.getBytes("UTF-8"));
			content=padToBlock(content);
			// Key and IV bytes come from getBytes in the platform default charset. AES needs a 16,
			// 24 or 32 byte key and a 16 byte IV, or init throws.
			byte[] raw=aesKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			String ret=Base64Encoder.encode(encrypted);
			return ret;
	}
	// Pads with NUL characters up to a multiple of the 16-byte AES block, as NoPadding requires.
	public static String padToBlock(String line) {
		// Example: 20 bytes leave remainder 4, so 12 NULs make 32. Input of 32 bytes, or an empty
		// string, comes back unchanged.
		int lineLength=line.getBytes().length;
        int remainder = lineLength%16;
        if(remainder>0){
        	for(int i=0;i<16-remainder;i++){
        		line += "\0";
        	}
            return line;
        }
        else {
            return line;
        }
	}

    /**
     * Maps '/' to '*' and '+' to '_'; '=' padding and spaces are kept.
     */
    public static String toUrlSafe(String base64){
    	return base64.replace('/','*').replace('+','_');
    }
}
