/*
 * Sent by the server; holds one stored state per client, in client-id order.
 */
package omac.ggj18.net;

public class ServerUpdate {
    public ClientUpdate[] items;
}
