// Stand-in for the cloud relay, the home controller behind it and the cloud's update server, on
// loopback: the relay is the project's WSProxyServer over TLS, the controller a WSClient of it
// answering from its template database (built by Template.convertToDb from stubs/hub/schema.json).
package com.rentalio.hub;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.rentalio.inspinia.mobile.api.DbManager;
import com.rentalio.proxy.TlsProxyServer;
import com.rentalio.template.entity.Connection;
import com.rentalio.template.entity.ISQLite;
import com.rentalio.template.entity.Port;
import com.rentalio.template.entity.Resource;
import com.rentalio.template.entity.SQLiteAndroid;
import com.rentalio.template.entity.Setting;
import com.rentalio.template.entity.Template;
import com.rentalio.util.cyrpto.Cyrpto;
import com.rentalio.websocket.JSONResponse;
import com.rentalio.websocket.WSClient;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HubStandIn {
    public static final String HOST = "127.0.0.1";
    static final File KEYSTORE = new File("stubs/hub/hub.p12"), SCHEMA = new File("stubs/hub/schema.json");
    static final char[] PASSWORD = "hubstandin".toCharArray();

    private final String id;
    private KeyStore keys;
    private Template template;
    private String version;
    private byte[] download;
    private final ArrayList<String> inputs = new ArrayList<>();
    private final HashMap<String, Object> values = new HashMap<>();
    private final HashMap<String, List<String>> links = new HashMap<>();
    private final HashSet<String> peers = new HashSet<>();
    private TlsProxyServer relay;
    private HttpsServer https;
    private WSClient controller;
    /** The answer to a phone's 101: 201 (accepted), 503 (refused) or 505 (waiting for approval). */
    public volatile String registerAnswer = "201";
    public final Intercom intercom = new Intercom(this);

    private HubStandIn(String serial) throws Exception {
        id = Cyrpto.MD5HexToUUID(serial);
    }

    /**
     * Builds the controller's template, starts the relay (WSS) and the update server (HTTPS) on
     * 127.0.0.1, connects the controller under MD5HexToUUID(serial) and points the app at them.
     */
    public static HubStandIn start(int wssPort, int httpsPort, String serial) throws Exception {
        HubStandIn hub = new HubStandIn(serial);
        Application app = ActivityThread.currentApplication();
        SSLContext tls = hub.tls();
        hub.build(app);
        hub.relay = new TlsProxyServer(new InetSocketAddress(HOST, wssPort), tls);
        hub.relay.start();
        hub.serve(new InetSocketAddress(HOST, httpsPort), tls);
        hub.connect(URI.create("wss://" + HOST + ":" + wssPort + "/clientId=" + hub.id), tls);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("inspinia_server", HOST).commit();
        DbManager.HOST = "https://" + HOST + (httpsPort == 443 ? "" : ":" + httpsPort);
        return hub;
    }

    /** The controller changing an input by itself: stores the value and sends 100 to every peer. */
    public void push(String port, Object v) {
        values.put(port, v);
        for (String peer : peers)
            send(peer, "100", value(port));
    }

    /** The value the controller holds for a port (the last one written or pushed). */
    public Object get(String port) {
        return values.get(port);
    }

    public void stop() throws InterruptedException {
        intercom.stop();
        controller.disconnect();
        relay.stop();
        https.stop(0);
        template.close();
    }

    private SSLContext tls() throws Exception {
        keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("hub", keys.getCertificate("hub"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    /** The template database, its ports, connections and start values. */
    private void build(Application app) throws Exception {
        String text = new String(Files.readAllBytes(SCHEMA.toPath()), StandardCharsets.UTF_8);
        final JSONObject schema = (JSONObject) new JSONParser().parse(text);
        File dir = app.getDir("hub", Context.MODE_PRIVATE);
        File db = new File(dir, id + ".db");
        db.delete();
        SQLiteAndroid.setContext(app);
        Template.convertToDb(((Number) schema.get("version")).intValue(), dir.getPath() + "/", db.getName(), text, new Template.ResourceProvider() {
            @Override
            public InputStream getInputStream(String src) {
                return new ByteArrayInputStream(image(src));
            }

            @Override
            public void onCreated(ISQLite helper) {
                try {
                    addTables(helper, schema);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, null);

        byte[] md5 = Cyrpto.MD5File(db), data = Files.readAllBytes(db.toPath());
        download = new byte[md5.length + data.length];
        System.arraycopy(md5, 0, download, 0, md5.length);
        System.arraycopy(data, 0, download, md5.length, data.length);

        template = new Template(db.getCanonicalPath());
        version = template.getSetting("version").value;
        for (Port port : template.getSqliteHelper().<Dao<Port, ?>, Port>getDao(Port.class).queryForEq("port_type", Port.PortType.INPUT))
            inputs.add(port.id.toString());
        for (Connection c : template.getConnections())
            links.computeIfAbsent(c.source.id.toString(), k -> new ArrayList<>()).add(c.target.id.toString());
        for (Object page : ((JSONObject) schema.get("pages")).values())
            for (Object figure : (JSONArray) ((JSONObject) page).get("figures")) {
                JSONObject ports = (JSONObject) ((JSONObject) figure).get("inputPorts");
                for (Object port : ports.keySet())
                    values.put(port.toString(), ((JSONObject) ports.get(port)).get("value"));
            }
    }

    /** The tables the app queries besides the template: scenarios and permissions. */
    private static void addTables(ISQLite helper, JSONObject schema) throws Exception {
        Dao<Setting, ?> dao = helper.getDao(Setting.class);
        dao.executeRaw("create table tb_scenarios (id text primary key, name text, icon_url text)");
        dao.executeRaw("create table tb_permission (push_token text, allowed_pages text)");
        for (Object o : (JSONArray) schema.get("scenarios")) {
            JSONObject s = (JSONObject) o;
            String icon = (String) s.get("icon_url");
            dao.executeRaw("insert into tb_scenarios (id, name, icon_url) values (?, ?, ?)", (String) s.get("id"), (String) s.get("name"), icon);
            Resource resource = new Resource(icon, image(icon));
            resource.type = Resource.ResourceType.ICON;
            helper.<Dao<Resource, ?>, Resource>getDao(Resource.class).createOrUpdate(resource);
        }
        for (Object o : (JSONArray) schema.get("permissions")) {
            JSONObject p = (JSONObject) o;
            dao.executeRaw("insert into tb_permission (push_token, allowed_pages) values (?, ?)", (String) p.get("push_token"), (String) p.get("allowed_pages"));
        }
    }

    /** A PNG for a resource path: a disc in a colour taken from the name. */
    static byte[] image(String name) {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
            g.fillOval(8, 8, 80, 80);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void serve(InetSocketAddress address, SSLContext tls) throws Exception {
        https = HttpsServer.create(address, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), method = exchange.getRequestMethod();
            boolean mine = id.equals(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
            byte[] body = null;
            JSONObject json = null;
            if (method.equals("GET") && path.equals("/api/serverlist")) {
                JSONArray names = new JSONArray(), hosts = new JSONArray();
                try {
                    for (List<?> san : ((X509Certificate) keys.getCertificate("hub")).getSubjectAlternativeNames()) {
                        names.add("Hub " + san.get(1));
                        hosts.add(san.get(1));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                json = new JSONObject();
                json.put("serverNames", names);
                json.put("serverKeys", hosts);
            } else if (mine && method.equals("POST") && path.equals("/api/template/publishedVersion")) {
                json = new JSONObject();
                json.put("version", version);
                json.put("override", false);
            } else if (mine && method.equals("POST") && path.equals("/api/template/publishedVersionDownload")) {
                body = download;
            }
            if (json != null) {
                body = json.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
    }

    private void connect(URI uri, SSLContext tls) throws Exception {
        controller = new WSClient(id, uri) {
            @Override
            protected void onConnected(WSClient client) {
            }

            @Override
            protected void onDisconnected(WSClient client) {
            }

            @Override
            protected void onRequest(WSClient client, JSONObject msg) {
                answer(msg);
            }

            @Override
            protected void onResponse(WSClient client, JSONObject msg) {
                // the relay's notice that a peer the controller wrote to is gone
                if ("404".equals(msg.get("code")))
                    peers.remove(String.valueOf(msg.get("targetId")));
            }
        };
        // its own trust, not the app's WSClient.SSL_SOCKET_FACTORY
        controller.webSocketClient.setSocketFactory(tls.getSocketFactory());
        if (!controller.webSocketClient.connectBlocking(10, TimeUnit.SECONDS))
            throw new IllegalStateException("controller could not reach the relay at " + uri);
    }

    /** The controller's answers; the relay puts the peer's id in sourceId. */
    private void answer(JSONObject msg) {
        String from = String.valueOf(msg.get("sourceId"));
        JSONObject message = (JSONObject) msg.get("message");
        switch (String.valueOf(msg.get("code"))) {
            case "101":
                if (!"201".equals(registerAnswer)) {
                    send(from, registerAnswer, null);
                    break;
                }
                peers.add(from);
                JSONArray current = new JSONArray();
                for (String port : inputs)
                    current.add(value(port));
                send(from, "201", current);
                break;
            case "103":
                send(from, "203", null);
                break;
            case "104":
                String port = String.valueOf(message.get("id"));
                Object v = typed(message.get("value"), message.get("type"));
                values.put(port, v);
                for (String target : links.getOrDefault(port, new ArrayList<>())) {
                    values.put(target, v);
                    for (String peer : peers)
                        send(peer, "100", value(target));
                }
                break;
            case "303":
                send(from, "304", query(message, msg.get("sequenceId")));
                break;
            case "404":
                peers.remove(from);
                break;
            case "1100":
            case "1101":
                intercom.onMessage(from, msg.get("code").toString(), message);
                break;
        }
    }

    private JSONObject value(String port) {
        JSONObject o = new JSONObject();
        o.put("id", port);
        o.put("value", values.get(port));
        return o;
    }

    /** A written value as the type the app names: whole numbers, decimals, or the text itself. */
    static Object typed(Object value, Object type) {
        if (value == null)
            return null;
        String s = value.toString();
        try {
            switch (String.valueOf(type)) {
                case "BOOLEAN":
                    return Boolean.valueOf(s);
                case "BIT":
                case "BYTE":
                case "SHORT":
                case "INTEGER":
                case "LONG":
                    return Long.valueOf(s);
                case "FLOAT":
                case "DOUBLE":
                    return Double.valueOf(s);
            }
        } catch (NumberFormatException ex) {
        }
        return s;
    }

    private JSONObject query(JSONObject message, Object sequenceId) {
        JSONObject result = new JSONObject();
        result.put("sequenceId", sequenceId);
        try {
            Dao<Setting, ?> dao = template.getSqliteHelper().getDao(Setting.class);
            if (message.containsKey("queryLocal")) {
                JSONArray rows = new JSONArray();
                try (GenericRawResults<String[]> raw = dao.queryRaw(message.get("queryLocal").toString())) {
                    String[] columns = raw.getColumnNames();
                    for (String[] row : raw) {
                        JSONObject o = new JSONObject();
                        for (int i = 0; i < columns.length; i++)
                            o.put(columns[i], row[i]);
                        rows.add(o);
                    }
                }
                result.put("queryResult", rows);
            } else if (message.containsKey("executeScenario")) {
                result.put("result", dao.queryRawValue("select count(*) from tb_scenarios where id = ?", String.valueOf(message.get("executeScenario"))) > 0);
            }
        } catch (Exception ex) {
            result.put("error", ex.toString());
        }
        return result;
    }

    List<String> peers() {
        return new ArrayList<>(peers);
    }

    void send(String target, String code, Object message) {
        JSONResponse response = new JSONResponse(target);
        response.put("code", code);
        if (message != null)
            response.put("message", message);
        try {
            controller.sendMessage(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
