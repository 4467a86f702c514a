/*
 * Serializable pair of two nullable values, equal when both positions are equal.
 */
package app.result;

import java.io.Serializable;
import java.util.Objects;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Objects.equals counts two nulls as equal, so (null, x) equals (null, x).
        if (!Objects.equals(this.first, pair.first)) {
            return false;
        }
        if (!Objects.equals(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        // Hash is 31 times the first hash plus the second, with null counting as 0. For example, a
        // first hash of 2 and a null second give 62.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        if (obj2 != null) {
            i = obj2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public final String toString() {
        // For example, the pair ("a", null) prints as (a, null).
        return "(" + this.first + ", " + this.second + ')';
    }
}
