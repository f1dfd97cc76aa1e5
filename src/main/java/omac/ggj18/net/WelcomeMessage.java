/*
 * Sent once over TCP after connecting, giving the client's id, team and spawn position.
 */
package omac.ggj18.net;

public class WelcomeMessage {
    public int teamId;
    public int clientId;
    public float x, y, z;
}
