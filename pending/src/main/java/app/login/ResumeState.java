/*
 * Saves the locals of a suspended SwitchAccountFragment.loginWithFallbackPorts call, such as
 * pending credentials, an iterator with its current key, and an index, so that invokeSuspend can
 * re-enter that method with this object.
 */
package app.login;

import java.util.Iterator;

public final class ResumeState extends zc.c_2 {
    public String currentKey;
    public Iterator iterator;
    public String pendingCode;
    public String pendingEmail;
    public String pendingPassword;
    public String pendingPhone;
    public rd.t_2 collector;
    public int index;
    public Object result;
    public int label;
    public final SwitchAccountFragment owner;

    public ResumeState(SwitchAccountFragment switchAccountFragment, zc.c_2 continuation) {
        super(continuation);
        this.owner = switchAccountFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of label before re-entering the method.
        this.label |= 0x80000000;
        return SwitchAccountFragment.loginWithFallbackPorts(this.owner, null, null, null, null, null, this);
    }
}
