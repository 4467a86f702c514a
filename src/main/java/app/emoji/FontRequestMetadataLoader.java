package app.emoji;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

/**
 * Emoji2's font request metadata loader (package-private there): it fetches the emoji font of a
 * font request and hands the loaded metadata to its callback. TaskDispatcher's case 4 builds the
 * metadata from the fetched font.
 */
public final class FontRequestMetadataLoader {
    public final Context context;
    public final FontRequest request;
    public final FontRequestEmojiCompatConfig.FontProviderHelper fontProviderHelper;
    public final Object lock = new Object();
    // Null once the loader is cleaned up; guarded by lock
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    public FontRequestMetadataLoader(Context context, FontRequest request, FontRequestEmojiCompatConfig.FontProviderHelper fontProviderHelper) {
        // Keeps only the application context, so an activity passed in is not held.
        this.context = context.getApplicationContext();
        this.request = request;
        this.fontProviderHelper = fontProviderHelper;
    }

    /**
     * The first font the provider returns; throws when the provider is missing or returns none.
     */
    public FontsContractCompat.FontInfo retrieveFontInfo() {
        FontsContractCompat.FontFamilyResult result;
        try {
            result = fontProviderHelper.fetchFonts(context, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package becomes an unchecked exception, so callers get a single
            // failure type.
            throw new RuntimeException("provider not found", e);
        }
        // Any status other than OK fails here, and the status code is put in the message.
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        // Only the first font is used, and any others are ignored.
        return fonts[0];
    }

    /**
     * Drops the callback, so that a result that comes later is not delivered.
     */
    public void cleanUp() {
        // The lock is taken so the cleared callback is seen by code that reads it under the same
        // lock.
        synchronized (lock) {
            callback = null;
        }
    }
}
