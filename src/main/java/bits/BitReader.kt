package bits

/**
 * Reads an H.264 NAL unit (SPS) bit by bit: fixed-width fields, flags and Exp-Golomb codes.
 * The emulation prevention byte of a `00 00 03` sequence is skipped, as the standard says.
 * The caller sets [data], [byteOffset], [byteLimit] and [bitOffset], then calls [checkOffset].
 */
class BitReader {
    @JvmField var data: ByteArray = ByteArray(0)
    @JvmField var byteOffset = 0
    @JvmField var byteLimit = 0
    @JvmField var bitOffset = 0

    /** Throws when the position lies outside the data. */
    fun checkOffset() {
        check(byteOffset >= 0 && (byteOffset < byteLimit || (byteOffset == byteLimit && bitOffset == 0))) {
            "bit position $byteOffset.$bitOffset outside 0..$byteLimit"
        }
    }

    fun readBit(): Boolean {
        val bit = (data[byteOffset].toInt() and (0x80 ushr bitOffset)) != 0
        skipBit()
        return bit
    }

    fun skipBit() {
        if (++bitOffset == 8) {
            bitOffset = 0
            byteOffset += if (isEmulationPrevention(byteOffset + 1)) 2 else 1
        }
        checkOffset()
    }

    fun skipBits(count: Int) {
        repeat(count) { skipBit() }
    }

    /** The next [count] bits (at most 32) as an unsigned number, most significant bit first. */
    fun readBits(count: Int): Int {
        var value = 0
        repeat(count) { value = (value shl 1) or (if (readBit()) 1 else 0) }
        return value
    }

    /** ue(v): leading zero bits n, then n more bits; the value is 2^n - 1 + those bits. */
    fun readUnsignedExpGolomb(): Int {
        var leadingZeros = 0
        while (!readBit()) {
            leadingZeros++
        }
        return (1 shl leadingZeros) - 1 + (if (leadingZeros > 0) readBits(leadingZeros) else 0)
    }

    /** se(v): ue(v) k mapped to 1, -1, 2, -2 ... for k = 1, 2, 3, 4 ... */
    fun readSignedExpGolomb(): Int {
        val codeNum = readUnsignedExpGolomb()
        return (if (codeNum % 2 == 0) -1 else 1) * ((codeNum + 1) / 2)
    }

    private fun isEmulationPrevention(offset: Int): Boolean =
        offset in 2 until byteLimit &&
            data[offset].toInt() == 3 && data[offset - 2].toInt() == 0 && data[offset - 1].toInt() == 0
}
