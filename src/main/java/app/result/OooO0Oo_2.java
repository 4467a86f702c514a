package app.result;

public final class OooO0Oo_2 {
    public static final OooO0Oo_2 OooO0O0 = new OooO0Oo_2(0);
    public static final OooO0Oo_2 OooO0OO = new OooO0Oo_2(1);
    public final int OooO00o;

    public OooO0Oo_2(int i) {
        this.OooO00o = i;
    }

    @Override
    public String toString() {
        switch (this.OooO00o) {
            case 1:
                return "kotlin.Unit";
            default:
                return super.toString();
        }
    }
}
