/*
 * Writes a checked flag into one list element held by a BindingAdapter, as a three-argument
 * callback that takes a position, a checked flag and a third Boolean. The variant fixed at
 * construction picks which model class the element is cast to, so one class serves many list
 * screens. Each branch sets the flag on that model, calls notifyChange on it and returns Unit.
 */
package app.login;

import com.dalmerix.cloud.bean.AlbumRecognizeModel;
import com.dalmerix.cloud.bean.AudioCheckModel;
import com.dalmerix.cloud.bean.FileModel;
import com.dalmerix.cloud.bean.KnowledgeModel;
import com.dalmerix.cloud.bean.LanguageModel;
import com.dalmerix.cloud.bean.NameArrowCheckModel;
import com.dalmerix.cloud.bean.NameCheckModel;
import com.dalmerix.cloud.bean.SearchTypeModel;
import com.dalmerix.cloud.bean.UploadAlbumModel;

public final class CheckedStateSetter implements kotlin.jvm.functions.Function3<Object, Object, Object, kotlin.Unit> {
    /**
     * Must match the model class stored in item: a variant whose cast type differs from the
     * element's class throws ClassCastException inside invoke.
     */
    public final int variant;
    public final com.drake.brv.BindingAdapter item;

    public CheckedStateSetter(com.drake.brv.BindingAdapter item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    @Override
    public final kotlin.Unit invoke(Object position, Object checked, Object allChecked) {
        // The casts require a non-null Integer and Boolean. A null argument makes unboxing throw
        // NullPointerException, and any other boxed type throws ClassCastException.
        int i = (Integer) position;
        boolean isChecked = (Boolean) checked;
        ((Boolean) allChecked).booleanValue();
        // Variants group by model class: 0 and 1 LanguageModel; 2 AudioCheckModel; 3 and 22
        // FileModel; 4 to 6 NameCheckModel; 7, 11 to 14, 17 and 20 NameArrowCheckModel; 8 to 10,
        // 15, 16, 19 and 21 SearchTypeModel; 18 AlbumRecognizeModel; 23 UploadAlbumModel; every
        // other value KnowledgeModel.
        switch (this.variant) {
            case 0:
                LanguageModel languageModel = (LanguageModel) this.item.t(i);
                // The flag is set before notifyChange, so the notification follows the new value;
                // every branch keeps this order.
                languageModel.setChecked(isChecked);
                languageModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 1:
                LanguageModel languageModel2 = (LanguageModel) this.item.t(i);
                languageModel2.setChecked(isChecked);
                languageModel2.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 2:
                // Example: variant 2 with position 5 and checked true casts the element at 5 to
                // AudioCheckModel, sets its checked flag to true and notifies.
                AudioCheckModel audioCheckModel = (AudioCheckModel) this.item.t(i);
                audioCheckModel.setChecked(isChecked);
                audioCheckModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 3:
                FileModel fileModel = (FileModel) this.item.t(i);
                fileModel.setChecked(isChecked);
                fileModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 4:
                // Variants 4, 5 and 6 all treat the element as a NameCheckModel.
                NameCheckModel nameCheckModel = (NameCheckModel) this.item.t(i);
                nameCheckModel.setChecked(isChecked);
                nameCheckModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 5:
                NameCheckModel nameCheckModel2 = (NameCheckModel) this.item.t(i);
                nameCheckModel2.setChecked(isChecked);
                nameCheckModel2.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 6:
                NameCheckModel nameCheckModel3 = (NameCheckModel) this.item.t(i);
                nameCheckModel3.setChecked(isChecked);
                nameCheckModel3.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 7:
                NameArrowCheckModel nameArrowCheckModel = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel.setChecked(isChecked);
                nameArrowCheckModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 8:
                // Example: variant 8, position 2, checked true sets the SearchTypeModel at 2 to
                // checked. A NameArrowCheckModel at 2 would throw ClassCastException here instead.
                SearchTypeModel searchTypeModel = (SearchTypeModel) this.item.t(i);
                searchTypeModel.setChecked(isChecked);
                searchTypeModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 9:
                SearchTypeModel searchTypeModel2 = (SearchTypeModel) this.item.t(i);
                searchTypeModel2.setChecked(isChecked);
                searchTypeModel2.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 10:
                SearchTypeModel searchTypeModel3 = (SearchTypeModel) this.item.t(i);
                searchTypeModel3.setChecked(isChecked);
                searchTypeModel3.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 11:
                // Branches sharing a model class, like this one and case 7, run identical code, so
                // changing one without the other makes those variants behave differently.
                NameArrowCheckModel nameArrowCheckModel2 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel2.setChecked(isChecked);
                nameArrowCheckModel2.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 12:
                NameArrowCheckModel nameArrowCheckModel3 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel3.setChecked(isChecked);
                nameArrowCheckModel3.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 13:
                NameArrowCheckModel nameArrowCheckModel4 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel4.setChecked(isChecked);
                nameArrowCheckModel4.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 14:
                NameArrowCheckModel nameArrowCheckModel5 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel5.setChecked(isChecked);
                nameArrowCheckModel5.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 15:
                SearchTypeModel searchTypeModel4 = (SearchTypeModel) this.item.t(i);
                searchTypeModel4.setChecked(isChecked);
                searchTypeModel4.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 16:
                SearchTypeModel searchTypeModel5 = (SearchTypeModel) this.item.t(i);
                searchTypeModel5.setChecked(isChecked);
                searchTypeModel5.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 17:
                NameArrowCheckModel nameArrowCheckModel6 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel6.setChecked(isChecked);
                nameArrowCheckModel6.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 18:
                // AlbumRecognizeModel is reached only through variant 18.
                AlbumRecognizeModel albumRecognizeModel = (AlbumRecognizeModel) this.item.t(i);
                albumRecognizeModel.setChecked(isChecked);
                albumRecognizeModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 19:
                SearchTypeModel searchTypeModel6 = (SearchTypeModel) this.item.t(i);
                searchTypeModel6.setChecked(isChecked);
                searchTypeModel6.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 20:
                NameArrowCheckModel nameArrowCheckModel7 = (NameArrowCheckModel) this.item.t(i);
                nameArrowCheckModel7.setChecked(isChecked);
                nameArrowCheckModel7.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 21:
                SearchTypeModel searchTypeModel7 = (SearchTypeModel) this.item.t(i);
                searchTypeModel7.setChecked(isChecked);
                searchTypeModel7.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 22:
                // Variant 22 is the one branch that calls setEdit instead of setChecked, so the
                // checked argument drives the FileModel's edit state, not its checked state;
                // variant 3 uses setChecked on the same class. Example: position 0 with checked
                // false clears edit on that FileModel.
                FileModel fileModel2 = (FileModel) this.item.t(i);
                fileModel2.setEdit(isChecked);
                fileModel2.notifyChange();
                return kotlin.Unit.INSTANCE;
            case 23:
                // Variant 23 alone targets UploadAlbumModel.
                UploadAlbumModel uploadAlbumModel = (UploadAlbumModel) this.item.t(i);
                uploadAlbumModel.setChecked(isChecked);
                uploadAlbumModel.notifyChange();
                return kotlin.Unit.INSTANCE;
            default:
                // The default covers every variant outside 0 to 23, including negatives, and casts
                // to KnowledgeModel.
                KnowledgeModel knowledgeModel = (KnowledgeModel) this.item.t(i);
                knowledgeModel.setChecked(isChecked);
                knowledgeModel.notifyChange();
                return kotlin.Unit.INSTANCE;
        }
    }
}
