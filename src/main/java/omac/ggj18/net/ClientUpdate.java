/*
 * Carries one client's player state to the server, which echoes it to all clients.
 */
package omac.ggj18.net;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class ClientUpdate {
    public int clientId;
    public int teamId;

    public Matrix4 centerOfMassTransform;
    public boolean isShooting;
    public Vector3 aimDirection;
    public float[] playersHit;
}
