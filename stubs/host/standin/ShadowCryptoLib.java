// Stands in, under Robolectric, for the device's native crypto library behind
// com.lannono.cryptolib.CryptoLib, which can't be had on the host: the natives the project calls,
// done in plain Java (JCA, Gson). Wire format, key exchange, tokens and passcodes follow the
// stand-in protocol shared with StandInServer. The durable state (package, settings, session,
// enrolled credentials, local storage key) lives in the app's SharedPreferences
// "cryptolib_stand_in", as the library's own storage would on a device; entries being typed and
// a key exchange in progress are held by the instance.
package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.model.Init;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static java.nio.charset.StandardCharsets.UTF_8;

@Implements(CryptoLib.class)
public class ShadowCryptoLib {

    private static final String PREFS = "cryptolib_stand_in";
    private static final String PACKAGE = "package";
    private static final String SETTINGS = "settings";
    private static final String INSTANCE_ID = "instance-id";
    private static final String SECRET = "secret";
    private static final String LOCAL_KEY = "local-key";
    private static final String CREDENTIAL = "credential-";
    private static final int DEFAULT_PIN_LENGTH = 6;
    /** Key id the pattern authenticator passes; the PIN authenticator passes 1. */
    private static final int PATTERN_KEY = 2;
    private static final int PIN_KEY = 1;
    private static final SecureRandom random = new SecureRandom();

    private final List<Integer> entry = new ArrayList<>();
    private List<Integer> firstEntry;
    private String presentedPin;
    private int gridColumns = 3;
    private int gridRows = 3;
    private final List<Integer> path = new ArrayList<>();
    private List<Integer> savedPath;
    private String clientNonce;
    private String serverNonce;
    private String pendingInstanceId;
    private KeyPair keyPair;
    private byte[] pendingSecret;

    // Initialization and key exchange

    @Implementation
    protected Init kedFMPKl5RnnCad7uOVz(String packageName, String signatureHash) {
        if (isEmpty(packageName) || isEmpty(signatureHash)) {
            return new Init(false, false);
        }
        prefs().edit().putString(PACKAGE, packageName).apply();
        return new Init(true, false);
    }

    @Implementation
    protected int gH6QvI9o8cRdxANufSt4(String settingsJson) {
        JsonObject settings = parse(settingsJson);
        if (settings == null || isEmpty(field(settings, "org-id")) || isEmpty(field(settings, "gateway-url"))) {
            return 0;
        }
        prefs().edit().putString(SETTINGS, settingsJson).apply();
        return 1;
    }

    @Implementation
    protected String caDY2Nz5M9dHZFDG6vg2() {
        JsonObject settings = parse(prefs().getString(SETTINGS, null));
        return settings == null ? null : field(settings, "org-id");
    }

    @Implementation
    protected int getInputLength() {
        JsonObject settings = parse(prefs().getString(SETTINGS, null));
        JsonElement length = settings == null ? null : settings.get("pin-length");
        try {
            return length != null && length.getAsInt() > 0 ? length.getAsInt() : DEFAULT_PIN_LENGTH;
        } catch (RuntimeException e) {
            return DEFAULT_PIN_LENGTH;
        }
    }

    @Implementation
    protected String rTOcAoFQgjdpBuindkKw(String deviceInfoJson, String appInfoJson) {
        clientNonce = randomHex(16);
        JsonObject body = new JsonObject();
        body.add("deviceInfo", JsonParser.parseString(deviceInfoJson));
        body.add("appInfo", JsonParser.parseString(appInfoJson));
        body.addProperty("clientNonce", clientNonce);
        return body.toString();
    }

