/*
 * Stub shop backend (stand-in for the shop server that cannot be had): start/stop and the few
 * store reads tests need. HTTP on 127.0.0.1:18080 (ShopServer), Socket.IO on 127.0.0.1:18081
 * (LiveSocket), data seeded from backend/shop.json (ShopStore). One server per JVM: a copy of
 * this class loaded by another class loader (e.g. a Robolectric sandbox) forwards every call to
 * the copy of the system class loader, so all tests and the start share it.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubBackend {

    private static final int HTTP_PORT = 18080;
    private static final int SOCKET_PORT = 18081;
    public static final String BASE = "http://127.0.0.1:" + HTTP_PORT;
    private static final long PORT_WAIT = 3 * 60 * 1000L;

    private static ShopStore store;
    private static HttpServer http;
    private static ShopServer shop;
    private static LiveSocket live;

    private StubBackend() {
    }

    /** Starts both endpoints if they are not running; returns once they listen. */
    public static synchronized void start() {
        if (forward("start") != HERE || http != null) {
            return;
        }
        if (store == null) {
            store = new ShopStore(BASE);
        }
        waitForPorts();
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("stub backend: port " + HTTP_PORT + " is taken", e);
        }
        shop = new ShopServer(store);
        http.createContext("/", shop);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        live = new LiveSocket(SOCKET_PORT, store);
        try {
            live.start();
        } catch (RuntimeException e) {
            http.stop(0);
            http = null;
            live = null;
            throw e;
        }
        System.out.println("[stub backend] listening on " + BASE + " and socket.io on 127.0.0.1:" + SOCKET_PORT);
    }

    /** Another process (such as a test run beside this one) may hold the ports for a while. */
    private static void waitForPorts() {
        long end = System.currentTimeMillis() + PORT_WAIT;
        boolean told = false;
        while (true) {
            try (ServerSocket httpProbe = new ServerSocket(); ServerSocket socketProbe = new ServerSocket()) {
                httpProbe.setReuseAddress(true);
                socketProbe.setReuseAddress(true);
                httpProbe.bind(new InetSocketAddress("127.0.0.1", HTTP_PORT));
                socketProbe.bind(new InetSocketAddress("127.0.0.1", SOCKET_PORT));
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    return; // the bind below reports it
                }
                if (!told) {
                    told = true;
                    System.out.println("[stub backend] ports " + HTTP_PORT + "/" + SOCKET_PORT + " are taken, waiting");
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Stops both endpoints (the store keeps its state for a later start). */
    public static synchronized void stop() {
        if (forward("stop") != HERE || http == null) {
            return;
        }
        http.stop(0);
        http = null;
        shop = null;
        live.stop();
        live = null;
    }

    /** Back to the seeded data (running endpoints go on with the new store). */
    public static synchronized void reset() {
        if (forward("reset") != HERE) {
            return;
        }
        store = new ShopStore(BASE);
        if (http != null) {
            shop.store = store;
            live.store = store;
        }
    }

    /** The last SMS code made for mobile and not used yet, as the server console shows it. */
    public static synchronized String lastSmsCode(String mobile) {
        Object r = forward("lastSmsCode", mobile);
        return r != HERE ? (String) r : store == null ? null : store.lastSmsCode(mobile);
    }

    /** The password the store holds for mobile ("" for none or no such user). */
    public static synchronized String password(String mobile) {
        Object r = forward("password", mobile);
        return r != HERE ? (String) r : store == null ? "" : ShopStore.str(store.userByMobile(mobile), "password");
    }

    /** The event names of the statistics received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> statistics() {
        Object r = forward("statistics");
        if (r != HERE) {
            return (List<String>) r;
        }
        List<String> names = new ArrayList<>();
        if (store != null) {
            synchronized (store.events) {
                for (JsonObject e : store.events) {
                    names.add(ShopStore.str(e, "event_name"));
                }
            }
        }
        return names;
    }

    private static final Object HERE = new Object();

    /** Runs the call on the system class loader's copy of this class, or answers HERE if this is it. */
    private static Object forward(String name, Object... args) {
        Class<?> home;
        try {
            home = Class.forName(StubBackend.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return HERE;
        }
        if (home == StubBackend.class) {
            return HERE;
        }
        try {
            for (Method m : home.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new IllegalStateException(name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
