package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.BindingComponent;
import app.databinding.BindingUtil;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.LetterTagsModel;

/**
 * Base for a letter section holding a tag list.
 */
public abstract class TagListBaseBinding extends BindingUtil {

    public final RecyclerView recyclerView;
    public final TextView letterView;
    public LetterTagsModel letterTags;

    public TagListBaseBinding(View view, RecyclerView recyclerView, TextView textView) {
        super(view, 0, null);
        this.recyclerView = recyclerView;
        this.letterView = textView;
    }

    /**
     * Binds an inflated item_tag_rv view through the default component. Any other binding type
     * fails the cast.
     */
    public static TagListBaseBinding bind(View view) {
        return (TagListBaseBinding) BindingComponent.defaultComponent.bind(R.layout.item_tag_rv, view);
    }
}
