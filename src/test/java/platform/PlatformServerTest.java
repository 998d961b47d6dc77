/*
 * Drives the platform server's login flow over HTTP. The password arrives RSA-encrypted from a
 * quick registration, three wrong logins make the right password need a captcha, and the captcha
 * code read back from the server lets the login through.
 */
package platform;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.telrolia.sdk.util.Security;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.PublicKey;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

public class PlatformServerTest {

	static JSONObject get(String path) throws Exception {
		// The server listens on fixed port 18765, the same port the share test's link uses.
		return new JSONObject(new String(new URL("http://127.0.0.1:18765" + path).openStream().readAllBytes(), UTF_8));
	}

	@Test
	public void passwordsTravelWithTheCertificateKeyAndFailedLoginsAskForACaptcha() throws Exception {
		PlatformServer.start();
		String cer = get("/marble/uc/player/password-cer.action").getJSONObject("data").getString("cer");
		// The certificate comes Base64-encoded in the JSON, and its public key both decrypts the
		// issued password and encrypts the ones sent.
		PublicKey key = Security.readFromCer(new ByteArrayInputStream(Base64.getDecoder().decode(cer)));
		JSONObject guest = get("/marble/uc/player/quick-register-login.action?register.gameCode=1001").getJSONObject("data").getJSONObject("player");
		String pwd = Security.decryptByRsa(key, guest.getString("password"));
		String login = "/marble/uc/player/login.action?model.userName=" + guest.getString("userName") + "&model.password=";
		// Each wrong password is refused with 20201.
		for (int i = 0; i < 3; i++) {
			assertEquals(20201, get(login + Security.encryptByRsa(key, "wrong" + i)).getInt("code"));
		}
		// After three failures, the right password alone is refused with 20203.
		assertEquals(20203, get(login + Security.encryptByRsa(key, pwd)).getInt("code"));
		// Fetching the image for key k1 makes the server issue a code under that key, which
		// PlatformServer.code then returns.
		new URL("http://127.0.0.1:18765/marble/uc/captcha/image.action?imageKey=k1").openStream().close();
		JSONObject ok = get(login + Security.encryptByRsa(key, pwd) + "&iKey=k1&code=" + PlatformServer.code("k1"));
		assertEquals(10000, ok.getInt("code"));
		// A quick-registered account logs in with quick set to 1.
		assertEquals(1, ok.getJSONObject("data").getInt("quick"));
	}
}
