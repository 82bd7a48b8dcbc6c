/*
 * Packet with category 0x19 and command 0x08 carrying a name, a value and an enabled flag.
 */
package com.qiyukf;

public class StringPairRequest extends BasePacket {

	private String name;

	private String value;

	private boolean enabled;

	public StringPairRequest(String name, String value, boolean enabled) {
		this.name = name;
		this.value = value;
		this.enabled = enabled;
	}

	@Override
	public byte getCategory() {
		return 0x19;
	}

	@Override
	public byte getCommand() {
		return 0x08;
	}

	@Override
	public PacketWriter toPacket() {
		PacketWriter pw = new PacketWriter();

		// Written in fixed order: name, then value, then enabled as 1 or 0; the reader must follow
		// the same order.
		pw.write(name);
		pw.writeValue(value);
		pw.write(enabled ? 1 : 0);

		return pw;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
