package nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock;

import java.util.ArrayList;

/**
 * Runs after the error delay. It clears the selection, unlocks input and resets the line.
 */
class ResetPatternRunnable implements Runnable {
  final PatternLockView lockView;

  ResetPatternRunnable(PatternLockView lockView) {
    this.lockView = lockView;
  }

  @Override public void run() {
    lockView.selected = new ArrayList<>();
    lockView.inputLocked = false;
    lockView.line.reset();
    lockView.line.invalidateIf(true);
  }
}
