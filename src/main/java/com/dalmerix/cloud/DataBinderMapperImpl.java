/*
 * Maps each inflated item layout to its data binding object for the androidx data binding runtime.
 * A layout resource id is first turned into an index from 1 to 102 through the static layoutIds
 * table. b then insists that the root view carries a tag, checks that tag against the expected
 * "layout/<name>_0" string and constructs the binding, leaving indexes 1 to 50 to createBinding
 * and handling 51 to 102 itself. Most cases call a binding constructor directly, while a few map
 * the views, clear their tags, attach the binding to the root and request a first rebind inline.
 * Ids and indexes with no case give null, and collectDependencies names two library mappers the
 * runtime can also ask.
 */
package com.dalmerix.cloud;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import kotlin.jvm.internal.Intrinsics;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.config.LayoutIdMap;

import app.binding.BindingBase;
import app.binding.ItemDataBinding;
import app.binding.RecordItemBinding;
import app.binding.AlbumItemBinding;
import app.binding.DeviceItemBinding;
import app.binding.AppItemBinding;
import app.binding.ShareItemBinding;
import app.binding.AlbumItemBinding2;
import app.binding.MultiTypeItemBinding;
import app.binding.KnowledgeItemBinding;
import app.binding.KnowledgeFileItemBinding;
import app.binding.SpaceItemBinding2;
import app.binding.GalleryDirItemBinding;
import app.binding.DeviceUserItemBinding;
import app.binding.DeviceItemBinding2;
import app.binding.StorageItemBinding;
import app.binding.AlbumRecognizeItemBinding;
import app.binding.SelectItemBinding;
import app.binding.LocalDeviceUserItemBinding;
import app.binding.SpaceItemBinding3;
import app.binding.DirItemBinding;
import app.binding.RemLocalItemBinding;
import app.binding.StorageItemBinding2;
import app.binding.ItemAlbumFileBinding;
import app.binding.ItemDiskBinding;
import app.binding.DiskItemBinding;
import app.binding.TaskItemHolder;
import app.binding.DiskStatusBinding;
import app.binding.AlbumItemBinding3;
import app.binding.PathExistBinding;
import app.binding.MultiItemBinding;
import app.binding.StorageInfoItemBinding;
import app.binding.SpaceItemBinding4;
import app.binding.FileItemBinding;
import app.binding.TagItemBinding;
import app.binding.AlbumItemBinding4;
import app.binding.HumanItemBinding;
import app.binding.TagItemBinding2;
import app.binding.SpaceEjectItemBinding;
import app.binding.AlbumSearchFileItemBinding;
import app.binding.SpaceRenameItemBinding;
import app.binding.AppItemBinding2;
import app.binding.TagListItemBinding;
import app.binding.SearchTypeItemBinding;
import app.binding.FileInfoItemBinding;
import app.binding.TaskItemBinding;
import app.binding.SearchHistoryItemBinding;
import app.binding.FileGridItemBinding;
import app.binding.AlbumSearchBinding;
import app.binding.SpaceItemBinding6;
import app.binding.TaskItemHolder2;
import app.binding.ItemSelectableBinding;
import app.binding.FileItemHolder;
import app.binding.SpaceItemCompactBinding;
import app.binding.UploadAlbumBinding;
import app.binding.NameCheckItemBinding;
import app.binding.AlbumRecognizeBinding;
import app.binding.RecentDateItemBinding;
import app.binding.AlbumTagBinding;
import app.binding.DirItemBinding2;
import app.binding.RecordItemBinding2;
import app.binding.FileItemBinding3;
import app.binding.RecordItemBinding3;
import app.binding.BackupAlbumItemBinding;
import app.binding.ImageNameItemBinding;
import app.binding.DeviceItemHolder;
import app.binding.SdBackupTaskHolder;
import app.binding.AlbumAiSettingsBinding;
import app.binding.RecordItemBinding4;
import app.binding.NameItemBinding;
import app.binding.BleWifiItemBindingImpl;
import app.binding.SearchTypeItemBinding2;
import app.binding.AlbumItemBinding5;

