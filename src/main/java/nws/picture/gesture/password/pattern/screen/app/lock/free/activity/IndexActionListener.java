package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

/**
 * Callbacks for selecting or deselecting an item by position and for completing the choice.
 */
public interface IndexActionListener {
    void onItemSelected(int position);
    void onItemDeselected(int position);
    void onDone();
}
