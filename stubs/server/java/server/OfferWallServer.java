package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Stand-in server: the offer-wall ad server of com.nd.dianjin (R.string.dianjin_url = index.php/server), its binary
 * protocol: a request is version u16, enc u8, act u16, body length u32, session id (32 bytes), 23 reserved bytes,
 * body; the reply is enc u8 (0: plain), act u16 (the request's), code i32, body length i32, 21 reserved bytes, JSON.
 * Sessions: a request with an unknown session id gets code 2; act 1 then brings the client's 3DES key, RSA-encrypted
 * with this server's key (a client with another public key gets code 1001 and this server's modulus, and asks again),
 * and gets a new session id. Later bodies are Base64(3DES/ECB/PKCS5(JSON)).
 * Acts: 2 app list {start, len} from data/dianjin_apps.json (count, list with this device's active_time/signin_time);
 * 3 install report {app_id}: 0, 3000 when reported before, 3001 for no such app; 4 activation {key}: 0, 4000 when
 * activated before, 4001 for no such app; 7 sign-in {key}: 0, 9041 when signed in today, 9203 for no such app.
 * Installs, activations and sign-ins are kept in memory per device (imei).
 */
class OfferWallServer {
	private static final SecureRandom random = new SecureRandom();
	private static KeyPair rsa;
	private static final Map<String, byte[]> sessionKeys = new HashMap<String, byte[]>();
	/** "imei|app_id" -> seconds, for installs, activations and sign-ins. */
	private static final Map<String, Long> installs = new HashMap<String, Long>(), activations = new HashMap<String, Long>(),
			signins = new HashMap<String, Long>();

	static void register(StubServer s) {
		final Table apps = StubServer.table("dianjin_apps", "app_id");
		s.raw("index.php/server", ex -> answer(ex, apps));
	}

	private static synchronized void answer(HttpExchange ex, Table apps) throws Exception {
		DataInputStream in = new DataInputStream(ex.getRequestBody());
		in.readShort();
		in.readByte();
		short act = in.readShort();
		byte[] session = new byte[32], body = new byte[in.readInt()];
		in.readFully(session);
		in.readFully(new byte[23]);
		in.readFully(body);
		if (act == 1) {
			newSession(ex, new JSONObject(new String(body, StandardCharsets.UTF_8)));
			return;
		}
		byte[] key = sessionKeys.get(new String(session, StandardCharsets.US_ASCII).trim());
		if (key == null) {
			reply(ex, act, 2, null);
			return;
		}
		JSONObject req = new JSONObject(new String(des3(key, Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
		String device = req.optString("imei");
		long now = System.currentTimeMillis() / 1000;
		if (act == 2) {
			List<JSONObject> all = apps.select(null);
			int start = Math.max(0, req.optInt("start")), end = Math.min(all.size(), start + Math.max(0, req.optInt("len")));
			JSONArray list = new JSONArray();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			for (JSONObject app : all.subList(Math.min(start, end), end)) {
				String id = device + "|" + app.getInt("app_id");
				JSONObject item = new JSONObject(app.toString()).put("app_package", base + app.getString("apk"))
						.put("app_icon", base + app.getString("icon")).put("active_time", orZero(activations.get(id)))
						.put("signin_time", orZero(signins.get(id)));
				item.remove("apk");
				item.remove("icon");
				list.put(item);
			}
			reply(ex, act, 0, new JSONObject().put("count", all.size()).put("sort", 0).put("list", list));
			return;
		}
		JSONObject app = null;
		for (JSONObject a : apps.select(null)) {
			if (act == 3 ? a.getInt("app_id") == req.optInt("app_id") : a.getString("app_key").equals(req.optString("key"))) {
				app = a;
			}
		}
		String id = app == null ? null : device + "|" + app.getInt("app_id");
		int code;
		if (act == 3) {
			code = app == null ? 3001 : installs.containsKey(id) ? 3000 : 0;
			if (code == 0) installs.put(id, now);
		} else if (act == 4) {
			code = app == null ? 4001 : activations.containsKey(id) ? 4000 : 0;
			if (code == 0) activations.put(id, now);
		} else if (act == 7) {
			code = app == null ? 9203 : signins.containsKey(id) && signins.get(id) / 86400 == now / 86400 ? 9041 : 0;
			if (code == 0) signins.put(id, now);
		} else {
			code = 3;
		}
		reply(ex, act, code, null);
	}

	private static long orZero(Long seconds) {
		return seconds == null ? 0 : seconds;
	}

	/** Act 1: {publickey, sign: Base64(RSA(3DES key)), body: Base64(3DES(client facts))}. */
	private static void newSession(HttpExchange ex, JSONObject req) throws Exception {
		if (rsa == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			rsa = generator.generateKeyPair();
		}
		BigInteger modulus = ((RSAPublicKey) rsa.getPublic()).getModulus();
		if (!modulus.equals(new BigInteger(req.optString("publickey", "0"), 16))) {
			reply(ex, (short) 1, 1001, new JSONObject().put("publickey", modulus.toString(16).toUpperCase()));
			return;
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
		byte[] key = cipher.doFinal(Base64.getDecoder().decode(req.getString("sign")));
		new JSONObject(new String(des3(key, Base64.getDecoder().decode(req.getString("body"))), StandardCharsets.UTF_8));
		String sessionId = new BigInteger(124, random).toString(16);
		sessionKeys.put(sessionId, key);
		reply(ex, (short) 1, 0, new JSONObject().put("sessionid", sessionId));
	}

	private static byte[] des3(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return cipher.doFinal(data);
	}

	private static void reply(HttpExchange ex, short act, int code, JSONObject body) throws Exception {
		byte[] json = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeShort(act);
		out.writeInt(code);
		out.writeInt(json.length);
		out.write(new byte[21]);
		out.write(json);
		StubServer.send(ex, 200, "application/octet-stream", bytes.toByteArray());
	}
}
