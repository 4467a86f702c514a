package app.log;

// GlobalSettings.logLanguageMode: 0 English, 1 Simplified, 2 Traditional, 3 Taiwan, 4 Japanese
public enum LanguageMode {
    /**
     * The order of the constants must follow the setting values, because the value is the ordinal.
     */
    ENGLISH,
    SIMPLIFIED,
    TRADITIONAL,
    TAIWAN_TRADITIONAL,
    JAPANESE
}
