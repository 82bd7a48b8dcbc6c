package app.album.ui;

import java.io.File;
import java.util.List;

import app.fade.b_2;
import gd.l_2;
import app.mime.d_2;
import sc.f_2;
import sc.u_2;

/**
 * Builds the body for a directory task; the type is fixed at 0 whatever the index.
 */
public final class DirTaskRequest implements l_2 {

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
        b_2 requestBuilder = (b_2) obj;
        // destFile must be non-null, since its path is read here; taskList is passed as given.
        f_2[] pairArr = {new f_2("task_type", 0), new f_2("des_path", this.destFile.getPath()), new f_2("task_list", this.taskList)};
        d_2.b(requestBuilder, pairArr);
        return u_2.a;
    }
}
