/*
 * Stub shop backend (stand-in for the live-video chat server that cannot be had): a Socket.IO
 * endpoint on netty-socketio, path /engine.io as com.elvezo.socket_io.SocketIo connects. "join"
 * puts the sender in the live room; join, message, liked, liked20, addCart, share, callback and
 * logout are relayed to every client in the room (the sender too); "logout" then leaves it.
 * Likes add to the like count of the live last opened (ShopStore.liked).
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;

final class LiveSocket {

    static final String ROOM = "live";
    private static final String[] RELAYED = {"join", "message", "liked", "liked20", "addCart", "share", "callback",
            "logout"};

    private final SocketIOServer server;
    /** Swapped by StubBackend.reset. */
    volatile ShopStore store;

    LiveSocket(int port, ShopStore store) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/engine.io");
        SocketConfig socket = new SocketConfig();
        socket.setReuseAddress(true);
        config.setSocketConfig(socket);
        server = new SocketIOServer(config);
        for (final String event : RELAYED) {
            server.addEventListener(event, Object.class, (client, data, ack) -> {
                if (event.equals("join")) {
                    client.joinRoom(ROOM);
                } else if (event.startsWith("liked")) {
                    this.store.liked();
                }
                server.getRoomOperations(ROOM).sendEvent(event, data);
                if (event.equals("logout")) {
                    client.leaveRoom(ROOM);
                }
            });
        }
        // "login" (sent after login and on reconnect) only marks the user online: nothing to relay.
        server.addEventListener("login", Object.class, (client, data, ack) -> {
        });
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }
}
