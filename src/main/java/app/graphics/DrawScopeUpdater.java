/*
 * Adds one parameterless update call to the DrawScope contract.
 */
package app.graphics;

public interface DrawScopeUpdater extends DrawScope {
  void update();
}
