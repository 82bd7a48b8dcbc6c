/*
 * Runs one of three UI actions for a LocalLoginFragment, chosen by the variant given at
 * construction. Variant 0 calls loginLocal. Variants 1 and 2 open WebActivity with the connection
 * help URL and help-center title. Any other variant navigates to a new ConnectFragment with empty
 * arguments. Each returns Unit.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;

import app.device3.ConnectFragment;
import app.support.BaseSupportActivity;
import app.util4.AppUtils;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.ui.activity.WebActivity;

public final class MeMenuAction implements kotlin.jvm.functions.Function0<Object> {
    public final int variant;
    public final LocalLoginFragment item;

    public MeMenuAction(LocalLoginFragment item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Only this branch starts a login; the others only open screens.
                this.item.loginLocal();
                return kotlin.Unit.INSTANCE;
            case 1:
                LocalLoginFragment localLoginFragment = this.item;
                // Variants 1 and 2 are identical, so a change to one must be copied to the other
                // to keep them alike.
                Intent intent = new Intent(localLoginFragment.requireAppContext(), WebActivity.class);
                intent.putExtra("url", AppUtils.getConnectionHelpUrl());
                intent.putExtra("title", localLoginFragment.getString(R.string.me_help_center));
                localLoginFragment.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            case 2:
                LocalLoginFragment localLoginFragment2 = this.item;
                Intent intent2 = new Intent(localLoginFragment2.requireAppContext(), WebActivity.class);
                intent2.putExtra("url", AppUtils.getConnectionHelpUrl());
                intent2.putExtra("title", localLoginFragment2.getString(R.string.me_help_center));
                localLoginFragment2.startActivity(intent2);
                return kotlin.Unit.INSTANCE;
            default:
                // Any variant outside 0 to 2, including negatives, comes here.
                BaseSupportActivity fragmentNavigator = this.item.navigator();
                Bundle bundle = new Bundle();
                ConnectFragment connectFragment = new ConnectFragment();
                connectFragment.setArguments(bundle);
                fragmentNavigator.navigateTo(connectFragment);
                return kotlin.Unit.INSTANCE;
        }
    }
}
