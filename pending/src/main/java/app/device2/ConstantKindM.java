/*
 * Four shared ConstantKindM instances, each built with the same no-argument constructor; the class
 * declares no members of its own.
 */
package app.device2;

public final class ConstantKindM extends DeviceBindFragment {
    public static final ConstantKindM kindA = new ConstantKindM();
    public static final ConstantKindM kindB = new ConstantKindM();
    public static final ConstantKindM kindC = new ConstantKindM();
    public static final ConstantKindM kindD = new ConstantKindM();
}
