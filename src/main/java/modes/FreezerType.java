package modes;

// Which freezer hooks system_server gets: ALTERNATE with pro mode, an official build and freezerMode 1
public enum FreezerType {
    /**
     * The default. ALTERNATE needs all three conditions at once.
     */
    STANDARD,
    ALTERNATE
}
