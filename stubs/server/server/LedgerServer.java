// Stand-in for the institution's back-end: the directory that resolves an institution code, the
// device registration and push-id services, the transaction gateway, the file servers for the
// truststores, the daily office database and the reports, and the credit-analysis services. It
// listens on 127.0.0.1 only and does the real work from a ledger it keeps in SQLite (Ledger.java),
// seeded from stubs/server/seed.sql. Its TLS certificate (IP SAN 127.0.0.1) and the BKS
// truststores it serves are made by its own code at first start (BouncyCastle) and kept in
// <workDir>/tls.
//
// In-process:  LedgerServer s = LedgerServer.start(dir); ... s.stop();
// By hand:     java server.LedgerServer <workDir> [name=port ...]   (names: see DEFAULT_PORTS)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LedgerServer {

	public static final String HOST = "127.0.0.1";
	/** Password of the served iclient.bks (the app's GlobalVar.key_public). */
	public static final String KEY_PUBLIC = "ussipublic";
	/** Gateway path the registration reply names (holder). */
	public static final String HOLDER = "/gateway";
	/** B1's url: the basename must be iclient.bks, the truststore registration opens. */
	public static final String TRUSTSTORE_URL = "/download/iclient.bks";
	/** B3's keystore_path: the truststore online login opens with keystore_pass. */
	public static final String KEYSTORE_PATH = "/keystore/gateway.bks";

	/**
	 * Ports by name. lkm: institution directory and iclient.bks (fixed in the app); gateway: HTTPS
	 * transaction gateway, office database and reports (also the app's "download master data"
	 * address, fixed 1020); bdms: HTTPS device registration and keystore; auth: push-id and
	 * supervisor requests (the app's fixed 4500); analisa: credit analysis and photo upload
	 * (fixed 88); spk: agreement download (fixed 3004); upload: signed agreement upload (fixed 80).
	 */
	public static final Map<String, Integer> DEFAULT_PORTS;
	static {
		Map<String, Integer> m = new LinkedHashMap<>();
		m.put("lkm", 1022);
		m.put("gateway", 1020);
		m.put("bdms", 1021);
		m.put("auth", 4500);
		m.put("analisa", 88);
		m.put("spk", 3004);
		m.put("upload", 80);
		DEFAULT_PORTS = Collections.unmodifiableMap(m);
	}

	private static final String STORE_PASS = "ledger-server";
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	private final Map<String, Integer> ports = new LinkedHashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ledger-http");
		t.setDaemon(true);
		return t;
	});
	private Ledger ledger;
	private byte[] iclient, gatewayStore;

	private LedgerServer() {
	}

	public static LedgerServer start(File workDir) throws Exception {
		return start(workDir, Collections.<String, Integer>emptyMap());
	}

	/** Starts every service; portOverrides replaces entries of DEFAULT_PORTS. */
	public static LedgerServer start(File workDir, Map<String, Integer> portOverrides) throws Exception {
		LedgerServer s = new LedgerServer();
		try {
			s.open(workDir, portOverrides);
		} catch (Exception e) {
			s.stop();
			throw e;
		}
		return s;
	}

	private void open(File workDir, Map<String, Integer> portOverrides) throws Exception {
		workDir.mkdirs();
		ports.putAll(DEFAULT_PORTS);
		ports.putAll(portOverrides);
		File tls = new File(workDir, "tls"), p12 = new File(tls, "server.p12"), passFile = new File(tls, "keystore_pass");
		KeyStore key = KeyStore.getInstance("PKCS12");
		// The build's key (target/tls, made with keytool before aapt): its certificate is the APK's iclient.bks asset.
		File built = new File(System.getProperty("ledger.tls", "target/tls"));
		if (!p12.exists() && new File(built, "server.p12").isFile()) {
			tls.mkdirs();
			Files.copy(new File(built, "server.p12").toPath(), p12.toPath());
			Files.copy(new File(built, "keystore_pass").toPath(), passFile.toPath());
		}
		if (!p12.exists()) {
			tls.mkdirs();
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			KeyPair kp = g.generateKeyPair();
			key.load(null, null);
			key.setKeyEntry("server", kp.getPrivate(), STORE_PASS.toCharArray(), new Certificate[] { certificate(kp) });
			try (OutputStream out = new FileOutputStream(p12)) {
				key.store(out, STORE_PASS.toCharArray());
			}
			Files.write(passFile.toPath(), Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = new FileInputStream(p12)) {
			key.load(in, STORE_PASS.toCharArray());
		}
		String keystorePass = new String(Files.readAllBytes(passFile.toPath()), StandardCharsets.UTF_8).trim();
		X509Certificate cert = (X509Certificate) key.getCertificate("server");
		iclient = bks(cert, KEY_PUBLIC);
		gatewayStore = bks(cert, keystorePass);

		Map<String, String> conf = new LinkedHashMap<>();
		conf.put("host", HOST);
		conf.put("port_bdms", String.valueOf(ports.get("bdms")));
		conf.put("port_auth", String.valueOf(ports.get("auth")));
		conf.put("port_gateway", String.valueOf(ports.get("gateway")));
		conf.put("holder", HOLDER);
		conf.put("truststore_url", TRUSTSTORE_URL);
		conf.put("keystore_path", KEYSTORE_PATH);
		conf.put("keystore_pass", keystorePass);
		ledger = new Ledger(workDir, conf, seedFile());

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(key, STORE_PASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		Map<Integer, Boolean> bound = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> e : ports.entrySet()) {
			boolean secure = e.getKey().equals("gateway") || e.getKey().equals("bdms");
			Boolean was = bound.put(e.getValue(), secure);
			if (was != null) {
				if (was != secure)
					throw new IllegalArgumentException("port " + e.getValue() + " cannot serve both HTTP and HTTPS");
				continue;
			}
			InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(HOST), e.getValue());
			HttpServer server;
			if (secure) {
				HttpsServer https = HttpsServer.create(at, 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				server = https;
			} else {
				server = HttpServer.create(at, 50);
			}
			server.createContext("/", ex -> handle(ex, secure));
			server.setExecutor(pool);
			server.start();
			servers.add(server);
		}
	}

	/** Self-signed server certificate for 127.0.0.1 (IP SAN, so the default hostname check passes). */
	private static X509Certificate certificate(KeyPair kp) throws Exception {
		X500Name name = new X500Name("CN=" + HOST + ", O=LKM ledger server");
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 3650L * 86400000L), name, kp.getPublic());
		b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.iPAddress, HOST), new GeneralName(GeneralName.dNSName, "localhost") }));
		b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth));
		return new JcaX509CertificateConverter().setProvider(BC).getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
	}

	/** A BKS truststore holding the server certificate. */
	private static byte[] bks(X509Certificate cert, String password) throws Exception {
		KeyStore ks = KeyStore.getInstance("BKS", BC);
		ks.load(null, null);
		ks.setCertificateEntry("ledger", cert);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password.toCharArray());
		return out.toByteArray();
	}

	private static File seedFile() {
		String given = System.getProperty("ledger.seed");
		if (given != null)
			return new File(given);
		List<File> tries = new ArrayList<>();
		tries.add(new File("stubs/server/seed.sql"));
		try {
			File classes = new File(LedgerServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			tries.add(new File(classes.getParentFile().getParentFile(), "stubs/server/seed.sql"));
		} catch (Exception | Error e) {
			// no code source (e.g. a custom class loader): only the working directory is tried
		}
		for (File f : tries)
			if (f.isFile())
				return f;
		throw new IllegalStateException("seed.sql not found (tried " + tries + "); set -Dledger.seed=<file>");
	}

	public int port(String name) {
		return ports.get(name);
	}

	public Map<String, Integer> ports() {
		return Collections.unmodifiableMap(ports);
	}

	public synchronized void stop() {
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
		pool.shutdownNow();
		if (ledger != null)
			ledger.close();
		ledger = null;
	}

	/** The supervisor's answer to a /reqNotify request; the reply carries the token the push would deliver. */
	public Map<String, Object> answerApproval(String requestCode, boolean approve) {
		return ledger.respNotify(requestCode, approve ? "1" : "2");
	}

	/** The back office's decision: table "pengajuan" (status 4..7, reason for 7) or "analisa" (status 1 or 2). */
	public boolean decide(String table, String id, String status, String reason) {
		return ledger.decide(table, id, status, reason);
	}

	/** Reads the ledger (for tests and by-hand checks). */
	public List<Map<String, Object>> query(String sql, Object... args) {
		return ledger.q(sql, args);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex, boolean secure) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, Object> reply = null;
			if (ex.getRequestMethod().equals("POST"))
				reply = post(path, new String(body, StandardCharsets.ISO_8859_1), secure);
			if (reply != null) {
				send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file = file(path, secure);
			if (file != null)
				send(ex, 200, path.endsWith(".pdf") || path.startsWith("/fileResource/") ? "application/pdf" : "application/octet-stream", file);
			else
				send(ex, 404, "text/plain; charset=utf-8", ("Tidak ditemukan: " + path).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A POST service, or null when the path is none (then it may be a file). */
	private Map<String, Object> post(String path, String body, boolean secure) {
		Map<String, Object> form;
		try {
			form = body.trim().startsWith("{") ? Json.object(body) : form(body);
			switch (path) {
				case "/service":
					return secure ? ledger.register(data(form)) : ledger.institution(Ledger.s(form, "institution_id"));
				case "/regBaseId":
					return ledger.regBaseId(form);
				case "/reqNotify":
					return ledger.reqNotify(form);
				case "/respNotify":
					return ledger.respNotify(Ledger.s(form, "request_code"), Ledger.s(form, "request_status"));
				case "/analisa-kredit/analisa/hitung":
					return ledger.hitungAnalisa(data(form));
				case "/upload-data/upload_foto.php":
					return ledger.uploadFoto(form);
				case "/upload-data/upload_spk.php":
					return ledger.uploadSpk(form);
				default:
					return secure && path.equals(HOLDER) ? ledger.gateway(data(form)) : null;
			}
		} catch (IllegalArgumentException e) {
			return Ledger.reply("30", "Format data salah: " + e.getMessage(), null);
		}
	}

	/** The JSON of form field data, or the form itself when the body was raw JSON. */
	private static Map<String, Object> data(Map<String, Object> form) {
		return form.containsKey("data") ? Json.object(Ledger.s(form, "data")) : form;
	}

	private static Map<String, Object> form(String body) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	/** B2/B4 truststores, L2/L5 office database, L3/L4 reports, D1 agreements. */
	private byte[] file(String path, boolean secure) throws IOException {
		if (path.equals(TRUSTSTORE_URL))
			return iclient;
		if (!secure)
			return path.startsWith("/fileResource/FileResource/") ? ledger.spk(path.substring(27)) : null;
		if (path.equals(KEYSTORE_PATH))
			return gatewayStore;
		if (path.matches("/[^/]+\\.evo"))
			return ledger.officeDb(path.substring(1));
		if (path.matches("/[^/]+/(lr|nrc)_[^/]+\\.pdf"))
			return ledger.report(path.substring(path.lastIndexOf('/') + 1));
		return null;
	}

	/** Always with Content-Length (no chunking) and never compressed: the app compares the bytes read with it. */
	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
	}

	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "target/ledger");
		Map<String, Integer> ports = new LinkedHashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=");
			ports.put(kv[0], Integer.parseInt(kv[1]));
		}
		LedgerServer s = start(dir, ports);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Ledger server on " + HOST + " " + s.ports() + ", data in " + dir.getAbsolutePath());
		Thread.currentThread().join();
	}
}
