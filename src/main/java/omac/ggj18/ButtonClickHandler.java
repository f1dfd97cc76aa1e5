/*
 * Callback that Button.tryHit runs when a click lands inside the button.
 */
package omac.ggj18;

interface ButtonClickHandler {

    void onClick();
}
