package app.result;

public interface OooO00o_2 {}
