/*
 * Rejects a whole inserted chunk if any character in it is whitespace: pasting "a b" inserts
 * nothing, not "ab", while null keeps the input unchanged.
 */
package app.login;

import android.text.InputFilter;
import android.text.Spanned;

public final class WhitespaceInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (Character.isWhitespace(source.charAt(i))) {
                return ""; // 拒绝包含空白字符的输入
            }
        }
        return null; // 允许输入所有非空白字符
    }
}
