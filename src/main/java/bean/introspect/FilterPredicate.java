package bean.introspect;

import java.util.function.Predicate;

import app.process.hook.CompactProfile;

// Kind 1: the framework's compaction profile constant of a CompactProfile (its code is ordinal + 1)
public final class FilterPredicate implements Predicate {
    public final CompactProfile filter;
    public final int kind;

    public FilterPredicate(CompactProfile filter, int kind) {
        this.filter = filter;
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        // obj must be an enum. A profile with ordinal 2 matches the constant with ordinal 3, and
        // ordinal 0 of obj's type never matches.
        return ((Enum<?>) obj).ordinal() == filter.ordinal() + 1;
    }
}
