package broadcast;

// The actions of the module's shell command (SystemServiceHook 10), matched by name() against the
// command's argument
public enum ShellAction {
    // Freeze now
    OooO00o,
    // Freeze in 3 s
    OooO0O0,
    // Thaw
    OooO0OO,
    // Unfreeze
    OooO0Oo
}
