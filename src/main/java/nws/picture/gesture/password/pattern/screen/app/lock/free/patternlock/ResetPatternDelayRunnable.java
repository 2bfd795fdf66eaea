package nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock;

import java.util.ArrayList;

/**
 * Performs the same reset as ResetPatternRunnable, posted after a failed lock-screen check.
 */
class ResetPatternDelayRunnable implements Runnable {
  final PatternLockView lockView;

  ResetPatternDelayRunnable(PatternLockView lockView) {
    this.lockView = lockView;
  }

  @Override public void run() {
    lockView.selected = new ArrayList<>();
    lockView.inputLocked = false;
    lockView.line.reset();
    lockView.line.invalidateIf(true);
  }
}