/**
 * Extends the androidx DataBinderMapper with no instance fields of its own. The table and
 * createBinding are static, so every instance answers each lookup the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keyed by R.layout resource id, valued by the case index used in createBinding and b. The
     * initial capacity of 102 equals the number of puts below, so the array is filled without
     * growing. Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, and b
     * treats 0 as a layout it does not handle. The field is public, static and not wrapped, so its
     * contents can be changed from outside this class.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(102);

    static {
        // Entries are listed in alphabetical order of layout name, with indexes 1 to 102 in the
        // same order. Each index must equal the case label that builds that layout. If they
        // differ, the wrong case runs and its tag check throws IllegalArgumentException with the
        // real tag in the message.
        layoutIds.put(R.layout.item_album, 1);
        layoutIds.put(R.layout.item_album_ai_model, 2);
        layoutIds.put(R.layout.item_album_category_face, 3);
        layoutIds.put(R.layout.item_album_category_smart, 4);
        layoutIds.put(R.layout.item_album_dir, 5);
        layoutIds.put(R.layout.item_album_face_manage, 6);
        // item_album_file (7) maps to ItemAlbumFileBinding, while the month and year forms at 8
        // and 9 get AlbumItemBinding3 and AlbumItemBinding4, so class suffixes do not follow the
        // layout names.
        layoutIds.put(R.layout.item_album_file, 7);
        layoutIds.put(R.layout.item_album_file_month, 8);
        layoutIds.put(R.layout.item_album_file_year, 9);
        layoutIds.put(R.layout.item_album_search_file, 10);
        layoutIds.put(R.layout.item_album_search_history, 11);
        layoutIds.put(R.layout.item_album_search_page, 12);
        layoutIds.put(R.layout.item_album_search_placeholder, 13);
        layoutIds.put(R.layout.item_album_search_skeleton, 14);
        layoutIds.put(R.layout.item_album_smart, 15);
        layoutIds.put(R.layout.item_album_smart_manage, 16);
        layoutIds.put(R.layout.item_album_tag, 17);
        layoutIds.put(R.layout.item_album_tag_manage, 18);
        layoutIds.put(R.layout.item_avatar, 19);
        layoutIds.put(R.layout.item_backup_album, 20);
        layoutIds.put(R.layout.item_ble_device, 21);
        layoutIds.put(R.layout.item_ble_wifi, 22);
        layoutIds.put(R.layout.item_device, 23);
        layoutIds.put(R.layout.item_device_switch, 24);
        layoutIds.put(R.layout.item_device_user, 25);
        layoutIds.put(R.layout.item_dialog_choose, 26);
        layoutIds.put(R.layout.item_dir_location, 27);
        layoutIds.put(R.layout.item_disk_info, 28);
        layoutIds.put(R.layout.item_dlna_access, 29);
        layoutIds.put(R.layout.item_external, 30);
        layoutIds.put(R.layout.item_external_all, 31);
        layoutIds.put(R.layout.item_external_select, 32);
        layoutIds.put(R.layout.item_face_switch, 33);
        layoutIds.put(R.layout.item_file_grid, 34);
        layoutIds.put(R.layout.item_file_list, 35);
        layoutIds.put(R.layout.item_file_protocol, 36);
        layoutIds.put(R.layout.item_filter_file_type, 37);
        layoutIds.put(R.layout.item_filter_with_arrow, 38);
        layoutIds.put(R.layout.item_gallery_dir, 39);
        layoutIds.put(R.layout.item_gallery_dir_file, 40);
        layoutIds.put(R.layout.item_home_func, 41);
        layoutIds.put(R.layout.item_home_record_aggregate, 42);
        layoutIds.put(R.layout.item_home_record_single, 43);
        layoutIds.put(R.layout.item_installed_app, 44);
        layoutIds.put(R.layout.item_knowledge_base, 45);
        layoutIds.put(R.layout.item_knowledge_file, 46);
        layoutIds.put(R.layout.item_lan_device, 47);
        layoutIds.put(R.layout.item_local_admin_user, 48);
        layoutIds.put(R.layout.item_local_device_user, 49);
        // Index 50 is the last one createBinding handles; from 51 on, b resolves the case in its
        // own switch.
        layoutIds.put(R.layout.item_local_ip, 50);
        layoutIds.put(R.layout.item_mc_task, 51);
        layoutIds.put(R.layout.item_me_func, 52);
        layoutIds.put(R.layout.item_media_card, 53);
        layoutIds.put(R.layout.item_media_file, 54);
        layoutIds.put(R.layout.item_merge_face, 55);
        layoutIds.put(R.layout.item_message, 56);
        layoutIds.put(R.layout.item_meta_human, 57);
        layoutIds.put(R.layout.item_nvme_attribute, 58);
        layoutIds.put(R.layout.item_opened_app, 59);
        layoutIds.put(R.layout.item_play_audio, 60);
        layoutIds.put(R.layout.item_play_bitrate, 61);
        layoutIds.put(R.layout.item_play_speed, 62);
        layoutIds.put(R.layout.item_play_speed_land, 63);
        layoutIds.put(R.layout.item_play_subtitle, 64);
        layoutIds.put(R.layout.item_process, 65);
        layoutIds.put(R.layout.item_public, 66);
        layoutIds.put(R.layout.item_public_select, 67);
        layoutIds.put(R.layout.item_recent, 68);
        layoutIds.put(R.layout.item_record_aggregate, 69);
        layoutIds.put(R.layout.item_record_single, 70);
        layoutIds.put(R.layout.item_sd_task, 71);
        layoutIds.put(R.layout.item_search_history, 72);
        layoutIds.put(R.layout.item_search_type, 73);
        // item_select_album (74) is the layout that gets AlbumItemBinding with no suffix, while
        // item_album at index 1 gets AlbumItemBinding5.
        layoutIds.put(R.layout.item_select_album, 74);
        layoutIds.put(R.layout.item_select_language, 75);
        layoutIds.put(R.layout.item_share, 76);
        layoutIds.put(R.layout.item_share_valid, 77);
        layoutIds.put(R.layout.item_smart_attribute, 78);
        layoutIds.put(R.layout.item_space, 79);
        layoutIds.put(R.layout.item_space_func, 80);
        layoutIds.put(R.layout.item_space_new, 81);
        layoutIds.put(R.layout.item_space_select, 82);
        layoutIds.put(R.layout.item_storage, 83);
        layoutIds.put(R.layout.item_storage_disk, 84);
        layoutIds.put(R.layout.item_storage_disk_select, 85);
        layoutIds.put(R.layout.item_storage_disk_status, 86);
        layoutIds.put(R.layout.item_storage_exception, 87);
        layoutIds.put(R.layout.item_storage_info, 88);
        layoutIds.put(R.layout.item_storage_switch, 89);
        layoutIds.put(R.layout.item_switch_account, 90);
        layoutIds.put(R.layout.item_tag, 91);
        layoutIds.put(R.layout.item_tag_header, 92);
        layoutIds.put(R.layout.item_tag_manager, 93);
        layoutIds.put(R.layout.item_tag_name, 94);
        layoutIds.put(R.layout.item_tag_player, 95);
        layoutIds.put(R.layout.item_tag_rv, 96);
        layoutIds.put(R.layout.item_task_manager, 97);
        layoutIds.put(R.layout.item_time_header, 98);
        layoutIds.put(R.layout.item_ud_task, 99);
        layoutIds.put(R.layout.item_upload, 100);
        layoutIds.put(R.layout.item_upload_album, 101);
        // Index 102 is the last entry; it and 101 are the only members of b's third group, where
        // (index - 1) / 50 equals 2.
        layoutIds.put(R.layout.item_view_type, 102);
    }

    /**
     * Builds the binding for indexes 1 to 50 after checking the root tag. The tag test puts the
     * constant first, so a null or non-String tag makes equals return false and raises
     * IllegalArgumentException rather than a NullPointerException. Any index outside 1 to 50 falls
     * through to return null. The method is public and static, so it can be called without a
     * mapper instance, and it takes layoutId as given without looking it up in layoutIds.
     */
    public static ViewDataBinding createBinding(View view, int layoutId, Object tag) {
        switch(layoutId) {
            case 1:
                // The expected string is the root tag the data binding build writes for this
                // layout, with _0 marking the root view; a view inflated from any other layout
                // stops here.
                if(!"layout/item_album_0".equals(tag)) {
                    // Intrinsics.stringPlus appends the tag to the message. A tag of
                    // "layout/item_device_0" would end the message with exactly that text, which
                    // shows which layout arrived instead; a null tag is printed as "null".
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album is invalid. Received: ", tag));
                }
                // Built from the root alone and with no DataBindingComponent; this and the other
                // one-argument constructors receive nothing else from the mapper.
                return new AlbumItemBinding5(view);
            case 2:
                if(!"layout/item_album_ai_model_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_ai_model is invalid. Received: ", tag));
                }
                return new AlbumAiSettingsBinding(view);
            case 3:
                if(!"layout/item_album_category_face_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_category_face is invalid. Received: ", tag));
                }
                // ItemDataBinding serves four layouts. Indexes 3 and 60 use the (view, int)
                // constructor with 0 and 2. Index 48 builds it by hand from a mapped TextView with
                // 1, and index 92 builds it by hand with no int at all.
                return new ItemDataBinding(view, 0);
            case 4:
                if(!"layout/item_album_category_smart_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_category_smart is invalid. Received: ", tag));
                }
                return new AlbumItemBinding2(view);
            case 5:
                if(!"layout/item_album_dir_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_dir is invalid. Received: ", tag));
                }
                // item_album_dir (5) gets GalleryDirItemBinding, while item_gallery_dir (39) gets
                // DirItemBinding2, so the two names cross over.
                return new GalleryDirItemBinding(view);
            case 6:
                if(!"layout/item_album_face_manage_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_face_manage is invalid. Received: ", tag));
                }
                return new AlbumRecognizeItemBinding(view);
            case 7:
                if(!"layout/item_album_file_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_file is invalid. Received: ", tag));
                }
                return new ItemAlbumFileBinding(view);
            case 8:
                if(!"layout/item_album_file_month_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_file_month is invalid. Received: ", tag));
                }
                return new AlbumItemBinding3(view);
            case 9:
                if(!"layout/item_album_file_year_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_file_year is invalid. Received: ", tag));
                }
                return new AlbumItemBinding4(view);
            case 10:
                if(!"layout/item_album_search_file_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_search_file is invalid. Received: ", tag));
                }
                return new AlbumSearchFileItemBinding(view);
            case 11:
                if(!"layout/item_album_search_history_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_search_history is invalid. Received: ", tag));
                }
                return new SearchHistoryItemBinding(view);
            case 12:
                if(!"layout/item_album_search_page_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_search_page is invalid. Received: ", tag));
                }
                // The three search layouts at indexes 12, 13 and 14 share AlbumSearchBinding and
                // differ only in the int: page gets 2, placeholder gets 0 and skeleton gets 1,
                // which does not follow the index order.
                return new AlbumSearchBinding(view, 2);
            case 13:
                if(!"layout/item_album_search_placeholder_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_search_placeholder is invalid. Received: ", tag));
                }
                return new AlbumSearchBinding(view, 0);
            case 14:
                if(!"layout/item_album_search_skeleton_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_search_skeleton is invalid. Received: ", tag));
                }
                return new AlbumSearchBinding(view, 1);
            case 15:
                if(!"layout/item_album_smart_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_smart is invalid. Received: ", tag));
                }
                // ItemSelectableBinding is built for twelve layouts, with the int rising in index
                // order. Index 15 gets 0, 17 gets 1, 19 gets 2, 36 gets 3, 38 gets 4, 55 gets 5,
                // 58 gets 6, 65 gets 7, 75 gets 8, 77 gets 9, 85 gets 10 and 98 gets 11. Each
                // value appears once.
                return new ItemSelectableBinding(view, 0);
            case 16:
                if(!"layout/item_album_smart_manage_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_smart_manage is invalid. Received: ", tag));
                }
                return new AlbumRecognizeBinding(view);
            case 17:
                if(!"layout/item_album_tag_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_tag is invalid. Received: ", tag));
                }
                return new ItemSelectableBinding(view, 1);
            case 18:
                if(!"layout/item_album_tag_manage_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_album_tag_manage is invalid. Received: ", tag));
                }
                return new AlbumTagBinding(view);
            case 19:
                if(!"layout/item_avatar_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_avatar is invalid. Received: ", tag));
                }
                return new ItemSelectableBinding(view, 2);
            case 20:
                if(!"layout/item_backup_album_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_backup_album is invalid. Received: ", tag));
                }
                return new BackupAlbumItemBinding(view);
            case 21:
                if(!"layout/item_ble_device_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_ble_device is invalid. Received: ", tag));
                }
                // DeviceItemHolder is returned as a ViewDataBinding, so despite its name it must
                // be a subtype of it; the same holds for the other Holder classes returned below.
                return new DeviceItemHolder(view);
            case 22:
                if(!"layout/item_ble_wifi_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_ble_wifi is invalid. Received: ", tag));
                }
                return new BleWifiItemBindingImpl(view);
            case 23:
                if(!"layout/item_device_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_device is invalid. Received: ", tag));
                }
                return new DeviceItemBinding(view);
            case 24:
                if(!"layout/item_device_switch_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_device_switch is invalid. Received: ", tag));
                }
                // MultiTypeItemBinding wraps four layouts: indexes 24, 56, 78 and 90 pass 0, 1, 2
                // and 3.
                return new MultiTypeItemBinding(view, 0);
            case 25:
                if(!"layout/item_device_user_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_device_user is invalid. Received: ", tag));
                }
                return new DeviceUserItemBinding(view);
            case 26:
                if(!"layout/item_dialog_choose_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_dialog_choose is invalid. Received: ", tag));
                }
                // SelectItemBinding wraps two layouts: item_dialog_choose (26) passes 0 and
                // item_storage_switch (89) passes 1.
                return new SelectItemBinding(view, 0);
            case 27:
                if(!"layout/item_dir_location_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_dir_location is invalid. Received: ", tag));
                }
                return new DirItemBinding(view);
            case 28:
                if(!"layout/item_disk_info_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_disk_info is invalid. Received: ", tag));
                }
                return new DiskItemBinding(view);
            case 29:
                if(!"layout/item_dlna_access_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_dlna_access is invalid. Received: ", tag));
                }
                return new PathExistBinding(view);
            case 30:
                if(!"layout/item_external_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_external is invalid. Received: ", tag));
                }
                return new SpaceEjectItemBinding(view);
            case 31:
                if(!"layout/item_external_all_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_external_all is invalid. Received: ", tag));
                }
                return new SpaceItemBinding4(view);
            case 32:
                if(!"layout/item_external_select_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_external_select is invalid. Received: ", tag));
                }
                return new SpaceRenameItemBinding(view);
            case 33:
                if(!"layout/item_face_switch_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_face_switch is invalid. Received: ", tag));
                }
                // item_face_switch (33) gets SearchTypeItemBinding, a different class from
                // SearchTypeItemBinding2, which is used at indexes 73 and 102.
                return new SearchTypeItemBinding(view);
            case 34:
                if(!"layout/item_file_grid_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_file_grid is invalid. Received: ", tag));
                }
                return new FileGridItemBinding(view);
            case 35:
                if(!"layout/item_file_list_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_file_list is invalid. Received: ", tag));
                }
                // item_file_list (35) gets FileItemHolder, while the grid form at 34 has its own
                // FileGridItemBinding.
                return new FileItemHolder(view);
            case 36:
                if(!"layout/item_file_protocol_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_file_protocol is invalid. Received: ", tag));
                }
                return new ItemSelectableBinding(view, 3);
            case 37:
                if(!"layout/item_filter_file_type_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_filter_file_type is invalid. Received: ", tag));
                }
                // Index 37 builds NameCheckItemBinding by hand rather than through a one-step
                // constructor. mapBindings is asked for one slot and given no id table. Slot 0 is
                // the root, whose tag ends in _0, so the root of this layout must itself be a
                // TextView, or the cast below throws ClassCastException.
                Object[] objects = BindingBase.mapBindings(null, view, 1, null, null);
                // The trailing 0 is this layout's variant. Indexes 61, 62 and 63 pass 1, 2 and 3
                // for the same class, and 63 is also built by hand.
                NameCheckItemBinding nameCheckItemBinding = new NameCheckItemBinding(view, (TextView)objects[0], 0);
                // -1L sets all 64 bits of the mask while the views are wired up; it is replaced by
                // 2 below, before any rebind is requested.
                nameCheckItemBinding.dirtyFlags = -1L;
                // Clears the plain tag of the view the binding holds as nameView. The keyed tag
                // that setRootTag writes next is a separate slot and is not touched by this call.
                nameCheckItemBinding.nameView.setTag(null);
                // setRootTag stores the binding on the root under R.id.dataBinding, the keyed tag
                // that DataBindingUtil.getBinding reads back.
                nameCheckItemBinding.setRootTag(view);
                // The Java memory model lets a plain long write be split into two 32-bit halves.
                // Holding the binding's own monitor keeps any reader that also locks the binding
                // from seeing a half-written mask.
                synchronized(nameCheckItemBinding) {
                    // 2L is binary 10, so only bit 1 stays set in place of the all-ones value from
                    // above.
                    nameCheckItemBinding.dirtyFlags = 2L;
                }
                // Queues a pass of executeBindings instead of running it now, so the binding is
                // returned before its views are filled in.
                nameCheckItemBinding.requestRebind();
                return nameCheckItemBinding;
            case 38:
                if(!"layout/item_filter_with_arrow_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_filter_with_arrow is invalid. Received: ", tag));
                }
                return new ItemSelectableBinding(view, 4);
            case 39:
                if(!"layout/item_gallery_dir_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_gallery_dir is invalid. Received: ", tag));
                }
                return new DirItemBinding2(view);
            case 40:
                if(!"layout/item_gallery_dir_file_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_gallery_dir_file is invalid. Received: ", tag));
                }
                return new FileItemBinding3(view);
            case 41:
                if(!"layout/item_home_func_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_home_func is invalid. Received: ", tag));
                }
                // ImageNameItemBinding wraps three layouts: indexes 41, 80 and 100 pass 0, 1 and
                // 2.
                return new ImageNameItemBinding(view, 0);
            case 42:
                if(!"layout/item_home_record_aggregate_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_home_record_aggregate is invalid. Received: ", tag));
                }
                return new RecordItemBinding4(view);
            case 43:
                if(!"layout/item_home_record_single_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_home_record_single is invalid. Received: ", tag));
                }
                return new RecordItemBinding(view);
            case 44:
                if(!"layout/item_installed_app_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_installed_app is invalid. Received: ", tag));
                }
                return new AppItemBinding(view);
            case 45:
                if(!"layout/item_knowledge_base_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_knowledge_base is invalid. Received: ", tag));
                }
                return new KnowledgeItemBinding(view);
            case 46:
                if(!"layout/item_knowledge_file_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_knowledge_file is invalid. Received: ", tag));
                }
                // Fourteen slots are requested, with KnowledgeFileItemBinding.sViewsWithIds as the
                // id table. Slots 0 to 7 are read here, and a view of another type in any of them
                // raises ClassCastException at its cast.
                Object[] objects2 = BindingBase.mapBindings(null, view, 14, null, KnowledgeFileItemBinding.sViewsWithIds);
                // The argument order differs from the slot order: slot 2 comes first and slot 0,
                // the root RelativeLayout, comes second, while the three TextViews come from slots
                // 6, 5 and 7.
                KnowledgeFileItemBinding knowledgeFileItemBinding = new KnowledgeFileItemBinding(view,
                        (ImageView)objects2[2],
                        (RelativeLayout)objects2[0],
                        (ShapeableImageView)objects2[4],
                        (RelativeLayout)objects2[1],
                        (RelativeLayout)objects2[3],
                        (TextView)objects2[6],
                        (TextView)objects2[5],
                        (TextView)objects2[7]
                );
                // Same wiring order as index 37: all bits set, every field's tag cleared, binding
                // attached to the root, mask set to 2 under the lock, then a rebind requested.
                knowledgeFileItemBinding.dirtyFlags = -1L;
                ((ImageView) knowledgeFileItemBinding.iconView).setTag(null);

                ((RelativeLayout) knowledgeFileItemBinding.itemLayout).setTag(null);

                ((ShapeableImageView) knowledgeFileItemBinding.avatarView).setTag(null);

                ((RelativeLayout) knowledgeFileItemBinding.checkLayout).setTag(null);

                ((RelativeLayout) knowledgeFileItemBinding.moreLayout).setTag(null);

                knowledgeFileItemBinding.titleView.setTag(null);

                knowledgeFileItemBinding.subtitleView.setTag(null);

                ((TextView) knowledgeFileItemBinding.descView).setTag(null);

                // Attaches the binding only after all eight plain tags have been cleared.
                knowledgeFileItemBinding.setRootTag(view);
                synchronized(knowledgeFileItemBinding) {
                    knowledgeFileItemBinding.dirtyFlags = 2L;
                }
                knowledgeFileItemBinding.requestRebind();
                return knowledgeFileItemBinding;
            case 47:
                if(!"layout/item_lan_device_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_lan_device is invalid. Received: ", tag));
                }
                return new DeviceItemBinding2(view);
            case 48:
                if(!"layout/item_local_admin_user_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_local_admin_user is invalid. Received: ", tag));
                }
                // Index 48 has the same shape as index 37: one slot, no id table, and the root in
                // slot 0 cast to TextView.
                Object[] objects3 = BindingBase.mapBindings(null, view, 1, null, null);
                // The 1 is this layout's ItemDataBinding variant, between 0 at index 3 and 2 at
                // index 60.
                ItemDataBinding itemDataBinding = new ItemDataBinding(view, (TextView)objects3[0], 1);
                itemDataBinding.dirtyFlags = -1L;
                ((TextView) itemDataBinding.boundView).setTag(null);

                itemDataBinding.setRootTag(view);
                synchronized(itemDataBinding) {
                    itemDataBinding.dirtyFlags = 2L;
                }
                itemDataBinding.requestRebind();
                return itemDataBinding;
            case 49:
                if(!"layout/item_local_device_user_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_local_device_user is invalid. Received: ", tag));
                }
                // Six slots are requested, with LocalDeviceUserItemBinding.idViewMap as the id
                // table. Slots 0 to 2 become the root RelativeLayout, a CircleImageView and a
                // TextView, in that order.
                Object[] objects4 = BindingBase.mapBindings(null, view, 6, null, LocalDeviceUserItemBinding.idViewMap);
                LocalDeviceUserItemBinding localDeviceUserItemBinding = new LocalDeviceUserItemBinding(view,
                    (RelativeLayout)objects4[0],
                    (CircleImageView)objects4[1],
                    (TextView)objects4[2]);
                // In this class the flag field is named mDirtyFlags; it follows the same -1 then 2
                // sequence as dirtyFlags does in the other hand-built cases.
                localDeviceUserItemBinding.mDirtyFlags = -1L;
                ((RelativeLayout) localDeviceUserItemBinding.itemLayout).setTag(null);

                ((CircleImageView) localDeviceUserItemBinding.avatarView).setTag(null);

                localDeviceUserItemBinding.nameView.setTag(null);
                localDeviceUserItemBinding.setRootTag(view);
                synchronized(localDeviceUserItemBinding) {
                    localDeviceUserItemBinding.mDirtyFlags = 2L;
                }
                localDeviceUserItemBinding.requestRebind();
                return localDeviceUserItemBinding;
            case 50:
                if(!"layout/item_local_ip_0".equals(tag)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_local_ip is invalid. Received: ", tag));
                }
                return new RemLocalItemBinding(view);
        }

        // Reached for any index outside 1 to 50, including 51 to 102, which b handles itself; null
        // tells the caller the layout was not handled here.
        return null;
    }

    @Override
    public final List collectDependencies() {
        // Capacity 2 matches the two mappers added below, and a fresh list with fresh mapper
        // instances is built on every call.
        ArrayList result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.drake.brv.DataBinderMapperImpl());
        return result;
    }

    /**
     * Turns a layout resource id into a binding. pEvent is looked up in layoutIds, and an absent
     * id yields index 0, which returns null at once. For a known id the root must carry a tag, or
     * a RuntimeException is thrown. The index then picks one of three groups by (index - 1) / 50.
     * Group 0 goes to createBinding, and groups 1 and 2 are switched here, throwing
     * IllegalArgumentException when the tag does not match.
     */
    public final ViewDataBinding b(int pEvent, View view) {
        // this.layoutIds reaches the static table through the instance; SparseIntArray.get returns
        // 0 for a missing key.
        int layoutId = this.layoutIds.get(pEvent);

        // Index 0 means the id is not one of the 102 layouts, so the mapper declines with null
        // without reading the tag.
        if (layoutId > 0) {
            Object tag = view.getTag();
            // A null tag is rejected before any equals call, which is why groups 1 and 2 can call
            // tag.equals directly.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Layouts are handled in groups of 50
                switch(((layoutId - 1) / 50)) {
                    // Worked values: index 37 gives 36 / 50 = 0, index 76 gives 75 / 50 = 1, and
                    // index 102 gives 101 / 50 = 2. Integer division truncates, so 50 still gives
                    // 49 / 50 = 0.
                    case 0:
                        // Group 0 hands over wholly to createBinding, tag check included.
                        return createBinding(view, layoutId, tag);
                    case 1:
                        // Groups 1 and 2 compare with tag.equals instead of the constant-first
                        // form. Because tag is non-null here, a String tag gives the same result
                        // as createBinding's check.
                        switch(layoutId) {
                            case 51:
                                if(!tag.equals("layout/item_mc_task_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_mc_task is invalid. Received: ", tag));
                                }
                                return new TaskItemHolder(view);
                            case 52:
                                if(!tag.equals("layout/item_me_func_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_me_func is invalid. Received: ", tag));
                                }
                                // MultiItemBinding wraps four layouts: indexes 52, 53, 87 and 91
                                // pass 0, 1, 2 and 3.
                                return new MultiItemBinding(view, 0);
                            case 53:
                                if(!tag.equals("layout/item_media_card_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_media_card is invalid. Received: ", tag));
                                }
                                return new MultiItemBinding(view, 1);
                            case 54:
                                if(!tag.equals("layout/item_media_file_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_media_file is invalid. Received: ", tag));
                                }
                                return new FileItemBinding(view);
                            case 55:
                                if(!tag.equals("layout/item_merge_face_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_merge_face is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 5);
                            case 56:
                                if(!tag.equals("layout/item_message_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_message is invalid. Received: ", tag));
                                }
                                return new MultiTypeItemBinding(view, 1);
                            case 57:
                                if(!tag.equals("layout/item_meta_human_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_meta_human is invalid. Received: ", tag));
                                }
                                return new HumanItemBinding(view);
                            case 58:
                                if(!tag.equals("layout/item_nvme_attribute_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_nvme_attribute is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 6);
                            case 59:
                                if(!tag.equals("layout/item_opened_app_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_opened_app is invalid. Received: ", tag));
                                }
                                return new AppItemBinding2(view);
                            case 60:
                                if(!tag.equals("layout/item_play_audio_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_play_audio is invalid. Received: ", tag));
                                }
                                // Index 60 is ItemDataBinding variant 2; see index 3 for the other
                                // variants.
                                return new ItemDataBinding(view, 2);
                            case 61:
                                if(!tag.equals("layout/item_play_bitrate_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_play_bitrate is invalid. Received: ", tag));
                                }
                                // NameCheckItemBinding variants 1 and 2 at indexes 61 and 62 use
                                // the short constructor, while 37 and 63 build the same class by
                                // hand with 0 and 3.
                                return new NameCheckItemBinding(view, 1);
                            case 62:
                                if(!tag.equals("layout/item_play_speed_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_play_speed is invalid. Received: ", tag));
                                }
                                return new NameCheckItemBinding(view, 2);
                            case 63:
                                if(!tag.equals("layout/item_play_speed_land_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_play_speed_land is invalid. Received: ", tag));
                                }
                                // Same hand-built sequence as index 37, with variant 3 and the
                                // root again cast to TextView from slot 0.
                                Object[] objects5 = BindingBase.mapBindings(null, view, 1, null, null);
                                NameCheckItemBinding nameCheckItemBinding2 = new NameCheckItemBinding(view, (TextView)objects5[0], 3);
                                nameCheckItemBinding2.dirtyFlags = -1L;
                                nameCheckItemBinding2.nameView.setTag(null);
                                // Writes the same R.id.dataBinding keyed tag that setRootTag
                                // writes in the hand-built cases inside createBinding.
                                view.setTag(R.id.dataBinding, nameCheckItemBinding2);
                                synchronized(nameCheckItemBinding2) {
                                    nameCheckItemBinding2.dirtyFlags = 2L;
                                }
                                nameCheckItemBinding2.requestRebind();
                                return nameCheckItemBinding2;
                            case 64:
                                if(!tag.equals("layout/item_play_subtitle_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_play_subtitle is invalid. Received: ", tag));
                                }
                                // Five slots are requested, with FileInfoItemBinding.viewIdMap as
                                // the id table. Slot 0 is the root RelativeLayout, and the three
                                // TextViews are taken from slots 2, 1 and 3 in that order.
                                Object[] objects6 = BindingBase.mapBindings(null, view, 5, null, FileInfoItemBinding.viewIdMap);
                                FileInfoItemBinding fileInfoItemBinding = new FileInfoItemBinding(view,
                                        (RelativeLayout)objects6[0],
                                        (TextView)objects6[2],
                                        (TextView)objects6[1],
                                        (TextView)objects6[3]
                                );
                                // FileInfoItemBinding keeps its mask in mDirtyFlags and goes
                                // through the same order: -1, clear the tags, attach, 2 under the
                                // lock, then rebind.
                                fileInfoItemBinding.mDirtyFlags = -1L;
                                ((RelativeLayout) fileInfoItemBinding.itemLayout).setTag(null);

                                ((TextView) fileInfoItemBinding.subtitleView).setTag(null);

                                ((TextView) fileInfoItemBinding.durationView).setTag(null);

                                ((TextView) fileInfoItemBinding.titleView).setTag(null);

                                // Attaches the binding to the root with the same keyed tag as
                                // index 63.
                                view.setTag(R.id.dataBinding, fileInfoItemBinding);
                                synchronized(fileInfoItemBinding) {
                                    fileInfoItemBinding.mDirtyFlags = 2L;
                                }
                                fileInfoItemBinding.requestRebind();
                                return fileInfoItemBinding;
                            case 65:
                                if(!tag.equals("layout/item_process_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_process is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 7);
                            case 66:
                                if(!tag.equals("layout/item_public_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_public is invalid. Received: ", tag));
                                }
                                return new SpaceItemBinding6(view);
                            case 67:
                                if(!tag.equals("layout/item_public_select_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_public_select is invalid. Received: ", tag));
                                }
                                return new SpaceItemCompactBinding(view);
                            case 68:
                                if(!tag.equals("layout/item_recent_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_recent is invalid. Received: ", tag));
                                }
                                return new RecentDateItemBinding(view);
                            case 69:
                                if(!tag.equals("layout/item_record_aggregate_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_record_aggregate is invalid. Received: ", tag));
                                }
                                return new RecordItemBinding2(view);
                            case 70:
                                if(!tag.equals("layout/item_record_single_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_record_single is invalid. Received: ", tag));
                                }
                                return new RecordItemBinding3(view);
                            case 71:
                                if(!tag.equals("layout/item_sd_task_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_sd_task is invalid. Received: ", tag));
                                }
                                return new SdBackupTaskHolder(view);
                            case 72:
                                if(!tag.equals("layout/item_search_history_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_search_history is invalid. Received: ", tag));
                                }
                                return new NameItemBinding(view);
                            case 73:
                                if(!tag.equals("layout/item_search_type_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_search_type is invalid. Received: ", tag));
                                }
                                // SearchTypeItemBinding2 covers index 73 with 0 and index 102 with
                                // 1.
                                return new SearchTypeItemBinding2(view, 0);
                            case 74:
                                if(!tag.equals("layout/item_select_album_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_select_album is invalid. Received: ", tag));
                                }
                                return new AlbumItemBinding(view);
                            case 75:
                                if(!tag.equals("layout/item_select_language_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_select_language is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 8);
                            case 76:
                                if(!tag.equals("layout/item_share_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_share is invalid. Received: ", tag));
                                }
                                // Thirteen slots are requested, with ShareItemBinding.idToViewMap
                                // as the id table. The slots passed match index 46, except that
                                // the TextViews come from 7, 5 and 6 rather than 6, 5 and 7.
                                Object[] objects7 = BindingBase.mapBindings(null, view, 13, null, ShareItemBinding.idToViewMap);
                                ShareItemBinding shareItemBinding = new ShareItemBinding(view,
                                        (ImageView)objects7[2],
                                        (RelativeLayout)objects7[0],
                                        (ShapeableImageView)objects7[4],
                                        (RelativeLayout)objects7[1],
                                        (RelativeLayout)objects7[3],
                                        (TextView)objects7[7],
                                        (TextView)objects7[5],
                                        (TextView)objects7[6]);
                                // ShareItemBinding clears the same eight fields as
                                // KnowledgeFileItemBinding at index 46 before the binding is
                                // attached.
                                shareItemBinding.mDirtyFlags = -1L;
                                ((ImageView) shareItemBinding.iconView).setTag(null);

                                ((RelativeLayout) shareItemBinding.itemLayout).setTag(null);

                                ((ShapeableImageView) shareItemBinding.avatarView).setTag(null);

                                ((RelativeLayout) shareItemBinding.checkLayout).setTag(null);

                                ((RelativeLayout) shareItemBinding.moreLayout).setTag(null);

                                shareItemBinding.titleView.setTag(null);

                                shareItemBinding.subtitleView.setTag(null);

                                ((TextView) shareItemBinding.descView).setTag(null);

                                view.setTag(R.id.dataBinding, shareItemBinding);
                                synchronized(shareItemBinding) {
                                    shareItemBinding.mDirtyFlags = 2L;
                                }
                                shareItemBinding.requestRebind();
                                return shareItemBinding;
                            case 77:
                                if(!tag.equals("layout/item_share_valid_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_share_valid is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 9);
                            case 78:
                                if(!tag.equals("layout/item_smart_attribute_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_smart_attribute is invalid. Received: ", tag));
                                }
                                return new MultiTypeItemBinding(view, 2);
                            case 79:
                                if(!tag.equals("layout/item_space_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_space is invalid. Received: ", tag));
                                }
                                return new SpaceItemBinding2(view);
                            case 80:
                                if(!tag.equals("layout/item_space_func_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_space_func is invalid. Received: ", tag));
                                }
                                // Second of the three ImageNameItemBinding layouts; see index 41.
                                return new ImageNameItemBinding(view, 1);
                            case 81:
                                if(!tag.equals("layout/item_space_new_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_space_new is invalid. Received: ", tag));
                                }
                                return new StorageItemBinding(view);
                            case 82:
                                if(!tag.equals("layout/item_space_select_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_space_select is invalid. Received: ", tag));
                                }
                                return new SpaceItemBinding3(view);
                            case 83:
                                if(!tag.equals("layout/item_storage_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage is invalid. Received: ", tag));
                                }
                                return new StorageItemBinding2(view);
                            case 84:
                                if(!tag.equals("layout/item_storage_disk_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_disk is invalid. Received: ", tag));
                                }
                                return new ItemDiskBinding(view);
                            case 85:
                                if(!tag.equals("layout/item_storage_disk_select_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_disk_select is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 10);
                            case 86:
                                if(!tag.equals("layout/item_storage_disk_status_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_disk_status is invalid. Received: ", tag));
                                }
                                return new DiskStatusBinding(view);
                            case 87:
                                if(!tag.equals("layout/item_storage_exception_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_exception is invalid. Received: ", tag));
                                }
                                return new MultiItemBinding(view, 2);
                            case 88:
                                if(!tag.equals("layout/item_storage_info_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_info is invalid. Received: ", tag));
                                }
                                return new StorageInfoItemBinding(view);
                            case 89:
                                if(!tag.equals("layout/item_storage_switch_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_storage_switch is invalid. Received: ", tag));
                                }
                                // Second SelectItemBinding layout; index 26 passes 0.
                                return new SelectItemBinding(view, 1);
                            case 90:
                                if(!tag.equals("layout/item_switch_account_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_switch_account is invalid. Received: ", tag));
                                }
                                return new MultiTypeItemBinding(view, 3);
                            case 91:
                                if(!tag.equals("layout/item_tag_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag is invalid. Received: ", tag));
                                }
                                return new MultiItemBinding(view, 3);
                            case 92:
                                if(!tag.equals("layout/item_tag_header_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag_header is invalid. Received: ", tag));
                                }
                                Object[] objects8 = BindingBase.mapBindings(null, view, 1, null, null);
                                // Unlike index 48, this ItemDataBinding constructor gets the root
                                // and its TextView with no variant int.
                                ItemDataBinding itemDataBinding2 = new ItemDataBinding(view, (TextView)objects8[0]);
                                itemDataBinding2.dirtyFlags = -1L;
                                ((TextView) itemDataBinding2.boundView).setTag(null);

                                view.setTag(R.id.dataBinding, itemDataBinding2);
                                synchronized(itemDataBinding2) {
                                    itemDataBinding2.dirtyFlags = 2L;
                                }
                                itemDataBinding2.requestRebind();
                                return itemDataBinding2;
                            case 93:
                                if(!tag.equals("layout/item_tag_manager_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag_manager is invalid. Received: ", tag));
                                }
                                return new TagItemBinding(view);
                            case 94:
                                if(!tag.equals("layout/item_tag_name_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag_name is invalid. Received: ", tag));
                                }
                                // TagItemBinding2 wraps two layouts: item_tag_name (94) passes 0
                                // and item_tag_player (95) passes 1.
                                return new TagItemBinding2(view, 0);
                            case 95:
                                if(!tag.equals("layout/item_tag_player_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag_player is invalid. Received: ", tag));
                                }
                                return new TagItemBinding2(view, 1);
                            case 96:
                                if(!tag.equals("layout/item_tag_rv_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_tag_rv is invalid. Received: ", tag));
                                }
                                return new TagListItemBinding(view);
                            case 97:
                                if(!tag.equals("layout/item_task_manager_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_task_manager is invalid. Received: ", tag));
                                }
                                return new TaskItemBinding(view);
                            case 98:
                                if(!tag.equals("layout/item_time_header_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_time_header is invalid. Received: ", tag));
                                }
                                return new ItemSelectableBinding(view, 11);
                            case 99:
                                if(!tag.equals("layout/item_ud_task_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_ud_task is invalid. Received: ", tag));
                                }
                                return new TaskItemHolder2(view);
                            case 100:
                                if(!tag.equals("layout/item_upload_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_upload is invalid. Received: ", tag));
                                }
                                return new ImageNameItemBinding(view, 2);
                        }
                        // An index from 51 to 100 without a case would leave both switches here
                        // and reach the final return null.
                        break;
                    // Only indexes 101 and 102 have cases; any index from 103 to 150 would also
                    // compute 2 and, with no case, return null.
                    case 2:
                        switch(layoutId) {
                            case 101:
                                if(!tag.equals("layout/item_upload_album_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_upload_album is invalid. Received: ", tag));
                                }
                                return new UploadAlbumBinding(view);
                            case 102:
                                if(!tag.equals("layout/item_view_type_0")) {
                                    throw new IllegalArgumentException(Intrinsics.stringPlus("The tag for item_view_type is invalid. Received: ", tag));
                                }
                                return new SearchTypeItemBinding2(view, 1);
                        }
                        break;
                }
            }
        }
        // Reached for unknown ids and for any index whose group switch has no matching case.
        return null;
    }

    /**
     * Resolves a root tag string to a layout id through LayoutIdMap.layoutIds. A tag with no entry
     * gives 0, the value this mapper uses for an unknown layout.
     */
    @Override
    public final int getLayoutId(String tag) {
        // A value that is not an Integer would throw ClassCastException at this cast.
        Integer itemKey = (Integer) LayoutIdMap.layoutIds.get(tag);
        // The null check comes before unboxing, so a missing entry returns 0 instead of raising a
        // NullPointerException.
        return (itemKey == null) ? 0 : itemKey;
    }

    /**
     * The DataBindingComponent is not passed on, so none of the bindings built here receive one.
     * layoutId is the R.layout resource id, which b converts through layoutIds.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return b(layoutId, view);
    }

    /**
     * A null here is the same "not handled" answer that b gives for an unknown layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout of this app has a merge root, so none binds as several views.
        return null;
    }

    @Override
    public String convertBrIdToString(int id) {
        // The one variable every row declares: BR.m (1), the row model BRV hands in.
        return id == 1 ? "m" : null;
    }
}
