/*
 * Finds a game server on the local network and connects to it as a player or a spectator. connect
 * broadcasts a discovery request on the UDP port, then opens TCP and UDP to the first host that
 * answers. A listener registered before the connection stores each welcome and server update as it
 * arrives, so the game loop reads the latest state without blocking. update is called once per
 * frame and sends the local player's state on every fifth call.
 */
package omac.ggj18.net;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.net.InetAddress;

import omac.ggj18.Player;

public class GameClient {
    private Client client;

    /**
     * Stays at -1 until the welcome arrives, which is what isConnected tests.
     */
    private int clientId = -1;
    private WelcomeMessage welcomeMessage;
    private ServerUpdate currentServerUpdate;
    private final boolean isSpectator;

    public GameClient(boolean isSpectator) {
        this.isSpectator = isSpectator;
        client = new Client();
        NetworkSettings.registerMessageTypes(client.getKryo());
    }

    public WelcomeMessage getWelcomeMessage() {
        return welcomeMessage;
    }

    public void connect() throws IOException {
        // Waits up to the discovery timeout; null means no server answered in time.
        InetAddress address = client.discoverHost(NetworkSettings.udpPort, NetworkSettings.timeoutDiscoveryMs);
        if(address == null) {
            throw new RuntimeException("No Server!");
        }
        connect(address.getHostAddress());
    }

    public boolean isConnected() {
        return clientId >= 0;
    }

    private void connect(String hostName) throws IOException {
        client.addListener(new Listener() {
            @Override
            public void received(Connection connection, Object object) {
                if (object instanceof ServerUpdate) {
                    currentServerUpdate = (ServerUpdate) object;
                } else if (object instanceof WelcomeMessage) {
                    welcomeMessage = (WelcomeMessage) object;
                    clientId = welcomeMessage.clientId;
                    Gdx.app.log("Client", "Received welcome message. ClientId is #" + clientId + "; team is: " + welcomeMessage.teamId);

                    // The log above still shows the team the server assigned, and only then is it
                    // replaced with -1 for a spectator.
                    if (isSpectator) {
                        welcomeMessage.teamId = -1;
                    }
                }
            }
        });
        // The listener is in place before connecting: the server sends its welcome right away.
        client.start();
        client.connect(NetworkSettings.timeoutConnectionMs, hostName, NetworkSettings.tcpPort, NetworkSettings.udpPort);
    }

    public int getId() {
        return clientId;
    }

    private int frame = 0;

    /**
     * frame cycles through 0 to 4 and a send happens only at 0, so calls 1, 6, 11 and so on send.
     * Spectators never send but still get the newest server update, which is null until the first
     * one arrives.
     */
    public ServerUpdate update(Player player) {
        if (!isSpectator && frame == 0) {
            ClientUpdate update = new ClientUpdate();
            update.clientId = clientId;
            update.teamId = player.getTeam().getTeamID();
            update.isShooting = player.getIsShooting();
            // The copies keep later moves of the player from changing a message that is waiting to
            // be sent.
            update.centerOfMassTransform = player.getCenterofMassTransform().cpy();
            update.aimDirection = player.aimDirection.cpy();

            update.playersHit = new float[player.playersHit.size()];
            for (int i = 0; i < player.playersHit.size(); i++)
            {
                update.playersHit[i] = player.playersHit.get(i);
            }

            client.sendUDP(update);
        }
        frame++;
        frame %= 5;

        return currentServerUpdate;
    }

    public boolean getIsSpectator() {
        return isSpectator;
    }

}
