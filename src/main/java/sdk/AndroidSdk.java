/*
 * Reads the SDK level once, in a static initializer, and stores it as a nullable Integer. A
 * missing class, a value that is not an Integer, any thrown error, or a value of zero or less all
 * result in null.
 */
package sdk;

public abstract class AndroidSdk {

    // SDK level read reflectively so this class also loads outside Android; null when unavailable
    public final static Integer sdkInt;

    static {

        Integer version;

        try {
            var buildClazz = Class.forName("android.os.Build$VERSION");
            var sdkIntField = buildClazz.getField("SDK_INT");

            var sdkIntObject = sdkIntField.get(null);

            if (sdkIntObject instanceof Integer) {

                version = (Integer) sdkIntObject;

            } else {

                version = null;
            }
        } catch (Throwable ignored) {

            version = null;
        }

        // A level of 0 or a negative value is treated as unavailable, so code using it only ever
        // sees null or a positive level.
        if (version == null || version <= 0) {

            version = null;
        }

        sdkInt = version;
    }
}
