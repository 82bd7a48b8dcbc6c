/*
 * Abstract base for app item bindings; it holds the displayed AppModel and passes the observable
 * slot count to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import com.dalmerix.cloud.bean.AppModel;

public abstract class AppItemBaseBinding extends androidx.databinding.ViewDataBinding {
    public AppModel app;

    public AppItemBaseBinding(View view, int i, Object obj) {
        super(obj, view, i);
    }
}
