package app.account;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Pairs a string array with an integer kind, keeping the array reference as given. As a tab
 * strategy it titles each tab with the string at its position.
 */
public final class StringArrayHolder implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final String[] values;
    public StringArrayHolder(String[] values, int kind) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        tab.setText(values[position]);
    }
}
