/*
 * Feeds small subtitle texts and byte images to SubtitleParser, with one format code per test, and
 * checks the captions it builds: their text, their start and end in milliseconds, speaker and
 * style, and what it writes to its error log. The captions map is read as a TreeMap with Int keys,
 * so its values come out in ascending key order. The byte-image tests join a 1024-byte header
 * block to 128-byte text blocks made by tti.
 */
package subtitle

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class SubtitleParserTest {
    /**
     * Encodes the text in the given charset and passes the same charset name, so the parser
     * decodes exactly the bytes a file would hold.
     */
    @Suppress("UNCHECKED_CAST")
    private fun captions(format: Int, text: String, charset: String = "UTF-8"): List<Caption> =
        (SubtitleParser(format).parse(text.toByteArray(charset(charset)).inputStream(), charset).captions as TreeMap<Int, Caption>).values.toList()

    @Test
    fun srtBlocksBecomeCaptionsInStartOrder() {
        // The text opens with a byte-order mark and lists block 2 first, so the expected order
        // follows the times (1 s before 5 s), not the file order, and a caption's two lines stay
        // joined by a newline.
        val srt = "\uFEFF2\n00:00:05,000 --> 00:00:06,500\nsecond\n\n1\n00:00:01,000 --> 00:00:02,000\nfirst\nline two\n"
        val list = captions(0x18, srt)
        assertEquals(listOf("first\nline two", "second"), list.map { it.text })
        assertEquals(1000, list[0].start.millis)
        assertEquals(6500, list[1].end.millis)
    }

    @Test
    fun srtSkipsBadBlockAndLogsIt() {
        // The first block has no timing line; only the block after it becomes a caption, and the
        // bad block's text shows up in errorLog.
        val set = SubtitleParser(0x18).parse("garbage\n\n00:00:01,000 --> 00:00:02,000\nok\n".byteInputStream(), "UTF-8")
        assertEquals(1, set.captions.size)
        assertTrue(set.errorLog.contains("garbage"))
    }

    @Test
    fun assDialogueKeepsSpeakerStyleAndPlainText() {
        // Style Unused is declared but no Dialogue line names it, the brace tags are removed, \N
        // becomes a newline, and the comma in the text stays because Text is the last field.
        val ass = """
            [V4+ Styles]
            Format: Name, Fontname, Fontsize
            Style: Default,Arial,20
            Style: Unused,Arial,20

            [Events]
            Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text
            Dialogue: 0,0:00:01.50,0:00:03.00,Default,Ann,0,0,0,,{\i1}Hello,{\i0} there\Nworld
        """.trimIndent()
        val set = SubtitleParser(0x16).parse(ass.byteInputStream(), "UTF-8")
        val c = set.captions.values.single() as Caption
        assertEquals("Ann", c.name)
        assertEquals("Hello, there\nworld", c.text)
        // 0:00:01.50 is one and a half seconds, so 1500 ms.
        assertEquals(1500, c.start.millis)
        assertEquals("Default", c.style.name)
        assertEquals(setOf("Default"), set.index.keys) // unused styles are dropped
    }

    @Test
    fun sccPopOnShowsAtEndOfCaptionAndLeavesAtErase() {
        // RCL, PAC, "HI", EOC at 1 s; EDM at 2 s
        val scc = "Scenarist_SCC V1.0\n\n00:00:01:00\t9420 9420 9452 9452 c849 942f 942f\n\n00:00:02:00\t942c 942c\n"
        val c = captions(0x17, scc).single()
        assertEquals("HI", c.text)
        assertEquals(1000, c.start.millis)
        assertEquals(2000, c.end.millis)
    }

    @Test
    fun ttmlParagraphsWithBreaksAndDuration() {
        val xml = """<tt xmlns="http://www.w3.org/ns/ttml"><body><div>
            <p begin="00:00:01.250" dur="2s">a<br/>b</p>
            <p begin="4s" end="5s">c</p></div></body></tt>"""
        val list = captions(0x1a, xml)
        assertEquals(listOf("a\nb", "c"), list.map { it.text })
        // With no end, the first paragraph ends at begin plus dur, 1250 + 2000 = 3250 ms, and
        // plain seconds such as 4s are read too.
        assertEquals(3250, list[0].end.millis)
        assertEquals(4000, list[1].start.millis)
    }

    /**
     * A 1024-byte header of spaces whose leading bytes are overwritten with a fixed ASCII string.
     */
    private val gsi = ByteArray(1024) { 0x20 }.also { "850STL25.01".toByteArray().copyInto(it) }

    /**
     * Builds one 128-byte text block filled with 0x8F: byte 3 gets the block number and byte 15 is
     * zeroed, start and end go at offsets 5 and 9 as hours, minutes, seconds and frames, and the
     * text starts at offset 16 in ISO-8859-1, one byte per char.
     */
    private fun tti(ebn: Int, text: String): ByteArray {
        val b = ByteArray(128) { 0x8F.toByte() }
        b[3] = ebn.toByte(); b[15] = 0
        byteArrayOf(0, 0, 1, 0).copyInto(b, 5) // 00:00:01:00
        byteArrayOf(0, 0, 2, 12).copyInto(b, 9) // 00:00:02:12 at 25 fps
        text.toByteArray(Charsets.ISO_8859_1).copyInto(b, 16)
        return b
    }

    @Test
    fun stlJoinsExtensionBlocksAtFrameRate() {
        // Two blocks with different block numbers, expected as one caption with their texts on two
        // lines; the end of 2 s plus 12 frames at 25 fps is 2000 + 12 × 40 = 2480 ms.
        val bytes = gsi + tti(0x00, "one") + tti(0xFF, "\u008Atwo")
        val c = (SubtitleParser(0x19).parse(bytes.inputStream(), "UTF-8").captions.values.single() as Caption)
        assertEquals("one\ntwo", c.text)
        assertEquals(2480, c.end.millis)
    }

    @Test
    fun stlAccentByteMarksTheLetterAfterIt() {
        // 0xC2 is the acute accent of the STL code page, written before its letter
        val bytes = gsi + tti(0xFF, "Caf\u00C2e")
        val c = (SubtitleParser(0x19).parse(bytes.inputStream(), "UTF-8").captions.values.single() as Caption)
        assertEquals("Café", c.text)
    }
}
