/*
 * Wraps thirty static lookups on bean classes as a kotlin Function0 and picks one of them with an
 * index fixed at construction. A caller builds a ResultFactory with an index and later calls
 * invoke(), which runs only the matching lookup. The result comes back typed as Object, so the
 * caller has to cast it to whatever that bean method returns.
 */
package app.serializer;

import com.dalmerix.cloud.bean.NewSpaceResult;
import com.dalmerix.cloud.bean.SdBackupTaskResult;
import kotlin.jvm.functions.Function0;

public final class ResultFactory implements Function0 {
    /**
     * Selects the branch that invoke() takes. It is final and set only in the constructor, so a
     * given instance always performs the same lookup. Values 0 through 28 have their own cases.
     */
    public final int factoryIndex;

    public ResultFactory(final int factoryIndex) {
        this.factoryIndex = factoryIndex;
    }

    @Override
    public final Object invoke() {
        // The switch runs on every invoke() call, so the bean method is called anew each time;
        // whether it hands back a cached object depends on that method. For example, index 24
        // returns NewSpaceResult.publicSpaceSerializer() and index 25 returns
        // NewSpaceResult.externalSpaceSerializer().
        return switch (this.factoryIndex) {
            case 0 -> com.dalmerix.cloud.bean.AppListResult.childSerializers();
            case 1 -> com.dalmerix.cloud.bean.AuthPolicyModel.serializer();
            case 2 -> com.dalmerix.cloud.bean.BindListResult.childSerializers();
            case 3 -> com.dalmerix.cloud.bean.DateRecordsModel.childSerializers();
            case 4 -> com.dalmerix.cloud.bean.DeviceUsersResult.childSerializers();
            case 5 -> com.dalmerix.cloud.bean.DiskListResult.childSerializers();
            case 6 -> com.dalmerix.cloud.bean.DiskModel.childSerializers();
            case 7 -> com.dalmerix.cloud.bean.DispatchResult.serializer();
            case 8 -> com.dalmerix.cloud.bean.EfsFilePageResult.serializer();
            case 9 -> com.dalmerix.cloud.bean.ErrorDetailResult.childSerializers();
            case 10 -> com.dalmerix.cloud.bean.FileAttrModel.childSerializers();
            case 11 -> com.dalmerix.cloud.bean.FilePageResult.childSerializers();
            case 12 -> com.dalmerix.cloud.bean.FileProtocolResult.childSerializers();
            case 13 -> com.dalmerix.cloud.bean.FilterDirResult.childSerializers();
            case 14 -> com.dalmerix.cloud.bean.HumanKnowledgeResult.getChildSerializers();
            case 15 -> com.dalmerix.cloud.bean.HumanListResult.getChildSerializers();
            case 16 -> com.dalmerix.cloud.bean.KnowledgeFilePageResult.childSerializers();
            case 17 -> com.dalmerix.cloud.bean.KnowledgeListResult.childSerializers();
            case 18 -> com.dalmerix.cloud.bean.LetterTagsModel.childSerializers();
            case 19 -> com.dalmerix.cloud.bean.LocalAvatarResult.childSerializers();
            case 20 -> com.dalmerix.cloud.bean.LocalDeviceUsersResult.childSerializers();
            case 21 -> com.dalmerix.cloud.bean.McTaskResult.childSerializers();
            case 22 -> com.dalmerix.cloud.bean.MdModel.childSerializers();
            case 23 -> com.dalmerix.cloud.bean.MsgPageResult.childSerializers();
            case 24 -> NewSpaceResult.publicSpaceSerializer();
            case 25 -> NewSpaceResult.externalSpaceSerializer();
            case 26 -> com.dalmerix.cloud.bean.PkgDetailModel.childSerializers();
            case 27 -> com.dalmerix.cloud.bean.RecordModel.childSerializers();
            case 28 -> com.dalmerix.cloud.bean.RecordPageResult.childSerializers();
            // Any index outside 0 to 28, such as 29, -1 or 100, lands here and yields
            // SdBackupTaskResult.childSerializers(); an unknown index throws no exception.
            default -> SdBackupTaskResult.childSerializers();
        };
    }
}
