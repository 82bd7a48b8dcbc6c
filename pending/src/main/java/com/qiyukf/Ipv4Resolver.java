/*
 * Exposes a Lazy factory that builds an Ipv4Resolver, which reports IPv4 as its protocol.
 */
package com.qiyukf;

public class Ipv4Resolver extends ResolverBase {
    public static final Lazy<Resolver> FACTORY = new Lazy<>(new Factory() {
        @Override
        public Object call() {
            return new Ipv4Resolver();
        }
    });

    @Override
    public IpProtocol getProtocol() {
        return IpProtocol.IPV4;
    }
}
