/*
 * Abstract binding for a letter group in a tag list. It exposes a letter heading and a
 * RecyclerView, the list under two field names, and stores the LetterTagsModel that the subclass
 * binds.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalmerix.cloud.R;
import com.dalmerix.cloud.bean.LetterTagsModel;

public abstract class TagListBaseBinding extends androidx.databinding.ViewDataBinding {

    public final RecyclerView recyclerView;
    /** The same list under the name the tag screens' handlers read. */
    public final RecyclerView rv;
    public final TextView letterView;
    public LetterTagsModel letterTags;

    public TagListBaseBinding(View view, RecyclerView recyclerView, TextView textView) {
        // Uses no observable slots, so subclasses never receive field change notices.
        super((Object) null, view, 0);
        this.recyclerView = recyclerView;
        this.rv = recyclerView;
        this.letterView = textView;
    }

    public static TagListBaseBinding bind(View view) {
        return (TagListBaseBinding) bind(null, view, R.layout.item_tag_rv);
    }
}
