/*
 * Turns one subtitle file into a CaptionSet: parse picks a reader by format code, and every reader
 * hands its captions to add, which keys each by its start in milliseconds. Text formats are read
 * as lines with a leading byte-order mark removed, EBU STL as raw bytes and TTML through a pull
 * parser. A bad entry is skipped with a note in errorLog and reading goes on. SCC and STL throw
 * SubtitleParseException when the header does not fit.
 */
package subtitle

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream
import java.text.Normalizer

/**
 * Reads one subtitle file into a [CaptionSet]. The format is chosen by code: 0x16 ASS/SSA,
 * 0x17 SCC, 0x18 SRT, 0x19 EBU STL, 0x1a TTML (XML). Captions are keyed by their start in
 * milliseconds; problems that do not stop parsing go to [CaptionSet.errorLog].
 */
class SubtitleParser(private val format: Int) {

    /**
     * Any code not listed, 0x18 included, is read as SRT.
     */
    fun parse(input: InputStream, charset: String): CaptionSet {
        val set = CaptionSet()
        when (format) {
            0x16 -> parseAss(lines(input, charset), set)
            0x17 -> parseScc(lines(input, charset), set)
            0x19 -> parseStl(input.readBytes(), set)
            0x1a -> parseTtml(input, charset, set)
            else -> parseSrt(lines(input, charset), set)
        }
        set.rebuildIndex()
        return set
    }

    private fun lines(input: InputStream, charset: String): List<String> =
        input.reader(charset(charset)).readLines().mapIndexed { i, line ->
            if (i == 0) line.removePrefix("\uFEFF") else line
        }

    private fun add(set: CaptionSet, caption: Caption) {
        // Two captions may start together; the later one moves up by a millisecond.
        var key = caption.start.millis
        @Suppress("UNCHECKED_CAST")
        val captions = set.captions as java.util.TreeMap<Int, Caption>
        // Example: with 1000 and 1001 taken, a third caption at 1000 ms is stored under 1002; its
        // own start is left unchanged.
        while (captions.containsKey(key)) key++
        captions[key] = caption
    }

    private fun warn(set: CaptionSet, message: String) {
        set.errorLog += message + "\n\n"
    }

