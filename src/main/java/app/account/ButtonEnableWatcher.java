/*
 * Keeps a button enabled only while a ClearableEditText holds input. After each edit,
 * afterTextChanged reads the field again and passes one boolean to the button's setEnabled. The
 * mode, fixed at construction, only picks which of three emptiness tests runs; the button and
 * field are never swapped. The other two TextWatcher callbacks do nothing, so the button changes
 * only once an edit has been applied.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.dalmerix.cloud.ui.widget.ClearableEditText;

import kotlin.text.StringsKt;
import ui.Helpers;

public final class ButtonEnableWatcher implements TextWatcher {
    /**
     * Selects the test in afterTextChanged. Modes 0, 1, 11, 12 and 13 trim first, and modes 2 and
     * 5 check the raw text. Every other value, including negatives and values above 15, goes
     * through Helpers.getTextLength.
     */
    public final int mode;
    public final Button button;
    /**
     * This is the field whose text is tested. afterTextChanged ignores its Editable argument and
     * reads this field, so the watcher must be added to this same field for the state to follow
     * its edits.
     */
    public final ClearableEditText input;
    public ButtonEnableWatcher(Button button, ClearableEditText input, int mode) {
        this.mode = mode;
        this.button = button;
        this.input = input;
    }

    private final void ignoreLowerV(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerW(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerX(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerY(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerZ(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerA(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerB(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerC(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerD(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerE(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerF(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerG(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerH(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerI(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerJ(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerK(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerL(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerM(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerN(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerO(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerP(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerQ(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerR(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerS(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerT(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreLowerU(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreH(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreG(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreF(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreE(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreD(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreC(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreB(int first, int second, int third, CharSequence text) {
    }

    private final void ignoreA(int first, int second, int third, CharSequence text) {
    }

    /**
     * Left empty because the state is derived only after the edit is applied.
     */
    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Nothing
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Nothing
    }

    /**
     * Runs after every edit and recomputes the state from the full current text, so the result
     * does not depend on what the edit was.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        boolean enabled;
        switch (mode) {
            // Trimmed test: whitespace at either end is stripped before counting, so a field
            // holding only spaces keeps the button disabled. Example: " a " trims to "a", length
            // 1, so the button is enabled; "   " trims to "", length 0, so it is disabled.
            case 0:
                enabled = StringsKt.trim(String.valueOf(input.getText())).toString().length() > 0;
                this.button.setEnabled(enabled);
                return;
            case 1:
                enabled = StringsKt.trim(String.valueOf(input.getText())).toString().length() > 0;
                this.button.setEnabled(enabled);
                return;
            // Raw test with no trimming, so any character counts: "   " has length 3 and enables
            // the button. A null text is treated as empty and disables it.
            case 2:
                {
                    CharSequence text = input.getText();
                    enabled = !(text == null || text.length() == 0);
                    this.button.setEnabled(enabled);
                    return;
                }
            // Length test through Helpers.getTextLength. Any result above zero enables the button,
            // and zero or below disables it.
            case 3:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 4:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            // The same raw test as mode 2, written in positive form: text that is non-null and
            // non-empty enables the button.
            case 5:
                {
                    CharSequence text = input.getText();
                    enabled = text != null && text.length() > 0;
                    this.button.setEnabled(enabled);
                    return;
                }
            case 6:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 7:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 8:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 9:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 10:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            // Modes 11 to 13 repeat the trimmed test used by modes 0 and 1.
            case 11:
                enabled = StringsKt.trim(String.valueOf(input.getText())).toString().length() > 0;
                this.button.setEnabled(enabled);
                return;
            case 12:
                enabled = StringsKt.trim(String.valueOf(input.getText())).toString().length() > 0;
                this.button.setEnabled(enabled);
                return;
            case 13:
                enabled = StringsKt.trim(String.valueOf(input.getText())).toString().length() > 0;
                this.button.setEnabled(enabled);
                return;
            case 14:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            case 15:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
            // Every mode without its own case lands here and gets the Helpers.getTextLength test.
            // An unknown mode therefore still sets a state instead of leaving the button
            // untouched.
            default:
                enabled = Helpers.getTextLength(input) > 0;
                this.button.setEnabled(enabled);
                return;
        }
    }


}
