/*
 * Builds the JSON body for a task request: task_type fixed at 0, the destination file's path as
 * des_path, and the given list as task_list. No headers or query parameters are set here, so the
 * caller must add any it needs.
 */
package app.album.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.Unit;

import java.io.File;
import java.util.List;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;

public final class DirTaskRequest implements Function1 {

    public final int index;
    public final File destFile;
    public final List taskList;

    public DirTaskRequest(File file, List list, int index) {
        this.index = index;
        this.destFile = file;
        this.taskList = list;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestBuilder = (RequestBuilder) obj;
        Pair[] pairArr = {new Pair("task_type", 0), new Pair("des_path", this.destFile.getPath()), new Pair("task_list", this.taskList)};
        ViewUtils.setJsonBody(requestBuilder, pairArr);
        return Unit.INSTANCE;
    }
}
