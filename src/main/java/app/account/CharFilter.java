/*
 * Removes every character that the NicknameEditFragment's isAllowedChar rejects from text entering
 * a field. Input longer than one character is rebuilt from its allowed characters. A single
 * character is either refused whole or let through unchanged.
 */
package app.account;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只保留宿主界面允许的字符
 */

public final class CharFilter implements InputFilter {
    public final NicknameEditFragment validator;
    public CharFilter(NicknameEditFragment validator) {
        this.validator = validator;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        CharSequence text = source;
        int length = source.length();
        NicknameEditFragment checker = this.validator;
        // Example: pasting "a#b" when '#' is refused returns "ab". The rebuilt String carries no
        // spans from the source.
        if (length > 1) {
            StringBuilder builder = new StringBuilder();

            for (int index = start; index < end; ++index) {
                char current = text.charAt(index);
                if (checker.isAllowedChar(current)) {
                    builder.append(current);
                }
            }

            CharSequence result = builder.toString();
            return result;
        } else {
            if (text.length() > 0) {
                char first = text.charAt(0);
                if (!checker.isAllowedChar(first)) {
                    return "";
                }
            }

            // Null tells the framework to keep the source as it is, which also lets deletions,
            // where the source is empty, through.
            return null;
        }
    }
}
