/*
 * Supplies the shared test fixtures: a Node room server started once per JVM, Base64 tokens that
 * point at it, and Client objects that join rooms through EnxRtc. Every Client's room, stream and
 * advanced-option callbacks land in a Recorder, a dynamic proxy that logs each observer call.
 * Tests call startServer first, since token reads the port it sets and HTTPS needs the truststore
 * properties it installs. Progress is awaited with waitFor, which runs the Robolectric main looper
 * between checks so callbacks posted there are delivered.
 */
package pelvania.Controller;

import android.Manifest;
import android.app.Application;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in room server (started once), tokens for it, clients joined
 * through EnxRtc whose observers record every callback, and a wait that idles the main looper.
 */
class RoomTestSupport {
    /**
     * Set from the server's first output line; zero until startServer has run, so tokens built
     * earlier point at port 0.
     */
    static int port;
    private static Process server;

    /** Starts stubs/server once per JVM and makes the JVM trust its certificate. */
    static synchronized void startServer() throws Exception {
        // Guards against starting a second server when several test classes call this in one JVM;
        // synchronized keeps concurrent callers from both seeing null.
        if (server == null) {
            startServer(0);
        }
    }

    /** Stops the server (every socket drops) and starts it again on the same port. */
    static synchronized void restartServer(Runnable whileDown) throws Exception {
        // Every client socket drops when the process ends; waitFor blocks until it has exited so
        // the port is free for the restart.
        server.destroy();
        server.waitFor();
        whileDown.run();
        // Restarting on the saved port keeps tokens already built, which embed localhost:port,
        // pointing at the right server.
        startServer(port);
    }

