/*
 * Accumulates UI items for one named page in entries and records every BindingData it creates in
 * bindingDataList. Each static helper and instance adder appends exactly one item, so entries
 * keeps the order of calls. Click and toggle rows can carry an optional VisibilityBinding.
 */
package app.binding;

import app.applist.FreezeModeAction;
import app.hook.BindingHost;
import app.hook3.ValueProvider;
import app.ui.popup.ActionOption;
import app.ui.popup.HeaderItem;
import app.ui.popup.OptionItem;
import app.ui.popup.RowItem;
import app.ui.popup.SwitchOption;
import app.ui.popup.TextItem;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import listeners.SelectionListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data holder for page entries and bindings.
 */
public final class PageBuilder {

    public final String name;
    /**
     * Holds items in call order: links, text items, header dividers and rows.
     */
    public final ArrayList entries;
    public final ArrayList bindingDataList;

    public PageBuilder(String name) {
        this.name = name;
        this.entries = new ArrayList();
        this.bindingDataList = new ArrayList();
    }

    /**
     * Appends an ActionOption with the given icon, texts and value source, a fixed 16.0f, and null
     * as the last argument.
     */
    public static void addLink(
            PageBuilder pageBuilder,
            Drawable icon,
            String title,
            String description,
            ValueProvider valueSource) {
        pageBuilder.entries.add(new ActionOption(
                icon,
                title,
                description,
                16.0f,
                valueSource,
                null));
    }

    /**
     * The static click and toggle helpers add rows without a visibility binding.
     */
    public static void addClickCallback(
            PageBuilder pageBuilder,
            OptionItem entry,
            ActionOption onClick) {
        pageBuilder.addClickItem(entry, onClick, null);
    }

    public static void addToggleCallback(
            PageBuilder pageBuilder,
            OptionItem entry,
            SwitchOption callback) {
        pageBuilder.addToggleItem(entry, callback, null);
    }

    /**
     * For example, mask 0x21 stores no callback while 0x01 keeps it; no other mask bit is read
     * here.
     */
    public static void addText(
            PageBuilder pageBuilder,
            String title,
            FreezeModeAction callback,
            int mask) {
        // Bit 0x20 of the mask leaves the entry without a callback
        FreezeModeAction resolved = (mask & 0x20) != 0 ? null : callback;
        pageBuilder.entries.add(new TextItem(
                title,
                null,
                null,
                null,
                null,
                resolved));
    }

    /**
     * Dividers are HeaderItem entries built with no arguments.
     */
    public final void addDivider() {
        entries.add(new HeaderItem());
    }

    /**
     * Click and toggle rows differ only in the last RowItem argument, 0 for click and 1 for
     * toggle.
     */
    public final void addClickItem(
            OptionItem entry,
            ActionOption onClick,
            VisibilityBinding binding) {
        entries.add(new RowItem(entry, onClick, binding, 0));
    }

    public final void addToggleItem(
            OptionItem entry,
            SwitchOption callback,
            VisibilityBinding binding) {
        entries.add(new RowItem(entry, callback, binding, 1));
    }

    /**
     * Each call makes a fresh BindingHost, so the kind-0 and kind-1 actions created together share
     * one host and stay separate from other calls. The bundle is appended to bindingDataList and
     * returned.
     */
    public final BindingData createBindingData() {
        ArrayList target = bindingDataList;
        Intrinsics.checkNotNull(target, "bindingData");
        BindingHost binding = new BindingHost(6);
        BindingData data = new BindingData(
                binding,
                new SelectionListener(18, binding),
                new BindingAction(0, binding),
                new BindingAction(1, binding));
        target.add(data);
        return data;
    }
}
