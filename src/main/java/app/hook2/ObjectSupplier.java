package app.hook2;

import app.binder.freeze.FreezeEntryLoader;

import java.util.LinkedHashSet;
import java.util.function.Supplier;

public final class ObjectSupplier implements Supplier {

  public final int type;

  public ObjectSupplier(int type) {
    this.type = type;
  }

  @Override // java.util.function.Supplier
  public final Object get() {
    switch (type) {
      case 0:
        return new LinkedHashSet();
      case 1:
        return FreezeEntryLoader.loadEntries();
      case 2:
        return new byte[8192];
      default:
        return new char[8192];
    }
  }

  // One key per kind: SupplierCache keys its values by supplier, and its callers make a new one each call
  @Override
  public final boolean equals(Object other) {
    return other instanceof ObjectSupplier && ((ObjectSupplier) other).type == type;
  }

  @Override
  public final int hashCode() {
    return type;
  }
}
