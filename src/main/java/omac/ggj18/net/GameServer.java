/*
 * Accepts client connections and sends every client the last reported state of all of them. Each
 * new connection gets an index in arrival order that acts as its client id, a spawn position and a
 * team. Updates from clients replace the stored state at that index. update is called once per
 * game frame and broadcasts the whole list on every sixth call.
 */
package omac.ggj18.net;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
    private List<Connection> clients = new ArrayList<>();
    private List<ClientUpdate> clientStates = new ArrayList<>();

    public void run() throws IOException {
        Server server = new Server();
        NetworkSettings.registerMessageTypes(server.getKryo());
        server.bind(NetworkSettings.tcpPort, NetworkSettings.udpPort);
        server.start();
        server.addListener(new Listener() {
            @Override
            public void connected(Connection connection) {
                int idx = clients.size();
                // Added under the lock that the broadcast holds, which runs on the game's thread.
                synchronized (GameServer.this) {
                    clients.add(connection);
                    clientStates.add(new ClientUpdate());
                }
                WelcomeMessage welcomeMessage = new WelcomeMessage();
                // Clients are spaced ten units apart on x, so client 3 starts at x 30.
                welcomeMessage.x = 10 * idx;
                welcomeMessage.y = 20f;
                welcomeMessage.z = 0;
                // Teams rotate over three values: client 4 gets team 1.
                welcomeMessage.teamId = idx % 3;
                welcomeMessage.clientId = idx;
                connection.sendTCP(welcomeMessage);
            }

            @Override
            public void received(Connection connection, Object object) {
                if (object instanceof ClientUpdate) {
                    ClientUpdate request = (ClientUpdate) object;
                    int idx = clients.indexOf(connection);
                    // Drops updates from connections that are not listed or that claim another
                    // client's id.
                    if (idx < 0 || idx >= clientStates.size() || request.clientId != idx) {
                        return;
                    }
                    clientStates.set(idx, request);
                }
            }
        });

    }

    /**
     * Starting at 1 instead of 0 puts the first broadcast on the sixth call to update and not the
     * first.
     */
    private int frame = 1;

    public void update() {
        if (frame == 0) {
            sendUpdateToClients();
        }
        frame++;
        frame %= 6;
    }

    private synchronized void sendUpdateToClients() {
        ServerUpdate update = new ServerUpdate();
        // The snapshot array is sized first, so toArray fills it in place.
        update.items = new ClientUpdate[clientStates.size()];
        clientStates.toArray(update.items);
        for (Connection connection : clients) {
            connection.sendUDP(update);
        }
    }
}
