/*
 * Bundles the objects created for one binding host into a value object with field-wise equality:
 * the host, a SelectionListener and two BindingAction transformers. PageBuilder.createBindingData
 * builds one per call and keeps it in its list.
 */
package app.binding;

import listeners.SelectionListener;

import app.applist.SettingAction;
import app.hook.BindingHost;
import app.hook3.Transformer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data holder that aggregates a binding host with its callbacks and transformers.
 */
public final class BindingData {
    public final BindingHost binding;
    public final SelectionListener bindingSend;
    public final SettingAction recvCallbacks;
    /**
     * getRecv and send are typed as Transformer, but the constructor accepts only BindingAction
     * instances.
     */
    public final Transformer getRecv;
    public final Transformer send;

    /**
     * recvCallbacks is not a parameter: every instance gets SettingAction.SPLIT_PARSER, so
     * instances can differ only in the other four fields.
     */
    public BindingData(
            BindingHost binding,
            SelectionListener bindingSend,
            BindingAction getRecv,
            BindingAction send) {
        SettingAction recv = SettingAction.SPLIT_PARSER;
        this.binding = binding;
        this.bindingSend = bindingSend;
        this.recvCallbacks = recv;
        this.getRecv = getRecv;
        this.send = send;
    }

    /**
     * Two instances are equal when all five fields match under Intrinsics.areEqual, which treats
     * two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BindingData)) {
            return false;
        }
        BindingData that = (BindingData) other;
        if (!Intrinsics.areEqual(this.binding, that.binding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bindingSend, that.bindingSend)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recvCallbacks, that.recvCallbacks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.getRecv, that.getRecv)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.send, that.send)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the field hashes in declaration order with multiplier 31, so instances equal by
     * equals produce the same hash.
     */
    @Override
    public int hashCode() {
        int hash = binding.hashCode();
        hash = (31 * hash) + bindingSend.hashCode();
        hash = (31 * hash) + recvCallbacks.hashCode();
        hash = (31 * hash) + getRecv.hashCode();
        hash = (31 * hash) + send.hashCode();
        return hash;
    }

    /**
     * Renders every field in declaration order in the form BindingData(binding=...,
     * bindingSend=..., recvCallbacks=..., getRecv=..., send=...).
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BindingData(binding=");
        builder.append(binding);
        builder.append(", bindingSend=");
        builder.append(bindingSend);
        builder.append(", recvCallbacks=");
        builder.append(recvCallbacks);
        builder.append(", getRecv=");
        builder.append(getRecv);
        builder.append(", send=");
        builder.append(send);
        builder.append(")");
        return builder.toString();
    }
}
