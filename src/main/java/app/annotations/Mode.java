package app.annotations;

/**
 * Mode type for annotations.
 */
public enum Mode {
  DEFAULT,
  LAMBDA
}
