/*
 * Builds a packet whose request and response codes depend on the type given at construction: type
 * 103 gives 16 and 21, and any other type gives 7 for both.
 */
package com.qiyukf;

public class ProtocolPacket extends BasePacket {

    private EventTracker writer;
    private int type;

    public ProtocolPacket(int type) {
        this.type = type;
    }

    public void setWriter(EventTracker writer) {
        this.writer = writer;
    }

    @Override
    public byte getRequestCode() {
        return type == 103 ? (byte) 16 : (byte) 7;
    }

    @Override
    public byte getResponseCode() {
        return type == 103 ? (byte) 21 : (byte) 7;
    }

    @Override
    public PacketBuffer createPayload() {
        final PacketBuffer writer = new PacketBuffer();
        // Fills a new PacketBuffer through the EventTracker, so setWriter must be called before
        // createPayload, since the field starts out null.
        this.writer.writeTo(writer);
        return writer;
    }

}
