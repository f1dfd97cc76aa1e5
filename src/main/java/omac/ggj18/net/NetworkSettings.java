/*
 * Holds the shared ports and timeouts, and registers every class sent over the wire with Kryo.
 */
package omac.ggj18.net;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.kryo.Kryo;

public class NetworkSettings {
    public static final int tcpPort = 54555;
    public static final int udpPort = 54777;
    public static final int timeoutDiscoveryMs = 5000;
    public static final int timeoutConnectionMs = 5000;

    /**
     * Kryo numbers classes in the order they are registered, so client and server must both
     * register through this method.
     */
    public static void registerMessageTypes(Kryo kryo) {
        kryo.register(Vector3.class);
        kryo.register(Matrix4.class);
        kryo.register(float[].class);
        kryo.register(ClientUpdate.class);
        kryo.register(ServerUpdate.class);
        kryo.register(ClientUpdate[].class);
        kryo.register(WelcomeMessage.class);
    }
}
