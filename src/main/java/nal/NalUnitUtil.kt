package nal

import bits.BitReader

/** H.264 tables and syntax helpers used when the screen copy reads a stream's SPS. */
object NalUnitUtil {
    /** Sample aspect ratios of aspect_ratio_idc 0..16 (Table E-1; 0 = unspecified, taken as 1). */
    @JvmField
    val ASPECT_RATIO_IDC_VALUES = floatArrayOf(
        1f, 1f, 12f / 11f, 10f / 11f, 16f / 11f, 40f / 33f, 24f / 11f, 20f / 11f, 32f / 11f,
        80f / 33f, 18f / 11f, 15f / 11f, 64f / 33f, 160f / 99f, 4f / 3f, 3f / 2f, 2f
    )

    /** Skips hrd_parameters() (E.1.2): the CPB list and the four 5-bit length fields after it. */
    @JvmStatic
    fun skipHrdParameters(reader: BitReader) {
        val cpbCount = reader.readUnsignedExpGolomb() + 1 // cpb_cnt_minus1
        reader.skipBits(8) // bit_rate_scale, cpb_size_scale
        repeat(cpbCount) {
            reader.readUnsignedExpGolomb() // bit_rate_value_minus1
            reader.readUnsignedExpGolomb() // cpb_size_value_minus1
            reader.skipBit() // cbr_flag
        }
        // initial_cpb_removal_delay_length_minus1, cpb_removal_delay_length_minus1,
        // dpb_output_delay_length_minus1, time_offset_length
        reader.skipBits(20)
    }
}
