/*
 * Handles two buttons on the new-version screen using an index fixed at construction. Index 0 goes
 * back through the host activity. Any other index opens an OtaUpdateFragment, with an empty
 * argument Bundle, through the owning fragment.
 */
package app.socket.ui;

import android.os.Bundle;

public final class BackClickListener implements android.view.View.OnClickListener {

    public final int id;

    public final SocketNewVersionFragment fragment;

    public BackClickListener(SocketNewVersionFragment fragment, int i) {
        this.id = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.id) {
            case 0:
                this.fragment.requireActivity().onBackPressed();
                return;
            default:
                Bundle bundle = new Bundle();
                OtaUpdateFragment otaUpdateFragment = new OtaUpdateFragment();
                otaUpdateFragment.setArguments(bundle);
                this.fragment.openFragment(otaUpdateFragment);
                return;
        }
    }
}
