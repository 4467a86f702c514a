/*
 * Socket address that holds a fixed netlink port id of 100 and prints as that number.
 */
package app.netlink;

import java.net.SocketAddress;
import java.util.Objects;

public final class NetlinkAddress extends SocketAddress {
    public final int portId;

    public NetlinkAddress() {
        this.portId = 100;
    }

    @Override
    public final String toString() {
        return Objects.toString(this.portId);
    }
}
