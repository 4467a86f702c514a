package app.binding;

import java.util.LinkedHashMap;

import app.hook3.Transformer;

/**
 * The page registry that MIUIActivity.initView hands its callback: each page's title and the builder
 * that fills its PageBuilder, in the order registered. The first page is the one shown.
 */
public final class PageHost {
    public final LinkedHashMap<String, Transformer> pages = new LinkedHashMap<>();

    public final void addPage(String title, Transformer builder) {
        // Re-adding a title replaces its builder but keeps the title's first position in the
        // order.
        pages.put(title, builder);
    }
}
