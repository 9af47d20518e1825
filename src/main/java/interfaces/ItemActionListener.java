/*
 * Single-method callback that takes the position of the item to open.
 */
package interfaces;

/**
 * Opens the item at a position once a click has passed the interstitial ad count.
 */
public interface ItemActionListener {
    void onClick(int position);
}
