/*
 * Holds the three numbers of a public key (modulus p, generator g, public value g_a) plus a group,
 * offering getters and comparing keys by the numbers alone.
 */
package com.qiyukf;

import java.math.BigInteger;

public class DhPublicKey implements ThumbCallback {

    private BigInteger modulus; // 质数 p
    private BigInteger generator; // 生成元 g
    private BigInteger publicKey; // 公钥
    private DhGroup group;

    /**
     * Arguments arrive as g, g_a, p, then group, which is not the field order, so callers must
     * pass the modulus third.
     */
    public DhPublicKey(BigInteger g, BigInteger g_a, BigInteger p, DhGroup group) {
        modulus = p;
        generator = g;
        publicKey = g_a;
        this.group = group;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getGenerator() {
        return generator;
    }

    public BigInteger getPublicKey() {
        return publicKey;
    }

    public DhGroup getGroup() {
        return group;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DhPublicKey)) {
            return false;
        }

        DhPublicKey otherKey = (DhPublicKey) object;
        // Group is left out, so keys with equal numbers but different groups compare equal;
        // hashCode XORs the same three hashes to match.
        return otherKey.generator.equals(generator) && otherKey.publicKey.equals(publicKey) && otherKey.modulus.equals(modulus);
    }

    @Override
    public int hashCode() {
        return generator.hashCode() ^ publicKey.hashCode() ^ modulus.hashCode();
    }
}
