package omac.ggj18;

/**
 * Nimm die Eingaben an die man mit einem Eingabegerät steuern kann
 */
public abstract class AbstractPlayerCtrl {
    /**
     * Update dem typen nach updatet das Kameraverhalten und die Physik des Spielers
     */
    public abstract void update(Player player);
}
