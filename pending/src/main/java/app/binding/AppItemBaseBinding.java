package app.binding;

import android.view.View;

import app.databinding.BindingUtil;
import com.dalmerix.cloud.bean.AppModel;

/**
 * Base for app rows; holds the app model that subclasses render.
 */
public abstract class AppItemBaseBinding extends BindingUtil {
    public AppModel app;

    public AppItemBaseBinding(View view, int i, Object obj) {
        super(view, i, obj);
    }
}
