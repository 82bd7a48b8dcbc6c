/*
 * Builds a CreateUserFragment whose arguments carry an optional user and an optional local user
 * name.
 */
package app.device3;

import android.os.Bundle;

import com.dalmerix.cloud.bean.LocalDeviceUserModel;

public final class UserFragmentFactory {

    public static CreateUserFragment newInstance(LocalDeviceUserModel user, String localUserName, int i) {
        // Bit 1 of i drops the user and bit 2 drops the name, so i = 3 passes both as null.
        if ((i & 1) != 0) {
            user = null;
        }

        if ((i & 2) != 0) {
            localUserName = null;
        }

        Bundle data = new Bundle();
        data.putSerializable("user", user);
        data.putString("userName", localUserName);
        var self = new CreateUserFragment();
        self.setArguments(data);
        return self;
    }
}
