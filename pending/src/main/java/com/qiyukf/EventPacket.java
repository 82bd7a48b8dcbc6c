/*
 * Serializes an event as packet category 0x01, command 0x0e, writing its fields under numeric keys
 * 1 to 7 of an EventPayload.
 */
package com.qiyukf;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.event.model.Event;

public class EventPacket extends BasePacket {

	private EventWrapper event;

	public EventPacket(Event event) {
		this.event = new EventWrapper(event);
	}

	@Override
	public byte getCategory() {
		return 0x01;
	}

	@Override
	public byte getCommand() {
		return 0x0e;
	}

	@Override
	public PacketWriter toPacket() {
		// Client info is attached on each toPacket call, before any field is read.
		event.attachInfo(ClientInfo.current());
		PacketWriter pw = new PacketWriter();
		EventPayload payload = new EventPayload();
		payload.put(1, event.getEventType());
		payload.put(2, event.getEventValue());
		payload.put(3, event.getEventId());
		if (!TextUtils.isEmpty(event.getConfig())) {
			// Key 4 is left out when config is null or empty.
			payload.put(4, event.getConfig());
		}
		payload.put(5, event.getExpiry());
		// Broadcast-online-only is encoded 1 for true and 2 for false, unlike key 7, which uses 1
		// and 0.
		payload.put(6, event.isBroadcastOnlineOnly() ? 1 : 2);
		payload.put(7, event.isSyncSelfEnable() ? 1 : 0);
		payload.writeTo(pw);
		return pw;
	}

	public EventWrapper getEvent() {
		return event;
	}
}
