package nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock;

/**
 * Immutable center coordinate of a selected dot.
 */
public class PatternPoint {
  private float x;
  private float y;

  public PatternPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }
}
