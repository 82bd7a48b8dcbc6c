/*
 * Pairs a byte array with an int for use as a hash key: two keys are equal only when the ints
 * match and ByteArrayUtils.areEqual accepts both arrays, and the hash XORs the int with
 * ByteArrayUtils.hash.
 */
package com.qiyukf;

public class BytesKey {

    private byte[] digest;
    private int key;

    public BytesKey(byte[] key, int digestThreshold) {
        this.digest = ByteArrayUtils.copyOf(key);
        this.key = digestThreshold;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof BytesKey)) {
            return false;
        }

        BytesKey obj = (BytesKey) o;
        if (obj.key != this.key) {
            return false;
        }

        return ByteArrayUtils.areEqual(this.digest, obj.digest);
    }

    @Override
    public int hashCode() {
        return this.key ^ ByteArrayUtils.hash(this.digest);
    }

}
