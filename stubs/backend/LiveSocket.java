/*
 * Stub shop backend (stand-in for the live-video chat server that cannot be had): a Socket.IO
 * endpoint on netty-socketio, path /engine.io as com.elvezo.socket_io.SocketIo connects. "join"
 * puts the sender in the live room; join, message, liked, liked20, addCart, share and callback are
 * relayed to every client in the room (the sender too); "logout" leaves it.
 * Likes add to the like count of the live last opened (ShopStore.liked).
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOServer;

final class LiveSocket {

    static final String ROOM = "live";
    private static final String[] RELAYED = {"join", "message", "liked", "liked20", "addCart", "share", "callback"};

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
            });
        }
        server.addEventListener("logout", Object.class, (client, data, ack) -> client.leaveRoom(ROOM));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }
}
