package bean.introspect;

import java.util.function.Function;

import app.hook2.AppRecord;

// Kind 9: the uid of a process record (AppRecord.pid holds it)
public final class IntMapper implements Function {
    public final int kind;

    public IntMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // obj must be an AppRecord, and the value comes back boxed.
        return ((AppRecord) obj).pid;
    }
}
