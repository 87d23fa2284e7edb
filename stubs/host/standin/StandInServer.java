/*
 * Stands in for the SDN backend (service discovery, key exchange and the mo/v1 API of
 * analysis/server.md) on loopback, for the tests and the start launcher. It answers from its own
 * state: organisations, device instances with their session secrets, subscribers with their bound
 * authenticators and activity items, push tokens and pending transactions. Discovery and the key
 * exchange follow dev/standin-protocol.md, shared with ShadowCryptoLib; bodies are plain JSON.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** MockWebServer logs every request at INFO; held here so that its level stays set. */
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final String ORGANISATION = "X-Callsign-OrganisationId";
    private static final String PIN = "CALLSIGN-APP-PIN";
    private static final String LEAF = "r0";
    private static final int MAX_ATTEMPTS = 3;
    private static final List<String> DONE = Arrays.asList("SUCCESS", "COMPLETED_UNKNOWN_OUTCOME");
    private static final List<String> DECLINED =
            Arrays.asList("REJECT", "CANCELLED", "ABANDONED", "NOT_CHOSEN");

    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Org> organisations = new HashMap<>();
    private final Map<String, Instance> instances = new HashMap<>();
    private final Map<String, Flow> flows = new LinkedHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> results = new CopyOnWriteArrayList<>();
    private String pin;

    public StandInServer() {
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Registers an organisation under its short name (SDN); returns its org-id. */
    public synchronized String addOrganisation(String sdn) {
        Org org = organisations.get(sdn);
        if (org == null) {
            org = new Org(sdn);
            organisations.put(sdn, org);
        }
        return org.id;
    }

    /**
     * Starts HTTPS on 127.0.0.1 (port 0: any free port) with a new certificate for localhost,
     * which this host then trusts.
     */
    public void start(int port) throws IOException, GeneralSecurityException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        synchronized (this) {
            pin = hex(MessageDigest.getInstance("SHA-256")
                    .digest(certificate.certificate().getPublicKey().getEncoded()));
        }
        Host.trust(certificate.certificate());
        server.useHttps(new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build().sslSocketFactory(), false);
        server.start(InetAddress.getLoopbackAddress(), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The gateway URL, https://localhost:port/ (after start). */
    public String url() {
        return "https://localhost:" + server.getPort() + "/";
    }

    /** Every request received, in order. */
    public List<RecordedRequest> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The collection events stored (POST mo/v2/event/{sdkId}): each payload sent, in order. */
    public List<JsonObject> events() {
        return Collections.unmodifiableList(events);
    }

    /** The requirement results received in PUT mo/v1/actions, in order. */
    public List<JsonObject> results() {
        return Collections.unmodifiableList(results);
    }

    /** The push token the instance last registered, or null. */
    public synchronized String pushToken(String instanceId) {
        Instance instance = instances.get(instanceId);
        return instance == null ? null : instance.pushToken;
    }

    /**
     * Whether the code is the RFC 6238 passcode of the instance's session secret, for this or
     * the previous 30-second step.
     */
    public synchronized boolean checkPasscode(String instanceId, String code) {
        Instance instance = instances.get(instanceId);
        if (instance == null || !instance.established || code == null || code.isEmpty()) {
            return false;
        }
        long step = System.currentTimeMillis() / 30000;
        try {
            return code.equals(totp(instance.secret, step, code.length()))
                    || code.equals(totp(instance.secret, step - 1, code.length()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What a relying party does: starts a transaction the subscriber approves with a swipe. It is
     * listed as pending and served by GET mo/v1/actions/fetch; returns its transaction id.
     */
    public synchronized String requestApproval(String sdn, String userName, String title) {
        Org org = organisations.get(sdn);
        Subscriber subscriber = org == null ? null : org.named(userName);
        if (subscriber == null) {
            throw new IllegalArgumentException("no subscriber " + userName + " in " + sdn);
        }
        JsonObject details = new JsonObject();
        details.addProperty("title", title);
        Flow flow = new Flow(Kind.APPROVAL, subscriber, null,
                requirement("AUTHENTICATE", authenticator("SWIPE", null), title), details);
        flows.put(flow.id, flow);
        return flow.id;
    }

    /**
     * What an earlier registration leaves: a subscriber of the organisation, bound to the
     * organisation's established device that has none yet, or else to the next device of the
     * organisation that completes its key exchange (an activated install starting again).
     */
    public synchronized void addSubscriber(String sdn, String userName) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", userName);
        addSubscriber(sdn, profile);
    }

    /** As addSubscriber(sdn, userName), with the subscriber's SCIM profile (userName, name, emails, …). */
    public synchronized void addSubscriber(String sdn, JsonObject profile) {
        Org org = organisations.get(sdn);
        Subscriber subscriber = new Subscriber(org, profile.deepCopy());
        subscriber.profile.addProperty("id", subscriber.id);
        org.subscribers.put(subscriber.id, subscriber);
        for (Instance instance : instances.values()) {
            if (instance.org == org && instance.established && instance.subscriber == null) {
                instance.subscriber = subscriber;
                return;
            }
        }
        org.waiting = subscriber;
    }

    /**
     * What a PIN creation round leaves: the subscriber's bound PIN authenticator
     * (CALLSIGN-APP-PIN), listed by GET mo/v1/authenticator.
     */
    public synchronized void bindPin(String sdn, String userName) {
        Subscriber subscriber = organisations.get(sdn).named(userName);
        JsonObject bound = authenticator("PIN", null);
        bound.addProperty("lastBoundTimestamp", System.currentTimeMillis());
        subscriber.authenticators.add(bound);
    }

    /**
     * What an approval completed at that time (seconds since the epoch) leaves in the subscriber's
     * activity feed, newest first; returns its transaction id.
     */
    public synchronized String addActivity(String sdn, String userName, String result, String title, long completed) {
        JsonObject details = new JsonObject();
        details.addProperty("title", title);
        Subscriber subscriber = organisations.get(sdn).named(userName);
        addActivity(new Flow(Kind.APPROVAL, subscriber, null, null, details), result);
        JsonObject item = subscriber.activities.get(0);
        item.addProperty("completedTimestamp", completed);
        subscriber.activities.sort((a, b) -> Long.compare(
                b.get("completedTimestamp").getAsLong(), a.get("completedTimestamp").getAsLong()));
        return string(item, "transactionId");
    }

    /** Makes a subscriber's profile unavailable: GET mo/v1/subscriber answers 404. */
    public synchronized void hideProfile(String sdn, String userName) {
        organisations.get(sdn).named(userName).hidden = true;
    }

    /** What a registration on another device leaves: a subscriber of the organisation. */
    public synchronized void addAccount(String sdn, String userName) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", userName);
        Subscriber subscriber = new Subscriber(organisations.get(sdn), profile);
        subscriber.profile.addProperty("id", subscriber.id);
        subscriber.org.subscribers.put(subscriber.id, subscriber);
    }

    /**
     * What a relying party does: starts a transaction whose one requirement is a data collection
     * (COLLECT, analysis/server.md §4.2) by the collector of that class name, in that mode
     * (SYNCHRONOUS or ASYNCHRONOUS), within maxDuration ms; served like requestApproval.
     */
    public synchronized String requestCollection(String sdn, String userName, String className,
            String mode, long maxDuration, JsonObject attributes) {
        JsonObject collector = new JsonObject();
        collector.addProperty("collectionMode", mode);
        collector.addProperty("className", className);
        collector.addProperty("maxDuration", maxDuration);
        collector.add("additionalAttributes", attributes);
        JsonObject requirement = new JsonObject();
        requirement.addProperty("type", "COLLECT");
        requirement.add("collector", collector);
        JsonObject details = new JsonObject();
        details.addProperty("title", "Data collection");
        Flow flow = new Flow(Kind.APPROVAL, organisations.get(sdn).named(userName), null, requirement, details);
        flows.put(flow.id, flow);
        return flow.id;
    }

    /**
     * Starts a transaction the subscriber approves on one mechanism's screen: PIN, OTP, PATTERN,
     * TOUCH_ID, SWIPE, APPROVAL (payment details), WAIT (another device), INTERVENTION, or the
     * class name of an external authenticator. PIN and OTP results are checked (a wrong one is
     * answered with RETRY); a PATTERN or TOUCH_ID not yet bound on the device is bound first.
     */
    public synchronized String requestApproval(String sdn, String userName, String title, String mechanism) {
        return requestApproval(sdn, userName, title, mechanism, "PRIMARY", new JsonArray());
    }

    /**
     * The same under the requester's policy: the mechanism's mode (PRIMARY, PRIMARY_BEHAVIOUR, …)
     * and the challenge data its transaction carries (CS_MERCHANT, CS_MESSAGE, CS_APPROVAL_LIST, …),
     * sent after the title.
     */
    public synchronized String requestApproval(String sdn, String userName, String title, String mechanism,
            String mode, JsonArray challengeData) {
        Flow flow = flows.get(requestApproval(sdn, userName, title));
        flow.mechanism = mechanism;
        flow.mode = mode;
        flow.challengeData = challengeData.deepCopy();
        flow.requirement = approvalRequirement(flow, mechanism, title);
        return flow.id;
    }

    /** The one-time code sent out of band (SMS) for an OTP transaction. */
    public synchronized String sentCode(String transactionId) {
        return flows.get(transactionId).code;
    }

    /** The subscriber approved a WAIT transaction on another device: the next poll finishes it. */
    public synchronized void approveElsewhere(String transactionId) {
        flows.get(transactionId).approvedElsewhere = true;
    }

    private MockResponse answer(RecordedRequest request) {
        requests.add(request);
        try {
            synchronized (this) {
                return route(request);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            return json(400, envelope("FAILED", 400, "ERR_BAD_REQUEST"));
        }
    }

    private MockResponse route(RecordedRequest request) throws GeneralSecurityException {
        HttpUrl url = request.getRequestUrl();
        String call = request.getMethod() + " " + url.encodedPath();
        JsonObject body = body(request);
        switch (call) {
            case "GET /mo/v1/service-discovery/":
                return discovery(organisations.get(url.queryParameter("sdn")));
            case "POST /mo/v1/init":
                return init(body, organisation(request.getHeader(ORGANISATION), null));
            case "POST /mo/v1/kex1":
                return kex1(body);
            case "POST /mo/v1/kex2":
                return kex2(body);
            default:
                break;
        }
        Instance instance = instances.get(request.getHeader("X-Callsign-InstanceId"));
        String requestId = url.queryParameter("requestId");
        String[] signedId = requestId == null ? new String[0] : requestId.split("\\.");
        if (body.has("signature") && body.has("payload")) {
            // A signed body: the device's MAC of the payload, checked with the exchanged secret.
            instance = instances.get(string(body, "instanceId"));
            String payload = string(body, "payload");
            if (instance == null || instance.secret == null
                    || !hex(mac("HmacSHA256", instance.secret, payload.getBytes(UTF_8))).equals(string(body, "signature"))) {
                return failed(401, "ERR_AUTHENTICATION_FAILED");
            }
            body = payload.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(payload).getAsJsonObject();
        } else if (signedId.length == 3) {
            // A signed request id: device, nonce and the device's MAC of the nonce.
            instance = instances.get(signedId[0]);
            if (instance == null || instance.secret == null
                    || !hex(mac("HmacSHA256", instance.secret, signedId[1].getBytes(UTF_8))).equals(signedId[2])) {
                return failed(401, "ERR_AUTHENTICATION_FAILED");
            }
        }
        if (instance == null || !instance.established) {
            return failed(401, "ERR_DEVICE_NOT_FOUND");
        }
        Org org = organisation(request.getHeader(ORGANISATION), instance.org);
        if (org == null) {
            return failed(403, "ERR_AUTH_CONFIGURATION_ERROR");
        }
        JsonObject payload = body.has("request") ? body.getAsJsonObject("request") : new JsonObject();
        Subscriber subscriber =
                subscriber(org, instance, request.getHeader("X-Callsign-SubscriberId"));
        switch (call) {
            case "POST /mo/v1/username/available":
                return usernameAvailable(org, string(payload, "userName"));
            case "POST /mo/v1/subscriber":
                return register(org, instance, payload);
            case "POST /mo/v1/subscriber/bind":
                return bind(org, instance, payload);
            case "PUT /mo/v1/actions":
            case "POST /mo/v1/actions":
                return actions(instance, body);
            case "PUT /mo/v1/push/token":
            case "POST /mo/v1/push/token":
                return pushToken(instance, string(payload, "pushToken"));
            case "POST /mo/v1/dismiss":
                return dismiss(instance, instances.get(string(payload, "instanceId")));
            case "POST /mo/v1/mtg":
                return transaction(instance, payload);
            default:
                break;
        }
        if (call.startsWith("POST /mo/v2/event/") && url.pathSize() == 4) {
            return event(instance, url.pathSegments().get(3), payload);
        }
        if (call.startsWith("GET /mo/v1/subscriber/") && url.pathSize() == 4) {
            String key = url.pathSegments().get(3);
            Subscriber found = org.subscribers.containsKey(key) ? org.subscribers.get(key) : org.named(key);
            return found == null || found.hidden ? failed(404, "ERR_RESOURCE_NOT_FOUND") : success(found.profile);
        }
        if (subscriber == null) {
            return failed(404, "ERR_RESOURCE_NOT_FOUND");
        }
        switch (call) {
            case "GET /mo/v1/authenticator":
                JsonArray authenticators = new JsonArray();
                subscriber.authenticators.forEach(authenticators::add);
                return success(authenticators);
            case "GET /mo/v1/activity":
                return activity(subscriber, url);
            case "GET /mo/v1/transaction/pending":
                return pending(subscriber);
            case "GET /mo/v1/actions/fetch":
            case "GET /mo/v1/actions/fetchAlternative":
                Flow flow = flows.get(url.queryParameter("transactionId"));
                if (flow == null || flow.kind != Kind.APPROVAL || flow.subscriber != subscriber) {
                    return failed(404, "ERR_RESOURCE_NOT_FOUND");
                }
                if (call.endsWith("Alternative") && "WAIT".equals(flow.mechanism)) {
                    flow.mechanism = "SWIPE";
                    flow.requirement = approvalRequirement(flow, "SWIPE", string(flow.details, "title"));
                }
                return proceed(flow);
            default:
                break;
        }
        return new MockResponse().setResponseCode(404);
    }

    // Discovery and key exchange (dev/standin-protocol.md).

    private MockResponse discovery(Org org) {
        JsonObject settings = new JsonObject();
        if (org != null) {
            settings.addProperty("org-id", org.id);
            settings.addProperty("sdk-key", org.sdkKey);
            settings.addProperty("pin-length", 6);
            settings.addProperty("include-user-identifier-in-results", 0);
            settings.addProperty("gateway-url", url());
            settings.addProperty("tls-pinning-hash", pin);
        }
        return success(settings);
    }

    private MockResponse init(JsonObject body, Org org) {
        String clientNonce = string(body, "clientNonce");
        if (!body.has("deviceInfo") || !body.has("appInfo") || clientNonce == null || !clientNonce.matches("[0-9a-fA-F]{32}")) {
            return json(400, new JsonObject());
        }
        Instance instance = new Instance(body.getAsJsonObject("deviceInfo"), clientNonce, org);
        instances.put(instance.id, instance);
        JsonObject answer = new JsonObject();
        answer.addProperty("instanceId", instance.id);
        answer.addProperty("serverNonce", instance.serverNonce);
        return json(200, answer);
    }

    private MockResponse kex1(JsonObject body) throws GeneralSecurityException {
        Instance instance = instances.get(string(body, "instanceId"));
        if (instance == null) {
            return json(403, new JsonObject());
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair own = generator.generateKeyPair();
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(
                Base64.getDecoder().decode(string(body, "publicKey")))), true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret());
        digest.update(instance.clientNonce.getBytes(UTF_8));
        instance.secret = digest.digest(instance.serverNonce.getBytes(UTF_8));
        instance.established = false;
        JsonObject answer = new JsonObject();
        answer.addProperty("publicKey", Base64.getEncoder().encodeToString(own.getPublic().getEncoded()));
        return json(200, answer);
    }

    private MockResponse kex2(JsonObject body) throws GeneralSecurityException {
        Instance instance = instances.get(string(body, "instanceId"));
        String proof = string(body, "proof");
        if (instance == null || instance.secret == null || proof == null || !MessageDigest.isEqual(
                proof.toLowerCase().getBytes(UTF_8), proof(instance.secret, "client").getBytes(UTF_8))) {
            return json(403, new JsonObject());
        }
        instance.established = true;
        if (instance.org != null && instance.org.waiting != null) {
            instance.subscriber = instance.org.waiting;
            instance.org.waiting = null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("proof", proof(instance.secret, "server"));
        return json(200, answer);
    }

    // The mo/v1 API (analysis/server.md §1).

    private MockResponse usernameAvailable(Org org, String userName) {
        if (userName == null || userName.isEmpty()) {
            return failed(400, "ERR_BAD_REQUEST");
        }
        JsonObject holder = new JsonObject();
        holder.addProperty("state",
                org.named(userName) != null ? "AVAILABLE_TO_BIND" : "AVAILABLE_TO_REGISTER");
        return success(holder);
    }

    private MockResponse register(Org org, Instance instance, JsonObject profile) {
        String userName = string(profile, "userName");
        if (userName == null || userName.trim().isEmpty()) {
            return userNameRejected(400, "ERR_FIELD_VALIDATION_FAILED");
        }
        if (org.named(userName) != null) {
            return userNameRejected(409, "ERR_FIELD_ALREADY_EXISTS");
        }
        if (instance.subscriber != null) {
            return failed(409, "ERR_DEVICE_ALREADY_BOUND");
        }
        Subscriber subscriber = new Subscriber(org, profile.deepCopy());
        subscriber.profile.addProperty("id", subscriber.id);
        return begin(new Flow(Kind.REGISTRATION, subscriber, instance, pinBinding(instance),
                bindingDetails(subscriber, instance)));
    }

    private MockResponse bind(Org org, Instance instance, JsonObject profile) {
        Subscriber subscriber = org.named(string(profile, "userName"));
        if (subscriber == null) {
            return failed(404, "ERR_RESOURCE_NOT_FOUND");
        }
        if (instance.subscriber != null) {
            return failed(409, "ERR_DEVICE_ALREADY_BOUND");
        }
        return begin(new Flow(Kind.BINDING, subscriber, instance, pinBinding(instance),
                bindingDetails(subscriber, instance)));
    }

    /**
     * A transaction the app initiates (POST mo/v1/mtg) for its subscriber: approved with a swipe
     * on the transaction type.
     */
    private MockResponse initiated(Subscriber subscriber, JsonObject request) {
        String type = string(request, "transactionType");
        if (type == null || !string(subscriber.profile, "userName").equals(string(request, "username"))) {
            return failed(400, "ERR_BAD_REQUEST");
        }
        JsonObject details = new JsonObject();
        details.addProperty("title", type);
        Flow flow = new Flow(Kind.APPROVAL, subscriber, null, null, details);
        flow.mechanism = "SWIPE";
        flow.requirement = approvalRequirement(flow, "SWIPE", type);
        return begin(flow);
    }

    /** The result of a requirement round: the leaf's result decides the transaction. */
    private MockResponse actions(Instance instance, JsonObject body) throws GeneralSecurityException {
        String state = string(body, "state");
        Flow flow = null;
        for (Flow candidate : flows.values()) {
            if (candidate.state.equals(state)) {
                flow = candidate;
            }
        }
        if (flow == null || (flow.kind == Kind.APPROVAL
                ? instance.subscriber != flow.subscriber : instance != flow.instance)) {
            return failed(404, "ERR_TRANSACTION_EXPIRED");
        }
        JsonObject leaf = body.getAsJsonObject("transaction").getAsJsonObject("resultsMap").getAsJsonObject(LEAF);
        String result = string(leaf, "result");
        results.add(leaf);
        if (result == null || result.equals("INCOMPLETE")) {
            return failed(400, "ERR_VALIDATION_FAILED");
        }
        String response = string(leaf, "response");
        String refused = DONE.contains(result) ? refusal(flow, instance, response) : null;
        if (refused == null && DONE.contains(result) && !flow.rounds.isEmpty()) {
            // The next round of a transaction of several (a PIN change: the current PIN, then a new one).
            flow.requirement = flow.rounds.remove(0);
            flow.challenge = null;
            flow.retryError = null;
            flow.attempts = 0;
            flow.state = randomHex(16);
            return proceed(flow);
        }
        if (refused != null && ++flow.attempts < MAX_ATTEMPTS) {
            flow.retryError = refused;
            flow.challenge = flow.challenge == null ? null : randomHex(16);
            return proceed(flow);
        }
        flows.remove(flow.id);
        if (refused != null) {
            result = "FAILURE";
        } else if (DONE.contains(result) && "INTERVENTION".equals(flow.mechanism) && !"responseOne".equals(response)) {
            result = "REJECT";
        }
        if (DONE.contains(result)) {
            complete(flow, instance, response);
            return decision("SUCCESS", 200, "ALLOW");
        }
        boolean declined = DECLINED.contains(result);
        addActivity(flow, declined ? result : "FAILURE");
        return declined ? decision("DENIED", 403, "DENY") : failed(401, "ERR_AUTHENTICATION_FAILED");
    }

    /** Stores a device's collection event; the SDK id in the path is the sending instance's id. */
    private MockResponse event(Instance instance, String sdkId, JsonObject payload) {
        if (!instance.id.equals(sdkId)) {
            return json(404, envelope("FAILED", 404, "ERR_DEVICE_NOT_FOUND"));
        }
        events.add(payload);
        return new MockResponse().setResponseCode(204);
    }

    private MockResponse pushToken(Instance instance, String token) {
        if (token == null || token.isEmpty()) {
            return failed(400, "ERR_BAD_REQUEST");
        }
        instance.pushToken = token;
        return success(null);
    }

    /** Forgets a device: its instance, its unfinished flows and the authenticators bound on it. */
    private MockResponse dismiss(Instance caller, Instance target) {
        if (target == null) {
            return json(404, envelope("FAILED", 404, "ERR_DEVICE_NOT_FOUND"));
        }
        if (target != caller && (target.subscriber == null || target.subscriber != caller.subscriber)) {
            return json(403, envelope("FAILED", 403, "ERR_PERMISSION_DENIED"));
        }
        instances.remove(target.id);
        flows.values().removeIf(flow -> flow.instance == target);
        if (target.subscriber != null) {
            target.subscriber.authenticators.removeIf(
                    authenticator -> target.id.equals(string(authenticator, "deviceInstanceId")));
        }
        return new MockResponse().setResponseCode(204);
    }

    private MockResponse activity(Subscriber subscriber, HttpUrl url) {
        String limit = url.queryParameter("limit");
        String before = url.queryParameter("before_date");
        String after = url.queryParameter("after_date");
        JsonArray items = new JsonArray();
        for (JsonObject item : subscriber.activities) {
            long time = item.get("completedTimestamp").getAsLong();
            if ((before == null || time < Long.parseLong(before))
                    && (after == null || time > Long.parseLong(after))
                    && (limit == null || Integer.parseInt(limit) <= 0 || items.size() < Integer.parseInt(limit))) {
                items.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.add("activities", items);
        return success(response);
    }

    private MockResponse pending(Subscriber subscriber) {
        JsonArray ids = new JsonArray();
        for (Flow flow : flows.values()) {
            if (flow.kind == Kind.APPROVAL && flow.subscriber == subscriber) {
                JsonObject id = new JsonObject();
                id.addProperty("id", flow.id);
                ids.add(id);
            }
        }
        JsonObject response = new JsonObject();
        response.add("pendingTransactions", ids);
        return success(response);
    }

    // Transactions driven through requirement rounds (analysis/server.md §4).

    private MockResponse begin(Flow flow) {
        flows.put(flow.id, flow);
        return proceed(flow);
    }

    /** CONTINUE with the flow's one requirement leaf, nothing done yet. */
    private static MockResponse proceed(Flow flow) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("tenantId", flow.subscriber.org.id);
        metadata.addProperty("userId", flow.subscriber.id);
        metadata.addProperty("transactionId", flow.id);
        JsonObject leaf = new JsonObject();
        leaf.addProperty("combinationType", "REQUIREMENT");
        leaf.addProperty("requirementId", LEAF);
        leaf.add("metadata", metadata);
        leaf.add("requirement", flow.requirement);
        JsonObject transaction = new JsonObject();
        transaction.add("requirementsCombination", leaf);
        JsonObject result = new JsonObject();
        if (flow.approvedElsewhere) {
            result.addProperty("result", "SUCCESS");
        } else if (flow.retryError != null) {
            result.addProperty("result", "RETRY");
            result.addProperty("error", flow.retryError);
        }
        if (flow.challenge != null) {
            result.addProperty("response", flow.challenge);
        }
        JsonObject results = new JsonObject();
        if (result.size() > 0) {
            results.add(LEAF, result);
        }
        transaction.add("resultsMap", results);
        JsonObject envelope = envelope("CONTINUE", 200, null);
        envelope.addProperty("state", flow.state);
        envelope.add("transaction", transaction);
        return json(200, envelope);
    }

    /**
     * A transaction the device starts (POST mo/v1/mtg) for its subscriber: changePin asks for the
     * current PIN, then for a new one; resetPin (the PIN forgotten) asks for a new one only.
     */
    private MockResponse transaction(Instance instance, JsonObject request) {
        String type = string(request, "transactionType");
        if (instance.subscriber == null) {
            return failed(404, "ERR_RESOURCE_NOT_FOUND");
        }
        if (!"changePin".equals(type) && !"resetPin".equals(type)) {
            return initiated(instance.subscriber, request);
        }
        JsonObject details = new JsonObject();
        details.addProperty("title", type);
        JsonObject newPin = requirement("BIND", authenticator("PIN", instance.id), "Create your new PIN");
        Flow flow = new Flow(Kind.PIN, instance.subscriber, instance, newPin, details);
        if (type.equals("changePin")) {
            flow.requirement = approvalRequirement(flow, "PIN", "Enter your PIN");
            flow.rounds.add(newPin);
        }
        return begin(flow);
    }

    /**
     * An allowed flow: a registration records the subscriber; a BIND requirement binds its
     * authenticator on the device, keeping the key of a PIN or pattern to check later proofs.
     */
    private static void complete(Flow flow, Instance instance, String response) {
        Subscriber subscriber = flow.subscriber;
        if (flow.kind == Kind.REGISTRATION || flow.kind == Kind.BINDING) {
            subscriber.org.subscribers.put(subscriber.id, subscriber);
            instance.subscriber = subscriber;
        }
        if ("BIND".equals(string(flow.requirement, "type"))) {
            if (flow.keyId() > 0) {
                instance.credentials.put(flow.keyId(), string(JsonParser.parseString(response).getAsJsonObject(), "credential"));
            }
            JsonObject bound = flow.requirement.getAsJsonObject("authenticator").deepCopy();
            bound.addProperty("deviceInstanceId", instance.id);
            bound.addProperty("lastBoundTimestamp", System.currentTimeMillis());
            subscriber.authenticators.add(bound);
        }
        addActivity(flow, "SUCCESS");
    }

    private static void addActivity(Flow flow, String result) {
        Subscriber subscriber = flow.subscriber;
        if (!subscriber.org.subscribers.containsKey(subscriber.id)) {
            return;
        }
        JsonObject item = new JsonObject();
        item.addProperty("transactionId", flow.id);
        item.addProperty("result", result);
        // Seconds since the epoch, as the app's feed, detail and share texts read it.
        item.addProperty("completedTimestamp", System.currentTimeMillis() / 1000);
        item.addProperty("organisationId", subscriber.org.id);
        item.addProperty("organisationDisplayName", subscriber.org.sdn);
        item.addProperty("activityType", flow.kind.activityType);
        item.add("activityDetails", flow.details);
        subscriber.activities.add(0, item);
    }

    /**
     * Why a done result does not approve: the PIN or pattern proof is not made with the key bound
     * on the device (ERR_PIN_INVALID, ERR_PATTERN_INVALID), the one-time code is not the one sent
     * (ERR_SECURITY_CODE_INVALID); null when it approves.
     */
    private static String refusal(Flow flow, Instance instance, String response) throws GeneralSecurityException {
        if (flow.code != null) {
            return flow.code.equals(response) ? null : "ERR_SECURITY_CODE_INVALID";
        }
        if (flow.keyId() == 0 || flow.challenge == null) {
            return null;
        }
        String key = instance.credentials.get(flow.keyId());
        String proof = response == null ? null : string(JsonParser.parseString(response).getAsJsonObject(), "proof");
        String expected = key == null ? "" : hex(mac("HmacSHA256", unhex(key),
                (flow.keyId() + ":" + flow.challenge + ":" + flow.id + ":" + LEAF).getBytes(UTF_8)));
        return proof != null && MessageDigest.isEqual(proof.getBytes(UTF_8), expected.getBytes(UTF_8)) ? null
                : flow.keyId() == 1 ? "ERR_PIN_INVALID" : "ERR_PATTERN_INVALID";
    }

    /** The requirement a transaction's mechanism shows, with the challenge or code it checks. */
    private static JsonObject approvalRequirement(Flow flow, String mechanism, String title) {
        JsonObject requirement;
        switch (mechanism) {
            case "WAIT":
                requirement = requirement("WAIT", null, title);
                JsonObject interval = new JsonObject();
                interval.addProperty("retryInterval", 100);
                JsonObject other = new JsonObject();
                other.addProperty("className", "WAIT");
                other.add("additionalAttributes", interval);
                requirement.add("other", other);
                addItem(requirement.getAsJsonArray("challengeData"), "CS_DETAILS", "Approve on your other device");
                return requirement;
            case "INTERVENTION":
                JsonObject options = new JsonObject();
                options.addProperty("responseOne", "Yes, it is me");
                options.addProperty("responseTwo", "No");
                JsonObject intervention = new JsonObject();
                intervention.addProperty("content", title);
                intervention.add("responseOptions", options);
                requirement = requirement("INTERVENTION", null, title);
                requirement.add("intervention", intervention);
                return requirement;
            default:
                break;
        }
        boolean known = Arrays.asList("PIN", "OTP", "PATTERN", "TOUCH_ID", "SWIPE", "APPROVAL").contains(mechanism);
        JsonObject authenticator = authenticator(known ? mechanism : "EXTERNAL", null);
        authenticator.addProperty("className", mechanism);
        boolean bound = false;
        for (JsonObject each : flow.subscriber.authenticators) {
            bound |= mechanism.equals(string(each, "className"));
        }
        boolean binds = !bound && (mechanism.equals("PATTERN") || mechanism.equals("TOUCH_ID"));
        requirement = requirement(binds ? "BIND" : "AUTHENTICATE", authenticator, title);
        if (mechanism.equals("PIN") || (mechanism.equals("PATTERN") && !binds)) {
            flow.challenge = randomHex(16);
        } else if (mechanism.equals("OTP")) {
            flow.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        }
        authenticator.getAsJsonObject("mechanism").addProperty("mode", flow.mode);
        requirement.getAsJsonArray("challengeData").addAll(flow.challengeData);
        return requirement;
    }

    private static void addItem(JsonArray items, String id, String displayValue) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("displayValue", displayValue);
        items.add(item);
    }

    private static JsonObject pinBinding(Instance instance) {
        return requirement("BIND", authenticator("PIN", instance.id), "Create your PIN");
    }

    private static JsonObject bindingDetails(Subscriber subscriber, Instance instance) {
        JsonObject details = new JsonObject();
        details.addProperty("userName", string(subscriber.profile, "userName"));
        String device = string(instance.deviceInfo, "deviceName");
        if (device != null) {
            details.addProperty("device", device);
        }
        return details;
    }

    private static JsonObject requirement(String type, JsonObject authenticator, String title) {
        JsonObject titleItem = new JsonObject();
        titleItem.addProperty("id", "CS_TITLE");
        titleItem.addProperty("displayValue", title);
        JsonArray challengeData = new JsonArray();
        challengeData.add(titleItem);
        JsonObject requirement = new JsonObject();
        requirement.addProperty("type", type);
        requirement.add("authenticator", authenticator);
        requirement.add("challengeData", challengeData);
        return requirement;
    }

    /** A PIN authenticator is CALLSIGN-APP-PIN, bound to one device; others are named by mechanism. */
    private static JsonObject authenticator(String mechanismType, String deviceInstanceId) {
        String name = mechanismType.equals("PIN") ? PIN : mechanismType;
        JsonObject mechanism = new JsonObject();
        mechanism.addProperty("mechanismType", mechanismType);
        mechanism.addProperty("mode", "PRIMARY");
        JsonObject authenticator = new JsonObject();
        authenticator.addProperty("internalId", UUID.randomUUID().toString());
        if (deviceInstanceId != null) {
            authenticator.addProperty("deviceInstanceId", deviceInstanceId);
        }
        authenticator.addProperty("className", name);
        authenticator.addProperty("displayId", name);
        authenticator.addProperty("displayName", name);
        authenticator.add("mechanism", mechanism);
        authenticator.add("additionalAttributes", new JsonObject());
        return authenticator;
    }

    // Look-ups.

    private Org organisation(String orgId, Org fallback) {
        for (Org org : organisations.values()) {
            if (org.id.equals(orgId)) {
                return org;
            }
        }
        return fallback;
    }

    /**
     * The subscriber named by id, by user name (what the SDK stores as its subscriber id) or by a
     * device instance id; without a header, the caller's.
     */
    private Subscriber subscriber(Org org, Instance caller, String header) {
        Subscriber subscriber = header == null ? caller.subscriber
                : org.subscribers.containsKey(header) ? org.subscribers.get(header) : org.named(header);
        if (subscriber == null && header != null && instances.containsKey(header)) {
            subscriber = instances.get(header).subscriber;
        }
        return subscriber != null && subscriber.org == org ? subscriber : null;
    }

    // Envelopes (analysis/server.md §1.4) and bodies.

    private static JsonObject envelope(String result, int status, String error) {
        JsonObject outcome = new JsonObject();
        outcome.addProperty("result", result);
        outcome.addProperty("status", status);
        if (error != null) {
            outcome.addProperty("error", error);
        }
        JsonObject envelope = new JsonObject();
        envelope.add("result", outcome);
        return envelope;
    }

    private static MockResponse success(JsonElement response) {
        JsonObject envelope = envelope("SUCCESS", 200, null);
        if (response != null) {
            envelope.add("response", response);
        }
        return json(200, envelope);
    }

    private static MockResponse failed(int status, String error) {
        return json(200, envelope("FAILED", status, error));
    }

    private static MockResponse decision(String result, int status, String decision) {
        JsonObject response = new JsonObject();
        response.addProperty("decision", decision);
        JsonObject envelope = envelope(result, status, null);
        envelope.add("response", response);
        return json(200, envelope);
    }

    /** An HTTP error naming the userName field, which the SDK reports as USERNAME_UNAVAILABLE. */
    private static MockResponse userNameRejected(int status, String error) {
        JsonObject envelope = envelope("FAILED", status, error);
        JsonArray fields = new JsonArray();
        fields.add("userName");
        envelope.getAsJsonObject("result").add("errorDetails", fields);
        return json(status, envelope);
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static JsonObject body(RecordedRequest request) {
        String text = request.getBody().clone().readUtf8();
        return text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    // Crypto helpers.

    private static String proof(byte[] secret, String role) throws GeneralSecurityException {
        return hex(mac("HmacSHA256", secret, role.getBytes(UTF_8)));
    }

    /** RFC 6238 TOTP: HMAC-SHA1 of the step, RFC 4226 dynamic truncation. */
    private static String totp(byte[] secret, long step, int digits) throws GeneralSecurityException {
        byte[] hash = mac("HmacSHA1", secret, ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 0x0f;
        long binary = ((hash[offset] & 0x7fL) << 24) | ((hash[offset + 1] & 0xffL) << 16)
                | ((hash[offset + 2] & 0xffL) << 8) | (hash[offset + 3] & 0xffL);
        StringBuilder code = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
        while (code.length() < digits) {
            code.insert(0, '0');
        }
        return code.toString();
    }

    private static byte[] mac(String algorithm, byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return hex(random);
    }

    // State.

    private static final class Org {
        final String sdn;
        final String id = UUID.randomUUID().toString();
        final String sdkKey = randomHex(16);
        final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
        Subscriber waiting;

        Org(String sdn) {
            this.sdn = sdn;
        }

        Subscriber named(String userName) {
            for (Subscriber subscriber : subscribers.values()) {
                if (string(subscriber.profile, "userName").equals(userName)) {
                    return subscriber;
                }
            }
            return null;
        }
    }

    /** A device, from POST mo/v1/init; established once kex2's proof checked out. */
    private static final class Instance {
        final String id = UUID.randomUUID().toString();
        final String serverNonce = randomHex(16);
        final JsonObject deviceInfo;
        final String clientNonce;
        final Org org;
        byte[] secret;
        boolean established;
        String pushToken;
        Subscriber subscriber;
        /** The keys of the PIN (1) and pattern (2) bound on this device, which proofs are made with. */
        final Map<Integer, String> credentials = new HashMap<>();

        Instance(JsonObject deviceInfo, String clientNonce, Org org) {
            this.deviceInfo = deviceInfo;
            this.clientNonce = clientNonce;
            this.org = org;
        }
    }

    private static final class Subscriber {
        final String id = UUID.randomUUID().toString();
        final Org org;
        final JsonObject profile;
        final List<JsonObject> authenticators = new ArrayList<>();
        final List<JsonObject> activities = new ArrayList<>();
        boolean hidden;

        Subscriber(Org org, JsonObject profile) {
            this.org = org;
            this.profile = profile;
        }
    }

    private enum Kind {
        REGISTRATION("Registration"), BINDING("Device binding"), APPROVAL("Approval"), PIN("PIN change");

        final String activityType;

        Kind(String activityType) {
            this.activityType = activityType;
        }
    }

    /**
     * A transaction and the requirement of its current round (then those of the rounds to come);
     * its state token is echoed back in PUT mo/v1/actions.
     */
    private static final class Flow {
        final String id = UUID.randomUUID().toString();
        String state = randomHex(16);
        final Kind kind;
        final Subscriber subscriber;
        final Instance instance;
        JsonObject requirement;
        final JsonObject details;
        /** The requirements of the rounds still to come, each sent once the one before is done. */
        final List<JsonObject> rounds = new ArrayList<>();
        /** An approval's mechanism, its challenge (PIN, pattern) or one-time code, and its tries. */
        String mechanism;
        String challenge;
        String code;
        String retryError;
        int attempts;
        /** The requester's mode of the mechanism and the challenge data its transaction carries. */
        String mode = "PRIMARY";
        JsonArray challengeData = new JsonArray();
        boolean approvedElsewhere;

        Flow(Kind kind, Subscriber subscriber, Instance instance, JsonObject requirement,
                JsonObject details) {
            this.kind = kind;
            this.subscriber = subscriber;
            this.instance = instance;
            this.requirement = requirement;
            this.details = details;
        }

        /** The key id of the credential the requirement binds or checks: 1 PIN, 2 pattern, else 0. */
        int keyId() {
            JsonElement authenticator = requirement.get("authenticator");
            String type = authenticator == null || !authenticator.isJsonObject() ? null
                    : string(authenticator.getAsJsonObject().getAsJsonObject("mechanism"), "mechanismType");
            return "PIN".equals(type) ? 1 : "PATTERN".equals(type) ? 2 : 0;
        }
    }
}