    /**
     * Example: 3723004 ms gives 01:02:03,004.
     */
    private fun time(ms: Int): TimeValue = TimeValue(
        "hh:mm:ss,ms",
        String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000)
    )

    /** Blocks of: optional number, "start --> end", text lines, blank line. */
    private fun parseSrt(lines: List<String>, set: CaptionSet) {
        var i = 0
        while (i < lines.size) {
            var line = lines[i].trim()
            if (line.isEmpty()) { i++; continue }
            // A line of digits is a cue number, and the timestamp is read from the next line; a
            // number on the last line is reported as a missing timestamp.
            if (line.all { it.isDigit() } && i + 1 < lines.size) line = lines[++i].trim()
            if (!line.contains("-->")) {
                warn(set, "line ${i + 1}: expected a timestamp, skipped: $line")
                i++
                continue
            }
            val parts = line.split("-->").map { it.trim() }
            val caption = Caption()
            try {
                // take(12) keeps hh:mm:ss,mmm and drops anything after the time on that side, such
                // as position hints after the end time.
                caption.start = TimeValue("hh:mm:ss,ms", parts[0].take(12))
                caption.end = TimeValue("hh:mm:ss,ms", parts[1].take(12))
            } catch (e: RuntimeException) {
                warn(set, "line ${i + 1}: bad timestamp, skipped: $line")
                i++
                continue
            }
            val text = ArrayList<String>()
            // Text runs to the next blank line or the end; i then sits on that blank line, which
            // the outer loop skips.
            i++
            while (i < lines.size && lines[i].isNotBlank()) text.add(lines[i++].trim())
            caption.text = text.joinToString("\n")
            add(set, caption)
        }
    }

    /** [V4+ Styles] / [V4 Styles] give the style names, [Events] the Dialogue lines. */
    private fun parseAss(lines: List<String>, set: CaptionSet) {
        var section = ""
        var styleFormat = listOf<String>()
        var eventFormat = listOf<String>()
        val styles = HashMap<String, NamedEntry>()
        lines.forEachIndexed { n, raw ->
            val line = raw.trim()
            when {
                line.startsWith("[") -> section = line.lowercase()
                line.startsWith("Format:", true) -> {
                    val fields = line.substringAfter(':').split(',').map { it.trim().lowercase() }
                    if (section.contains("styles")) styleFormat = fields else if (section == "[events]") eventFormat = fields
                }
                line.startsWith("Style:", true) && section.contains("styles") -> {
                    val values = line.substringAfter(':').split(',').map { it.trim() }
                    // With no Name field in the Format line, indexOf gives -1 and the first value
                    // is used; a missing value skips the line.
                    val name = values.getOrNull(styleFormat.indexOf("name").coerceAtLeast(0)) ?: return@forEachIndexed
                    styles[name] = NamedEntry(name)
                }
                line.startsWith("Dialogue:", true) && section == "[events]" -> {
                    if (eventFormat.isEmpty()) {
                        warn(set, "line ${n + 1}: Dialogue before Format, skipped")
                        return@forEachIndexed
                    }
                    // The limit keeps commas inside the last field: with ten Format fields,
                    // "…,,Hi, there" gives Text "Hi, there".
                    val values = line.substringAfter(':').split(',', limit = eventFormat.size).map { it.trim() }
                    fun field(name: String) = values.getOrNull(eventFormat.indexOf(name)) ?: ""
                    val caption = Caption()
                    try {
                        caption.start = TimeValue("h:mm:ss.cs", field("start"))
                        caption.end = TimeValue("h:mm:ss.cs", field("end"))
                    } catch (e: RuntimeException) {
                        warn(set, "line ${n + 1}: bad time, skipped")
                        return@forEachIndexed
                    }
                    // A leading * is removed before the lookup; an unknown style is only noted,
                    // and the caption keeps a null style.
                    val styleName = field("style").removePrefix("*")
                    caption.style = styles[styleName]
                    if (caption.style == null && styleName.isNotEmpty()) warn(set, "line ${n + 1}: unknown style $styleName")
                    caption.name = field("name")
                    // Brace blocks are removed with their content, \N and \n become line breaks
                    // and \h a space.
                    caption.text = field("text").replace(Regex("\\{[^}]*\\}"), "")
                        .replace("\\N", "\n").replace("\\n", "\n").replace("\\h", " ")
                    add(set, caption)
                }
            }
        }
    }

    /**
     * Scenarist SCC: each line is a time code and CEA-608 byte pairs (odd parity, as hex words).
     * Pop-on captions show at end-of-caption and leave at erase-displayed-memory; roll-up and
     * paint-on text shows as it comes and leaves at carriage return or erase.
     */
    private fun parseScc(lines: List<String>, set: CaptionSet) {
        // The header must be the exact first line; anything else stops the whole file.
        if (lines.firstOrNull()?.trim() != "Scenarist_SCC V1.0") throw SubtitleParseException("not an SCC file")
        // buffer holds text off screen, shown the caption on screen, direct whether characters go
        // straight into shown.
        var buffer = StringBuilder()
        var shown: Caption? = null
        var direct = false
        var lastControl = -1
        fun put(ch: Char, at: TimeValue) {
            if (direct) {
                // In direct mode the first character opens a caption starting at that character's
                // time code.
                val caption = shown ?: Caption().also { it.start = at; shown = it }
                caption.text += ch
            } else buffer.append(ch)
        }
        fun close(at: TimeValue) {
            val caption = shown ?: return
            shown = null
            if (caption.text.isBlank()) return
            caption.end = at
            add(set, caption)
        }
        for (n in 1 until lines.size) {
            val line = lines[n].trim()
            if (line.isEmpty()) continue
            val code = line.substringBefore('\t').substringBefore(' ')
            // Both separators are accepted, so 00:00:01;15 and 00:00:01:15 each give four parts,
            // read at 29.97 frames per second.
            val t = code.split(':', ';')
            if (t.size != 4) {
                warn(set, "line ${n + 1}: bad time code, skipped")
                continue
            }
            val at = TimeValue("h:m:s:f/fps", "${t[0]}:${t[1]}:${t[2]}:${t[3]}/29.97")
            for (word in line.substring(code.length).trim().split(Regex("\\s+"))) {
                val value = word.toIntOrNull(16) ?: continue
                // Masking strips each byte's parity bit; word 9420 gives b1 0x14 and b2 0x20.
                val b1 = value shr 8 and 0x7F
                val b2 = value and 0x7F
                // A first byte of 0x10..0x1F marks a control pair; after a skipped repeat
                // lastControl is cleared, so a third copy counts again.
                if (b1 in 0x10..0x1F) {
                    // Control codes are sent twice; the copy is dropped.
                    if (value == lastControl) { lastControl = -1; continue }
                    lastControl = value
                    // Clearing bit 3 lets first bytes 0x1C and 0x19 take the same cases as 0x14
                    // and 0x11.
                    val c1 = b1 and 0x77
                    when {
                        c1 == 0x14 && b2 == 0x20 -> direct = false
                        c1 == 0x14 && (b2 in 0x25..0x27 || b2 == 0x29) -> direct = true
                        c1 == 0x14 && b2 == 0x21 -> if (direct) shown?.let { it.text = it.text.dropLast(1) } else if (buffer.isNotEmpty()) buffer.setLength(buffer.length - 1)
                        // 0x2C closes the shown caption in either mode, 0x2D only in direct mode,
                        // and 0x2E throws the buffer away.
                        c1 == 0x14 && b2 == 0x2C -> close(at)
                        c1 == 0x14 && b2 == 0x2D -> if (direct) close(at)
                        c1 == 0x14 && b2 == 0x2E -> buffer = StringBuilder()
                        // Ends the caption on screen here and puts the trimmed buffer on screen as
                        // a new caption starting now.
                        c1 == 0x14 && b2 == 0x2F -> {
                            close(at)
                            shown = Caption().also { it.start = at; it.text = buffer.toString().trim() }
                            buffer = StringBuilder()
                        }
                        c1 == 0x11 && b2 in 0x30..0x3F -> put(SPECIAL[b2 - 0x30], at)
                        c1 == 0x11 && b2 in 0x20..0x2F -> put(' ', at)
                        // Other pairs with a second byte of 0x40..0x7F, except masked first byte
                        // 0x17, are taken as row positions.
                        b2 in 0x40..0x7F && c1 != 0x17 -> {
                            // A row position starts a new line when text is already there.
                            if (direct) shown?.let { if (it.text.isNotEmpty() && !it.text.endsWith("\n")) it.text += "\n" }
                            else if (buffer.isNotEmpty() && buffer.last() != '\n') buffer.append('\n')
                        }
                    }
                    continue
                }
                // A character pair breaks a run of repeats, so the next control word is never
                // dropped as a copy.
                lastControl = -1
                for (b in intArrayOf(b1, b2)) {
                    // Bytes below 0x20, such as padding zeros, are skipped; others use BASIC where
                    // it has an entry, ASCII otherwise.
                    if (b >= 0x20) put(BASIC[b] ?: b.toChar(), at)
                }
            }
        }
    }

    /**
     * EBU STL: a 1024-byte GSI block (frame rate in the disk format code, STL25.01 / STL30.01),
     * then 128-byte TTI blocks; a subtitle may run over several blocks until extension 0xFF.
     */
    private fun parseStl(bytes: ByteArray, set: CaptionSet) {
        if (bytes.size < 1024 + 128) throw SubtitleParseException("file too short for EBU STL")
        val dfc = String(bytes, 3, 8, Charsets.US_ASCII)
        // The disk format code is GSI bytes 3..10; its characters 3..4 are the rate, so STL25.01
        // gives 25.
        val fps = dfc.substring(3, 5).toIntOrNull() ?: throw SubtitleParseException("bad disk format code: $dfc")
        // current carries a subtitle over blocks until one with extension number 0xFF ends it.
        var current: Caption? = null
        var offset = 1024
        while (offset + 128 <= bytes.size) {
            val block = bytes.copyOfRange(offset, offset + 128)
            offset += 128
            val ebn = block[3].toInt() and 0xFF
            if (ebn == 0xFE || block[15].toInt() == 1) continue // user data, comment
            fun tc(at: Int) = TimeValue(
                "h:m:s:f/fps",
                "${block[at].toInt() and 0xFF}:${block[at + 1].toInt() and 0xFF}:${block[at + 2].toInt() and 0xFF}:${block[at + 3].toInt() and 0xFF}/$fps"
            )
            // Time codes come only from a subtitle's first block: bytes 5..8 in, 9..12 out, one
            // byte each for h, m, s and frame.
            val caption = current ?: Caption().also { it.start = tc(5); it.end = tc(9); current = it }
            val text = StringBuilder(caption.text)
            var accent: Char? = null
            // The text field is bytes 16..127; bytes 0x7F..0x9F other than 0x8A and 0x8F add
            // nothing.
            for (i in 16 until 128) {
                val b = block[i].toInt() and 0xFF
                when {
                    b == 0x8F -> break
                    b == 0x8A -> if (text.isNotEmpty() && text.last() != '\n') text.append('\n')
                    b < 0x20 -> if (text.isNotEmpty() && text.last() != ' ' && text.last() != '\n') text.append(' ')
                    // The accent byte comes before its letter, but a Unicode combining mark goes
                    // after, so it waits for the next ASCII letter.
                    b in 0x20..0x7E -> { text.append(b.toChar()); accent?.let { text.append(it) }; accent = null }
                    b in 0xC1..0xCF -> accent = STL_ACCENTS[b]
                    b >= 0xA0 -> text.append(String(byteArrayOf(b.toByte()), Charsets.ISO_8859_1))
                }
            }
            // NFC joins letter and mark, so e followed by U+0301 becomes é; trimming waits for the
            // last block.
            caption.text = Normalizer.normalize(text, Normalizer.Form.NFC)
            if (ebn == 0xFF) {
                caption.text = caption.text.trim()
                add(set, caption)
                current = null
            }
        }
    }

    /** TTML: <p begin end|dur style> elements, <br/> as line breaks, <style xml:id> names. */
    private fun parseTtml(input: InputStream, charset: String, set: CaptionSet) {
        val parser = Xml.newPullParser()
        // With namespaces off, tag names keep their prefix and are cut after the colon below;
        // attributes use literal prefixed names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, charset)
        val styles = HashMap<String, NamedEntry>()
        var fps = 30f
        var caption: Caption? = null
        var text = StringBuilder()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            val name = parser.name?.substringAfter(':')
            when (event) {
                XmlPullParser.START_TAG -> when (name) {
                    "tt" -> fps = parser.getAttributeValue(null, "ttp:frameRate")?.toFloatOrNull() ?: fps
                    "style" -> parser.getAttributeValue(null, "xml:id")?.let { styles[it] = NamedEntry(it) }
                    "p" -> {
                        val begin = parser.getAttributeValue(null, "begin")?.let { ttmlTime(it, fps) }
                        if (begin == null) {
                            warn(set, "line ${parser.lineNumber}: <p> without begin, skipped")
                        } else {
                            val end = parser.getAttributeValue(null, "end")?.let { ttmlTime(it, fps) }
                                ?: parser.getAttributeValue(null, "dur")?.let { ttmlTime(it, fps)?.plus(begin) }
                                ?: begin
                            caption = Caption().also {
                                it.start = time(begin)
                                it.end = time(end)
                                it.style = parser.getAttributeValue(null, "style")?.let { s -> styles[s] }
                            }
                            text = StringBuilder()
                        }
                    }
                    "br" -> if (caption != null) text.append('\n')
                }
                // Whitespace runs, newlines included, collapse to one space, so only <br/> makes a
                // line break.
                XmlPullParser.TEXT -> if (caption != null) text.append(parser.text.replace(Regex("\\s+"), " "))
                XmlPullParser.END_TAG -> if (name == "p") {
                    caption?.let {
                        it.text = text.toString().lines().joinToString("\n") { l -> l.trim() }.trim()
                        add(set, it)
                    }
                    caption = null
                }
            }
            event = parser.next()
        }
    }

    /** Clock time hh:mm:ss(.fff) or hh:mm:ss:ff, or an offset such as 1.5s, 200ms, 3m, 1h, 12f. */
    private fun ttmlTime(value: String, fps: Float): Int? {
        val v = value.trim()
        val clock = v.split(':')
        // Example: 00:01:02.500 gives 62500 ms; 00:00:01:15 at 30 fps gives 1000 + 500 = 1500 ms.
        if (clock.size >= 3) {
            val h = clock[0].toIntOrNull() ?: return null
            val m = clock[1].toIntOrNull() ?: return null
            val s = clock[2].toDoubleOrNull() ?: return null
            val frames = clock.getOrNull(3)?.toIntOrNull() ?: 0
            return h * 3600000 + m * 60000 + (s * 1000).toInt() + (frames * 1000 / fps).toInt()
        }
        // One number and one unit only: 1.5s gives 1500, 12f at 30 fps gives 400, anything else
        // null.
        val unit = Regex("([0-9.]+)(h|ms|m|s|f)").matchEntire(v) ?: return null
        val n = unit.groupValues[1].toDoubleOrNull() ?: return null
        return when (unit.groupValues[2]) {
            "h" -> n * 3600000
            "m" -> n * 60000
            "s" -> n * 1000
            "ms" -> n
            else -> n * 1000 / fps
        }.toInt()
    }

    private companion object {
        /** CEA-608 characters that differ from ASCII in the basic set. */
        val BASIC = mapOf(
            0x2A to 'á', 0x5C to 'é', 0x5E to 'í', 0x5F to 'ó', 0x60 to 'ú',
            0x7B to 'ç', 0x7C to '÷', 0x7D to 'Ñ', 0x7E to 'ñ', 0x7F to '█'
        )

        /** ISO 6937 non-spacing diacritics (0xC1..0xCF), as Unicode combining marks. */
        val STL_ACCENTS = mapOf(
            0xC1 to '\u0300', 0xC2 to '\u0301', 0xC3 to '\u0302', 0xC4 to '\u0303', 0xC5 to '\u0304',
            0xC6 to '\u0306', 0xC7 to '\u0307', 0xC8 to '\u0308', 0xCA to '\u030A', 0xCB to '\u0327',
            0xCD to '\u030B', 0xCE to '\u0328', 0xCF to '\u030C'
        )

        /** CEA-608 special characters (second byte 0x30..0x3F). */
        val SPECIAL = "®°½¿™¢£♪à èâêîôû".toCharArray()
    }
}
