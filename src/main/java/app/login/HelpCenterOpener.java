/*
 * Runs one of two UI actions for a SwitchAccountFragment, picked by the variant given at
 * construction. Variants 0 and 1 both open WebActivity with the connection help URL and the
 * help-center title. Any other variant navigates to a new ConnectFragment. Each branch returns
 * Unit.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;

import app.device3.ConnectFragment;
import app.support.BaseSupportActivity;
import app.util4.AppUtils;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.activity.WebActivity;

public final class HelpCenterOpener implements kotlin.jvm.functions.Function0<Object> {
    public final int variant;
    public final SwitchAccountFragment item;

    public HelpCenterOpener(SwitchAccountFragment item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                SwitchAccountFragment switchAccountFragment = this.item;
                // The keys "url" and "title" are the names under which the values travel in the
                // intent, so renaming either changes what the receiving activity finds.
                Intent intent = new Intent(switchAccountFragment.requireAppContext(), WebActivity.class);
                intent.putExtra("url", AppUtils.getConnectionHelpUrl());
                intent.putExtra("title", switchAccountFragment.getString(R.string.me_help_center));
                switchAccountFragment.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            case 1:
                SwitchAccountFragment switchAccountFragment2 = this.item;
                Intent intent2 = new Intent(switchAccountFragment2.requireAppContext(), WebActivity.class);
                intent2.putExtra("url", AppUtils.getConnectionHelpUrl());
                intent2.putExtra("title", switchAccountFragment2.getString(R.string.me_help_center));
                switchAccountFragment2.startActivity(intent2);
                return kotlin.Unit.INSTANCE;
            default:
                // The ConnectFragment gets an empty Bundle as arguments, so it starts with none of
                // this fragment's data.
                BaseSupportActivity fragmentNavigator = this.item.navigator();
                Bundle bundle = new Bundle();
                ConnectFragment connectFragment = new ConnectFragment();
                connectFragment.setArguments(bundle);
                fragmentNavigator.navigateTo(connectFragment);
                return kotlin.Unit.INSTANCE;
        }
    }
}
