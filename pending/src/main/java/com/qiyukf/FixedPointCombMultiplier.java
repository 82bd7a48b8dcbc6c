/*
 * Multiplies a curve point by a non-negative scalar with the fixed-point comb method. A lookup
 * table for the point is precomputed and cached on the curve under a string key. Each of the d
 * comb columns then doubles the accumulator and adds one table entry, and the stored offset is
 * added at the end. The scalar's bits are split into width teeth spaced d bits apart.
 */
package com.qiyukf;

import java.math.BigInteger;

public class FixedPointCombMultiplier extends ECMultiplier {
    @Override
    public CurvePoint multiply(CurvePoint point, BigInteger k) {

        EllipticCurve c = point.curve;
        // The bit budget is the order's bit length, or the field size plus one when the curve has
        // no order.
        int size = c.order == null ? c.fieldSize() + 1 : c.order.bitLength();

        if (k.bitLength() > size) {
            throw new IllegalStateException("fixed-point comb doesn't support scalars larger than the curve order");
        }

        EllipticCurve pointCurve = point.curve;
        final FixedPointPrecomp info0 = (FixedPointPrecomp) pointCurve.precompute(point, "bc_fixed_point",
                new FixedPointPrecompCallback(pointCurve, point));

        final PointTable lookupTable = info0.lookupTable;
        int width = info0.width;

        // d is the number of columns per tooth, rounded up; e.g. size 256 with width 5 gives d 52,
        // so n is 260.
        final int d = (size + width - 1) / width;

        // 算法在此处开始

        CurvePoint R = c.infinity();

        int n = width * d;

        if (k.signum() < 0 || k.bitLength() > n) {
            throw new IllegalArgumentException();
        }

        // k as little-endian 32-bit words
        final int[] buffer = new int[(n + 31) >> 5];
        int word = 0;
        while (k.signum() != 0) {
            buffer[word++] = k.intValue();
            k = k.shiftRight(32);
        }

        int top = n - 1;
        for (int i = 0; i < d; ++i) {
            // gather one bit from each tooth of the comb into the table index
            int secretIndex = 0;
            // j starts at top - i and steps down by d, taking one bit per tooth, highest tooth
            // first.
            for (int j = top - i; j >= 0; j -= d) {
                int secretBit = buffer[j >>> 5] >>> (j & 0x1f);
                // This appends bit 0 of secretBit as the new low bit of the index; the higher bits
                // of secretBit cancel out in the xor.
                secretIndex = (secretIndex ^ secretBit >>> 1) << 1 ^ secretBit;
            }
            R = R.twicePlus(lookupTable.lookup(secretIndex));
        }

        R = R.add(info0.offset);

        return R;
    }

}
