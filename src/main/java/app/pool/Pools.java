package app.pool;

import registry.FieldRegistry;

public abstract class Pools {

  public static final FieldRegistry pool = new FieldRegistry(3);
}
