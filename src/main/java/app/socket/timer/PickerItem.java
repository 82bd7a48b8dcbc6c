/*
 * A picker wheel entry that wraps one int and displays it with at least two digits. Equality and
 * hashing use only the number, so any two items with the same value match as picker entries.
 */
package app.socket.timer;

import top.defaults.view.PickerView;

public final class PickerItem implements PickerView.PickerItem {
    public final int number;

    public PickerItem(int i) {
        this.number = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickerItem)) {
            return false;
        }
        PickerItem customPickerItem = (PickerItem) obj;
        return this.number == customPickerItem.number;
    }

    @Override
    public final String getText() {
        int i2 = this.number;
        // Values below ten get a leading zero, so 7 shows as "07" while 12 shows as "12".
        if (i2 < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append('0');
            sb.append(i2);
            return sb.toString();
        }
        String valueOf = String.valueOf(i2);
        return valueOf;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.number);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CustomPickerItem(number=");
        return sb.append(this.number).append(')').toString();
    }
}
