/*
 * Callback that receives the finished Task from the hmf tasks library.
 */
package app.async2;

import com.huawei.hmf.tasks.Task;

public interface OnCompleteListener<T> {
    void onComplete(final Task<T> task);
}
