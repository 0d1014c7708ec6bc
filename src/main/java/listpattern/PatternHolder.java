/*
 * Owns one PatternController and hands it the item pattern through its package-private field.
 */
package listpattern;

public final class PatternHolder {
  private final PatternController controller = new PatternController();

  public final PatternController getController() {
    return controller;
  }

  public final void setPattern(PatternItemLayout pattern) {
    controller.pattern = pattern;
  }
}
