/*
 * Acts as a Predicate whose test behavior is fixed by the kind given at construction. Kinds 0
 * through 12 hand the tested object to the delegate, cast to HomeActionHandler, and unbox its
 * answer. Every other kind casts both the delegate and the tested object to FileHeader and returns
 * whatever HeaderUtil.a gives for them.
 */
package app.files2;

import com.qiyukf.module.zip4j.headers.HeaderUtil;
import com.qiyukf.module.zip4j.model.FileHeader;

import java.util.function.Predicate;

/**
 * Predicate that either delegates to a handler or compares zip file headers.
 */
public final class HeaderFilterPredicate implements Predicate {
    /**
     * Selects the branch in test and never changes, so one instance always follows either the
     * handler path or the header path.
     */
    public final int kind;
    /**
     * Must be a HomeActionHandler for kinds 0 to 12 and a FileHeader for any other kind, or the
     * cast in test fails.
     */
    public final Object delegate;

    public HeaderFilterPredicate(int i, Object obj) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        Object delegate = this.delegate;
        switch (kind) {
            case 0:
                // The handler's result is cast to Boolean and unboxed, so it must be a non-null
                // Boolean.
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 1:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 2:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 3:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 4:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 5:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 6:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 7:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 8:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 9:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 10:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 11:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            case 12:
                return ((Boolean) ((HomeActionHandler) delegate).invoke(obj)).booleanValue();
            default:
                // Kind 13 or -1, for example, lands here, and the tested object must then be a
                // FileHeader too.
                return HeaderUtil.a((FileHeader) delegate, (FileHeader) obj);
        }
    }
}