    @Implementation
    protected String fRa6j9xSBQRoH90vkZzO(String initResponse, String sdn) {
        JsonObject init = parse(initResponse);
        pendingInstanceId = init == null ? null : field(init, "instanceId");
        serverNonce = init == null ? null : field(init, "serverNonce");
        if (isEmpty(pendingInstanceId) || isEmpty(serverNonce) || clientNonce == null) {
            return null;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        JsonObject body = new JsonObject();
        body.addProperty("instanceId", pendingInstanceId);
        body.addProperty("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        return body.toString();
    }

    @Implementation
    protected String tV0n1Zv26RI62bdQ7Ehe(String kex1Response, String sdn) {
        JsonObject kex1 = parse(kex1Response);
        String serverKey = kex1 == null ? null : field(kex1, "publicKey");
        if (keyPair == null || isEmpty(serverKey)) {
            return null;
        }
        try {
            PublicKey peer = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(serverKey)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(peer, true);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(agreement.generateSecret());
            digest.update(clientNonce.getBytes(UTF_8));
            digest.update(serverNonce.getBytes(UTF_8));
            pendingSecret = digest.digest();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("instanceId", pendingInstanceId);
        body.addProperty("proof", hmacHex(pendingSecret, "client"));
        return body.toString();
    }

    @Implementation
    protected boolean clG2kpSxhBkvwtsLAgtg(String kex2Response, String sdn) {
        JsonObject kex2 = parse(kex2Response);
        String proof = kex2 == null ? null : field(kex2, "proof");
        if (pendingSecret == null || proof == null || !MessageDigest.isEqual(
                hmacHex(pendingSecret, "server").getBytes(UTF_8), proof.toLowerCase(Locale.ROOT).getBytes(UTF_8))) {
            return false;
        }
        prefs().edit().putString(INSTANCE_ID, pendingInstanceId).putString(SECRET, hex(pendingSecret)).apply();
        keyPair = null;
        pendingSecret = null;
        return true;
    }

    // Session

    @Implementation
    protected int sktSb3WumwwzNeNn5qUF() {
        return secret() != null ? 1 : 0;
    }

    @Implementation
    protected String niejMONDl4U6tqzPB9RO() {
        return prefs().getString(INSTANCE_ID, null);
    }

    @Implementation
    protected int oQPGfGLLQ77hWvOz51Vs(String sessionId) {
        String instanceId = niejMONDl4U6tqzPB9RO();
        return instanceId != null && instanceId.equals(sessionId) ? 1 : 0;
    }

    @Implementation
    protected int ajLzebodOYXHfaZUw43P() {
        return sktSb3WumwwzNeNn5qUF();
    }

    @Implementation
    protected boolean oo5l8nNAY81XrT23dGMU(int id) {
        return secret() != null;
    }

    @Implementation
    protected int yHu47rwmMFhPog4qR99N() {
        return prefs().contains(PACKAGE) ? 1 : 0;
    }

    @Implementation
    protected int aRmbxnO0KXeAs7WOZKN6(String packageName) {
        return isInitializedPackage(packageName);
    }

    @Implementation
    protected int vN1IIxgQHB1Q4qamtuRH(String packageName) {
        return isInitializedPackage(packageName);
    }

    @Implementation
    protected int xcf1P1Oqs5io760gKE0p(String packageName) {
        return isInitializedPackage(packageName);
    }

    @Implementation
    protected String vi5nH8X8EJ8rxymYXHMa() {
        return "stand-in";
    }

    @Implementation
    protected String qJtKVaaqZHo7IFd4EwzD() {
        byte[] secret = secret();
        return secret == null ? null : sha256Hex(hex(secret));
    }

    // Signed requests, results and passcodes

    @Implementation
    protected Pair<String, String> prlLwR0QOElT8EiNDmM4(int id, String body) {
        byte[] secret = secret();
        String instanceId = niejMONDl4U6tqzPB9RO();
        if (secret == null || instanceId == null) {
            return new Pair<>(body, randomHex(16));
        }
        // The signed wire form: the device, its MAC of the body, and the body itself.
        String signature = hmacHex(secret, body);
        JsonObject wire = new JsonObject();
        wire.addProperty("instanceId", instanceId);
        wire.addProperty("signature", signature);
        wire.addProperty("payload", body);
        return new Pair<>(wire.toString(), signature);
    }

    @Implementation
    protected String cyAp2kasgo77zp5tVMOS() {
        byte[] secret = secret();
        String instanceId = niejMONDl4U6tqzPB9RO();
        String nonce = randomHex(16);
        // A request id names the device and carries its MAC of a fresh nonce.
        return secret == null || instanceId == null ? nonce : instanceId + "." + nonce + "." + hmacHex(secret, nonce);
    }

    @Implementation
    protected Pair<String, Integer> hGKEKwy0f7FZFczHViab(int id, String response, String token) {
        return new Pair<>(response, 0);
    }

    @Implementation
    protected String oUh52IiV3OE56YIem30H(int length) {
        return randomHex(length);
    }

    @Implementation
    protected String eSt6LZuVGjzIwSl75rUH(int id, String keypairValue, String payload) {
        return sign(payload);
    }

    @Implementation
    protected String x0c47a8JpdRZyOjOnBkJ(String value) {
        return value == null ? null : sign(value);
    }

    @Implementation
    protected String cR3sHIE5pRlGSXCb81Ez() {
        return randomHex(16);
    }

    /** RFC 6238 TOTP (HMAC-SHA1, 30 s steps) over the session secret. */
    @Implementation
    protected String was6m7zBN00LLuH4fFAk(int id, int digits) {
        byte[] secret = secret();
        if (secret == null || digits < 1 || digits > 9) {
            return null;
        }
        byte[] counter = ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array();
        byte[] hash = hmac("HmacSHA1", secret, counter);
        int offset = hash[hash.length - 1] & 0x0f;
        int code = (hash[offset] & 0x7f) << 24 | (hash[offset + 1] & 0xff) << 16
                | (hash[offset + 2] & 0xff) << 8 | (hash[offset + 3] & 0xff);
        return String.format(Locale.ROOT, "%0" + digits + "d", code % (int) Math.pow(10, digits));
    }

    // Local storage

    @Implementation
    protected String abxsCOXc0ABTsh3sT2An(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = randomBytes(12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(localKey(), "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected String jcTrGlSGtB1n4X3GkXBK(String value) {
        try {
            byte[] data = Base64.getDecoder().decode(value);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(localKey(), "AES"), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected String sYMvOt6xdkgQNbcBT26o() {
        return hmacHex(localKey(), "database");
    }

    @Implementation
    protected String wvgd5cJi8lw1vs6nv7EC(String value) {
        return value == null ? null : sha256Hex(value);
    }

    @Implementation
    protected String vzhxQ9y3YEgpZ65Ge8qJ(String value) {
        return value == null ? null : sha256Hex(value);
    }

    // PIN entry

    @Implementation
    protected int nU9CUsAhIh9EH3H3kWw5() {
        return entry.size();
    }

    @Implementation
    protected boolean h6CZpCsvEQqEziQZmCiJ(int digit) {
        if (digit < 0 || digit > 9 || entry.size() >= getInputLength()) {
            return false;
        }
        entry.add(digit);
        return true;
    }

    @Implementation
    protected boolean bK0Jrp4WEepwmZbuKKJB() {
        if (entry.isEmpty()) {
            return false;
        }
        entry.remove(entry.size() - 1);
        return true;
    }

    @Implementation
    protected void ggbdnpHWsTcxiNwJSPJ3() {
        entry.clear();
    }

    @Implementation
    protected boolean pC92JIoy3mHCFSyIjL7C() {
        if (entry.isEmpty()) {
            return false;
        }
        firstEntry = new ArrayList<>(entry);
        entry.clear();
        return true;
    }

    @Implementation
    protected boolean v1CggjfJlg8jhd2PlkeX() {
        return firstEntry != null && firstEntry.equals(entry);
    }

    @Implementation
    protected boolean vZxKO44fKrizKQ3FjIYL() {
        return entry.size() > 1 && (stepsBy(1) || stepsBy(-1));
    }

    @Implementation
    protected boolean rKatGeoXkqiIi7rNVHqM() {
        return entry.size() > 1 && stepsBy(0);
    }

    /**
     * Non-zero when the PIN entered matches the enrolled one: the entry when complete, else the PIN
     * last presented to bind or authenticate (the callers clear the entry once it is sent).
     */
    @Implementation
    protected int kvIpMWWWkVoHOUnPv8wb(int a, int b, int c) {
        String pin = entry.size() == getInputLength() ? entry.toString() : presentedPin;
        return pin != null && matchesEnrolled(PIN_KEY, pin) ? 1 : 0;
    }

    // Pattern entry

    @Implementation
    protected boolean jju7JntgHnnG23fFhgka(int columns, int rows) {
        if (columns < 1 || rows < 1) {
            return false;
        }
        gridColumns = columns;
        gridRows = rows;
        path.clear();
        return true;
    }

    @Implementation
    protected boolean nj64mDjHgxsG89mGhjqs(int x, int y) {
        path.clear();
        return kmj4gCy5xIio0Pljerbv(x, y);
    }

    @Implementation
    protected boolean kmj4gCy5xIio0Pljerbv(int x, int y) {
        int dot = y * gridColumns + x;
        if (x < 0 || y < 0 || x >= gridColumns || y >= gridRows || path.contains(dot)) {
            return false;
        }
        path.add(dot);
        return true;
    }

    @Implementation
    protected void lMNjrhqhgfk6T3jghqRv() {
        path.clear();
    }

    @Implementation
    protected void gfnMn54hnUUmjqmuj1mw() {
        path.clear();
        savedPath = null;
    }

    @Implementation
    protected boolean klJujmuHwwe3h8kJJk71() {
        if (path.isEmpty()) {
            return false;
        }
        savedPath = new ArrayList<>(path);
        return true;
    }

    @Implementation
    protected boolean tyqjJn7hMhqnn5hnsqSS() {
        return savedPath != null && savedPath.equals(path);
    }

    @Implementation
    protected int jk6jnYhnj32YYhnjmkkL() {
        return gridColumns * gridRows;
    }

    // Credentials (key 1: the PIN entry, key 2: the pattern)

    /**
     * Enrols the credential entered for keyId; the bind result carries a proof over the challenge
     * and the credential's key, which the server keeps to check later proofs.
     */
    @Implementation
    protected String mk2jktyqusdioas2vvx1(int keyId, String challenge, boolean secure) {
        String credential = enteredCredential(keyId);
        if (credential == null) {
            return null;
        }
        prefs().edit().putString(CREDENTIAL + keyId, credentialHash(keyId, credential)).apply();
        JsonObject result = parse(credentialResult(keyId, credential, challenge));
        result.addProperty("credential", credentialKey(keyId, credential));
        return result.toString();
    }

    /**
     * The auth result: a proof over the challenge made with the key of the credential entered. As
     * on a device, the library cannot tell a wrong PIN or pattern: the server finds it out.
     */
    @Implementation
    protected String lolOj5jsYYnqjskwexev(int keyId, String id, String data, String challenge) {
        String credential = enteredCredential(keyId);
        return credential == null ? null : credentialResult(keyId, credential, id, data, challenge);
    }

    /** True when a credential is enrolled for keyId and a challenge id came with the request. */
    @Implementation
    protected boolean vKlk99gHmjqwe23ghqeR(int keyId, String id, String challenge) {
        return id != null && prefs().contains(CREDENTIAL + keyId);
    }

    @Implementation
    protected void release() {
        prefs().edit().clear().apply();
        entry.clear();
        firstEntry = null;
        presentedPin = null;
        path.clear();
        savedPath = null;
        clientNonce = null;
        serverNonce = null;
        pendingInstanceId = null;
        keyPair = null;
        pendingSecret = null;
    }

    private String enteredCredential(int keyId) {
        if (keyId == PATTERN_KEY) {
            return path.isEmpty() ? null : path.toString();
        }
        presentedPin = entry.isEmpty() ? null : entry.toString();
        return presentedPin;
    }

    private boolean matchesEnrolled(int keyId, String credential) {
        String enrolled = prefs().getString(CREDENTIAL + keyId, null);
        return enrolled != null
                && MessageDigest.isEqual(enrolled.getBytes(UTF_8), credentialHash(keyId, credential).getBytes(UTF_8));
    }

    private String credentialHash(int keyId, String credential) {
        return hmacHex(localKey(), keyId + ":" + credential);
    }

    private String credentialResult(int keyId, String credential, String... challenge) {
        JsonObject result = new JsonObject();
        result.addProperty("keyId", keyId);
        result.addProperty("proof", hmacHex(unhex(credentialKey(keyId, credential)), keyId + ":" + String.join(":", challenge)));
        return result.toString();
    }

    /** The key a credential gives on this device's session: HMAC of the credential with the secret. */
    private static String credentialKey(int keyId, String credential) {
        return sign("credential:" + keyId + ":" + credential);
    }

    private boolean stepsBy(int step) {
        for (int i = 1; i < entry.size(); i++) {
            if (entry.get(i) - entry.get(i - 1) != step) {
                return false;
            }
        }
        return true;
    }

    private int isInitializedPackage(String packageName) {
        return packageName != null && packageName.equals(prefs().getString(PACKAGE, null)) ? 1 : 0;
    }

    // Keys, storage and encodings

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static byte[] secret() {
        String secret = prefs().getString(SECRET, null);
        return secret == null ? null : unhex(secret);
    }

    private static byte[] localKey() {
        String stored = prefs().getString(LOCAL_KEY, null);
        if (stored != null) {
            return Base64.getDecoder().decode(stored);
        }
        byte[] key = randomBytes(32);
        prefs().edit().putString(LOCAL_KEY, Base64.getEncoder().encodeToString(key)).apply();
        return key;
    }

    /** HMAC-SHA256 with the session secret, or with the local key before a session exists. */
    private static String sign(String data) {
        byte[] secret = secret();
        return hmacHex(secret != null ? secret : localKey(), data);
    }

    private static String hmacHex(byte[] key, String data) {
        return hex(hmac("HmacSHA256", key, data.getBytes(UTF_8)));
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256Hex(String value) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = json == null ? null : JsonParser.parseString(json);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String field(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String randomHex(int length) {
        return hex(randomBytes(length));
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }

    private static byte[] unhex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