    /**
     * Passing 0 lets the server pick a port; the port and certificate path are then read back from
     * its first line of output.
     */
    private static void startServer(int onPort) throws Exception {
        File certDir = new File("target/server-cert");
        ProcessBuilder builder = new ProcessBuilder("node", "server.js", String.valueOf(onPort)).directory(new File("stubs/server"));
        builder.environment().put("CERT_DIR", certDir.getAbsolutePath());
        // Standard error is merged into standard output so a single reader, and the drain thread,
        // consumes both.
        server = builder.redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // The first line is split on spaces; the second word is parsed as the port and the fourth
        // is used as the certificate file. A server that prints nothing makes readLine return null
        // and this throws.
        String[] first = out.readLine().split(" ");
        port = Integer.parseInt(first[1]);
        // Reading until end of stream keeps the server from blocking on a full output pipe; the
        // thread is a daemon so it never keeps the JVM alive.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the server's output flowing
                }
            } catch (Exception ignored) {
                // server stopped
            }
        });
        drain.setDaemon(true);
        drain.start();
        // A local copy is captured because restartServer replaces the static field, and each hook
        // must destroy the process it was made for.
        Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        File trustStore = new File(certDir, "truststore.p12");
        // The truststore is built only when the file is missing, so later runs reuse the one
        // imported first.
        if (!trustStore.exists()) {
            Process keytool = new ProcessBuilder("keytool", "-importcert", "-noprompt", "-alias", "room-server", "-file", first[3],
                    "-keystore", trustStore.getAbsolutePath(), "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start();
            assertTrue(keytool.waitFor() == 0);
        }
        // These JSSE properties make HTTPS connections in this JVM trust the imported server
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** A token for the stand-in: Base64 of the JSON that the library and the server read. */
    static String token(String room, String name, String role, JSONObject settings, JSONObject extra) throws Exception {
        // A copy of extra is made by re-parsing its text, so the caller's object is not changed by
        // the fields added below.
        JSONObject token = extra != null ? new JSONObject(extra.toString()) : new JSONObject();
        token.put("logId", "log-" + room + "-" + name);
        token.put("host", "localhost:" + port);
        token.put("secure", true);
        token.put("room", room);
        token.put("name", name);
        token.put("role", role);
        JSONObject roomSettings = settings != null ? settings : new JSONObject();
        // When settings is passed in and has no mode, group is written into that caller's object
        // itself.
        if (!roomSettings.has("mode")) {
            roomSettings.put("mode", "group");
        }
        // The settings go in as a JSON string nested inside roomMeta, which is itself stored as a
        // string.
        token.put("roomMeta", new JSONObject().put("settings", roomSettings.toString()).toString());
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String token(String room, String name, String role) throws Exception {
        return token(room, name, role, null, null);
    }

    /** Every observer call in the order it came, as method name and first argument. */
    static class Recorder {
        /**
         * The three lists grow together with one entry per call, so the same index links a name to
         * its value and full arguments. Copy-on-write lists let the test thread iterate while
         * callbacks append from other threads.
         */
        final List<String> names = new CopyOnWriteArrayList<>();
        final List<Object> values = new CopyOnWriteArrayList<>();
        final List<Object[]> arguments = new CopyOnWriteArrayList<>();

        @SuppressWarnings("unchecked")
        <T> T as(Class<T> type) {
            // Every method of the interface is recorded and returns null.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                // equals, hashCode and toString from Object are answered directly, by identity,
                // instead of being recorded.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
                }
                names.add(method.getName());
                arguments.add(args == null ? new Object[0] : args);
                // The recorded value is the second argument when there are exactly two and the
                // first is an EnxRoom, otherwise the first; a call with no arguments records null.
                values.add(args == null ? null : args[args.length == 2 && args[0] instanceof EnxRoom ? 1 : 0]);
                return null;
            });
        }

        int count(String name) {
            int n = 0;
            for (String s : names) {
                n += s.equals(name) ? 1 : 0;
            }
            return n;
        }

        /** The argument of the last call of that name. */
        @SuppressWarnings("unchecked")
        <T> T last(String name) {
            // Scans from the end so the newest matching call wins; if none exists the error
            // message lists every name recorded.
            for (int i = names.size() - 1; i >= 0; i--) {
                if (names.get(i).equals(name)) {
                    return (T) values.get(i);
                }
            }
            throw new AssertionError("no " + name + " in " + names);
        }

        /**
         * Casts the last value to JSONObject, so it fails with ClassCastException when that
         * callback's recorded argument is of another type.
         */
        JSONObject json(String name) {
            return last(name);
        }
    }

    /** One app: an Activity, EnxRtc with recording observers, and what joinRoom returned. */
    static class Client {
        final Recorder events = new Recorder();
        final FragmentActivity activity;
        final EnxRtc rtc;
        EnxRoom room;
        EnxStream localStream;

        Client() {
            // Robolectric reports permissions as denied until granted, so camera and microphone
            // are granted before the activity and EnxRtc are made.
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // All three observers are the same Recorder, so events holds room, stream and
            // advanced-option callbacks in one ordered list.
            rtc = new EnxRtc(activity, events.as(EnxRoomObserver.class), events.as(EnxStreamObserver.class),
                    events.as(EnxAdvancedOptionsObserver.class));
        }

        /** Joins and waits for onRoomConnected. */
        Client join(String token, JSONObject roomInfo) throws Exception {
            joinRoom(token, roomInfo);
            waitFor(() -> events.count("onRoomConnected") > 0);
            return this;
        }

        void joinRoom(String token, JSONObject roomInfo) throws Exception {
            // The local stream asks for audio, video and data; the room comes from that stream's
            // enxRoom field rather than from a return value.
            localStream = rtc.joinRoom(token, new JSONObject().put("audio", true).put("video", true).put("data", true).put("name", "me"), roomInfo, null);
            room = localStream.enxRoom;
        }

        /** Publishes the local stream and waits for onPublishedStream. */
        Client publish() {
            room.publish(localStream);
            // Waits for any onPublishedStream recorded so far, so a second publish on the same
            // client would pass at once.
            waitFor(() -> events.count("onPublishedStream") > 0);
            return this;
        }

        /** Subscribes to the first remote stream announced and waits for onSubscribedStream. */
        EnxStream subscribeFirst() {
            // The stream object is the recorded first argument of the newest onStreamAdded.
            waitFor(() -> events.count("onStreamAdded") > 0);
            EnxStream stream = events.last("onStreamAdded");
            room.subscribe(stream);
            waitFor(() -> events.count("onSubscribedStream") > 0);
            return stream;
        }

        void leave() {
            // Calling leave on a client that was never joined, was dropped or saw its room
            // destroyed does nothing.
            if (room != null && room.isConnected()) {
                room.disconnect();
                waitFor(() -> events.count("onRoomDisConnected") > 0);
            }
        }
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from the first call; each pass runs 20 ms of main-looper
        // work and then sleeps 20 ms for server traffic.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the final callback posted to the main looper before the
        // caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** A GET (or, with a body, a POST) to the stand-in server's HTTPS endpoints. */
    static String http(String path, String body) throws Exception {
        // The request goes over HTTPS to the same port as the room server, relying on the
        // truststore set in startServer.
        javax.net.ssl.HttpsURLConnection connection = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://localhost:" + port + path).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner scanner = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next return the whole response as one token; an empty body
            // makes next throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Has the server send one media-server notice to every client of the room. */
    static void emit(String room, String event, Object data) throws Exception {
        // The payload fields room, event and data go in one JSON POST to /emit.
        http("/emit", new JSONObject().put("room", room).put("event", event).put("data", data).toString());
    }

    static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value);
        }
        return array;
    }

}
