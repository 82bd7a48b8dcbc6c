/*
 * Lets a PacketVisitor handle this packet through visitor.visit(this) double dispatch.
 */
package com.qiyukf;

public class AcceptingPacket extends Packet {
    @Override
    public void accept(PacketVisitor visitor) {
        visitor.visit(this);
    }
}
