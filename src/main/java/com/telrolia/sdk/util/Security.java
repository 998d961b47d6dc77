package com.telrolia.sdk.util;

import com.gbc.des.Des;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Hex;

/**
 * 加解密工具
 * 
 */
public class Security {
	private static final String MD5 = "MD5";
	private static final String X_509 = "X.509";
	private static final String JKS = "JKS";
	private static final String RSA = "RSA/ECB/PKCS1Padding";
	private static final String DESKEY = "YOUR_DES_KEY";

	/**
	 * 使用MD5算法对明文进行摘要
	 * 
	 * @param str
	 *            待摘要的明文
	 * @return 摘要。摘要的长度固定为32字节
	 */
	public static String md5(String str) {
		return str == null ? null : md5(str.getBytes());
	}

	/**
	 * 使用MD5算法对字节数组进行摘要
	 * 
	 * @param bytes
	 *            待摘要字节数组
	 * @return 摘要。摘要的长度固定为32字节
	 */
	public static String md5(byte[] bytes) {
		String out = null;
		if (bytes != null) {
			out = Hex.encodeHexString(digest(MD5, bytes, null));
		}
		return out;
	}

	/**
	 * 多次对明文进行MD5摘要
	 * 
	 * @param str
	 *            明文
	 * @param times
	 *            摘要次数
	 * @param keys
	 *            摘要密钥组
	 * @return 摘要
	 */
	public String md5(String str, int times, String[] keys) {
		if (str != null && times >= 1) {
			byte[] in = str.getBytes();
			byte[][] sks = getSecretKeys(keys);
			for (int i = 0; i < times; i++) {
				in = digest(MD5, in, sks[i % sks.length]);
			}
			return Hex.encodeHexString(in);
		} else {
			return null;
		}
	}

	/**
	 * 封装字符密钥串
	 * 
	 * @param secretKeys
	 *            字符密钥串数组
	 * @return 字节密钥数组
	 */
	protected byte[][] getSecretKeys(String[] secretKeys) {
		byte[][] result;
		if (secretKeys == null || secretKeys.length == 0) {
			result = new byte[1][];
		} else {
			result = new byte[secretKeys.length][];
			for (int i = 0; i < secretKeys.length; i++) {
				result[i] = secretKeys[i].getBytes();
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 返回明文的摘要。
	 * </p>
	 * Methods digests the buffer, 如果摘要密钥不为null，方法首先对明文字节数组和摘要密钥数组进行合并。<br>
	 * If the digest key is not null, methods first merges plaintext and the
	 * digest key.
	 * </p>
	 * 
	 * @param src
	 *            明文。Plaintext
	 * @param digestKey
	 *            摘要密钥byte数组
	 * @return 摘要
	 */
	protected static byte[] digest(String algorithm, byte[] src, byte[] digestKey) {
		byte[] out = null;
		if (src != null) {
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				md.update(merge(src, digestKey));
				out = md.digest();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * 合并明文和摘要密钥。
	 * 
	 * @param src
	 *            明文
	 * @param digestKey
	 *            摘要密钥字节数组
	 * @return 待摘要的明文
	 */
	protected static byte[] merge(byte[] src, byte[] digestKey) {
		byte[] out;
		if (digestKey == null || digestKey.length == 0) {
			out = src;
		} else {
			out = new byte[src.length + digestKey.length];
			for (int i = 0; i < src.length; i++)
				out[i] = src[i];
			for (int j = 0; j < digestKey.length; j++)
				out[src.length + j] = digestKey[j];
		}
		return out;
	}

	/**
	 * 从密钥库读入密钥。
	 * 
	 * @param ksf
	 *            密钥库文件
	 * @param alias
	 *            密钥对应的别名
	 * @param passphrase
	 *            密钥库的密码
	 * @return 密钥，失败则返回<code>null</code>
	 */
	public static PrivateKey readFromKeyStore(
			String ksf,
			String alias,
			String passphrase) {
		if (Validator.isBlank(ksf) || Validator.isBlank(alias) || Validator.isBlank(passphrase)) {
			return null;
		}
		PrivateKey pk = null;
		try {
			InputStream is;
			is = new FileInputStream(ksf);
			KeyStore ks = KeyStore.getInstance(JKS);
			ks.load(is, passphrase.toCharArray());
			is.close();
			pk = (PrivateKey) ks.getKey(alias, passphrase.toCharArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pk;
	}

	/**
	 * 读取公钥。
	 * 
	 * @param cerIs
	 *            证书文件流对象
	 * @return 公钥
	 */
	public static PublicKey readFromCer(InputStream cerIs) {
		Certificate cert = null;
		PublicKey pk = null;

		try {
			CertificateFactory cf = CertificateFactory.getInstance(X_509);
			cert = cf.generateCertificate(cerIs);
			pk = cert.getPublicKey();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pk;
	}

	/**
	 * 使用RSA加密。
	 * 
	 * @param key
	 *            密钥
	 * @param src
	 *            明文
	 * @return 密文
	 */
	public static String encryptByRsa(Key key, String src) {
		String ret = null;
		if (src != null) {
			byte[] datas = src.getBytes();
			datas = cryptByRsa(key, Cipher.ENCRYPT_MODE, datas);
			if (datas != null) {
				ret = Hex.encodeHexString(datas);
			}
		}
		return ret;
	}

	/**
	 * 使用RSA解密。
	 * 
	 * @param key
	 *            密钥
	 * @param src
	 *            密文
	 * @return 明文，失败则返回空
	 */
	public static String decryptByRsa(Key key, String src) {
		String ret = null;
		if (!Validator.isBlank(src)) {
			try {
				byte[] datas = null;
				datas = Hex.decodeHex(src.toCharArray());
				datas = cryptByRsa(key, Cipher.DECRYPT_MODE, datas);
				if (datas != null) {
					ret = new String(datas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 使用RSA加密或解密。
	 * 
	 * @param key
	 *            密钥
	 * @param mode
	 *            <code>Cipher.ENCRYPT_MODE</code> 或 <code>Cipher.DECRYPT_MODE</code>
	 * @param datas
	 *            数据
	 * @return 转换后的数据
	 */
	protected static byte[] cryptByRsa(Key key, int mode, byte[] datas) {
		byte[] ret = null;
		try {
			Cipher c = Cipher.getInstance(RSA);
			c.init(mode, key);
			ret = c.doFinal(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String desEncode(String str) {
		String r = "";
		if (Validator.isBlank(str)) {
			
		} else {
			try {
				r = Des.encode(str, DESKEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}
	public static String desDecode(String str) {
		String r = "";
		if (Validator.isBlank(str)) {
			
		} else {
			try {
				r = Des.decode(str, DESKEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}
}
