/*
 * Fills a shared table for the item layouts once, when the class is first initialized. The static
 * block makes 51 calls to zd0.v, and each call passes two pairs together with the map, 102 pairs
 * in all. That total matches the map's initial capacity. Each pair is a resource id and a tag
 * string of the form "layout/" plus the resource name plus "_0". The class is abstract and has
 * only static members, so it serves only as a holder for layoutIds.
 */
package app.config;

import com.dalmerix.cloud.R;
import com.qiyukf.zd0;

import java.util.HashMap;

// Layout resource ids paired with their layout tag names.
public abstract class LayoutIdMap {
    /**
     * A raw HashMap, so keys and values are untyped and readers must cast. The capacity of 102
     * equals the number of pairs the static block passes; keep the two in step when adding or
     * removing layouts. final fixes only the reference, not the map's contents.
     */
    public static final HashMap layoutIds = new HashMap(102);

    static {
        // The JVM runs this block once, during class initialization, and other threads see
        // layoutIds only after all 51 calls have returned. Example: this call passes
        // R.layout.item_album with "layout/item_album_0" and R.layout.item_album_ai_model with
        // "layout/item_album_ai_model_0".
        zd0.v(R.layout.item_album, layoutIds, "layout/item_album_0", R.layout.item_album_ai_model, "layout/item_album_ai_model_0");
        // Arguments run in the order id, map, tag, id, tag. The map sits between the first and
        // second pair, so a new pair must fill the same slots, with each tag repeating its
        // resource name between "layout/" and "_0".
        zd0.v(R.layout.item_album_category_face, layoutIds, "layout/item_album_category_face_0", R.layout.item_album_category_smart, "layout/item_album_category_smart_0");
        zd0.v(R.layout.item_album_dir, layoutIds, "layout/item_album_dir_0", R.layout.item_album_face_manage, "layout/item_album_face_manage_0");
        zd0.v(R.layout.item_album_file, layoutIds, "layout/item_album_file_0", R.layout.item_album_file_month, "layout/item_album_file_month_0");
        zd0.v(R.layout.item_album_file_year, layoutIds, "layout/item_album_file_year_0", R.layout.item_album_search_file, "layout/item_album_search_file_0");
        zd0.v(R.layout.item_album_search_history, layoutIds, "layout/item_album_search_history_0", R.layout.item_album_search_page, "layout/item_album_search_page_0");
        zd0.v(R.layout.item_album_search_placeholder, layoutIds, "layout/item_album_search_placeholder_0", R.layout.item_album_search_skeleton, "layout/item_album_search_skeleton_0");
        zd0.v(R.layout.item_album_smart, layoutIds, "layout/item_album_smart_0", R.layout.item_album_smart_manage, "layout/item_album_smart_manage_0");
        zd0.v(R.layout.item_album_tag, layoutIds, "layout/item_album_tag_0", R.layout.item_album_tag_manage, "layout/item_album_tag_manage_0");
        // Calls follow the alphabetical order of the resource names, not any grouping by feature,
        // so one call can join unrelated layouts such as item_avatar and item_backup_album. Keep
        // that order when inserting, so a name is easy to find.
        zd0.v(R.layout.item_avatar, layoutIds, "layout/item_avatar_0", R.layout.item_backup_album, "layout/item_backup_album_0");
        zd0.v(R.layout.item_ble_device, layoutIds, "layout/item_ble_device_0", R.layout.item_ble_wifi, "layout/item_ble_wifi_0");
        zd0.v(R.layout.item_device, layoutIds, "layout/item_device_0", R.layout.item_device_switch, "layout/item_device_switch_0");
        zd0.v(R.layout.item_device_user, layoutIds, "layout/item_device_user_0", R.layout.item_dialog_choose, "layout/item_dialog_choose_0");
        zd0.v(R.layout.item_dir_location, layoutIds, "layout/item_dir_location_0", R.layout.item_disk_info, "layout/item_disk_info_0");
        zd0.v(R.layout.item_dlna_access, layoutIds, "layout/item_dlna_access_0", R.layout.item_external, "layout/item_external_0");
        zd0.v(R.layout.item_external_all, layoutIds, "layout/item_external_all_0", R.layout.item_external_select, "layout/item_external_select_0");
        zd0.v(R.layout.item_face_switch, layoutIds, "layout/item_face_switch_0", R.layout.item_file_grid, "layout/item_file_grid_0");
        zd0.v(R.layout.item_file_list, layoutIds, "layout/item_file_list_0", R.layout.item_file_protocol, "layout/item_file_protocol_0");
        zd0.v(R.layout.item_filter_file_type, layoutIds, "layout/item_filter_file_type_0", R.layout.item_filter_with_arrow, "layout/item_filter_with_arrow_0");
        zd0.v(R.layout.item_gallery_dir, layoutIds, "layout/item_gallery_dir_0", R.layout.item_gallery_dir_file, "layout/item_gallery_dir_file_0");
        zd0.v(R.layout.item_home_func, layoutIds, "layout/item_home_func_0", R.layout.item_home_record_aggregate, "layout/item_home_record_aggregate_0");
        // If zd0.v stores each pair with put, a repeated key would keep only the later value. Each
        // id and each tag must therefore appear once across all calls.
        zd0.v(R.layout.item_home_record_single, layoutIds, "layout/item_home_record_single_0", R.layout.item_installed_app, "layout/item_installed_app_0");
        zd0.v(R.layout.item_knowledge_base, layoutIds, "layout/item_knowledge_base_0", R.layout.item_knowledge_file, "layout/item_knowledge_file_0");
        zd0.v(R.layout.item_lan_device, layoutIds, "layout/item_lan_device_0", R.layout.item_local_admin_user, "layout/item_local_admin_user_0");
        zd0.v(R.layout.item_local_device_user, layoutIds, "layout/item_local_device_user_0", R.layout.item_local_ip, "layout/item_local_ip_0");
        zd0.v(R.layout.item_mc_task, layoutIds, "layout/item_mc_task_0", R.layout.item_me_func, "layout/item_me_func_0");
        zd0.v(R.layout.item_media_card, layoutIds, "layout/item_media_card_0", R.layout.item_media_file, "layout/item_media_file_0");
        zd0.v(R.layout.item_merge_face, layoutIds, "layout/item_merge_face_0", R.layout.item_message, "layout/item_message_0");
        zd0.v(R.layout.item_meta_human, layoutIds, "layout/item_meta_human_0", R.layout.item_nvme_attribute, "layout/item_nvme_attribute_0");
        zd0.v(R.layout.item_opened_app, layoutIds, "layout/item_opened_app_0", R.layout.item_play_audio, "layout/item_play_audio_0");
        zd0.v(R.layout.item_play_bitrate, layoutIds, "layout/item_play_bitrate_0", R.layout.item_play_speed, "layout/item_play_speed_0");
        zd0.v(R.layout.item_play_speed_land, layoutIds, "layout/item_play_speed_land_0", R.layout.item_play_subtitle, "layout/item_play_subtitle_0");
        zd0.v(R.layout.item_process, layoutIds, "layout/item_process_0", R.layout.item_public, "layout/item_public_0");
        zd0.v(R.layout.item_public_select, layoutIds, "layout/item_public_select_0", R.layout.item_recent, "layout/item_recent_0");
        zd0.v(R.layout.item_record_aggregate, layoutIds, "layout/item_record_aggregate_0", R.layout.item_record_single, "layout/item_record_single_0");
        zd0.v(R.layout.item_sd_task, layoutIds, "layout/item_sd_task_0", R.layout.item_search_history, "layout/item_search_history_0");
        zd0.v(R.layout.item_search_type, layoutIds, "layout/item_search_type_0", R.layout.item_select_album, "layout/item_select_album_0");
        zd0.v(R.layout.item_select_language, layoutIds, "layout/item_select_language_0", R.layout.item_share, "layout/item_share_0");
        zd0.v(R.layout.item_share_valid, layoutIds, "layout/item_share_valid_0", R.layout.item_smart_attribute, "layout/item_smart_attribute_0");
        zd0.v(R.layout.item_space, layoutIds, "layout/item_space_0", R.layout.item_space_func, "layout/item_space_func_0");
        zd0.v(R.layout.item_space_new, layoutIds, "layout/item_space_new_0", R.layout.item_space_select, "layout/item_space_select_0");
        zd0.v(R.layout.item_storage, layoutIds, "layout/item_storage_0", R.layout.item_storage_disk, "layout/item_storage_disk_0");
        zd0.v(R.layout.item_storage_disk_select, layoutIds, "layout/item_storage_disk_select_0", R.layout.item_storage_disk_status, "layout/item_storage_disk_status_0");
        zd0.v(R.layout.item_storage_exception, layoutIds, "layout/item_storage_exception_0", R.layout.item_storage_info, "layout/item_storage_info_0");
        zd0.v(R.layout.item_storage_switch, layoutIds, "layout/item_storage_switch_0", R.layout.item_switch_account, "layout/item_switch_account_0");
        // Names with a shared start, such as item_tag and item_tag_header, still give distinct
        // tags, because the whole name sits between "layout/" and "_0".
        zd0.v(R.layout.item_tag, layoutIds, "layout/item_tag_0", R.layout.item_tag_header, "layout/item_tag_header_0");
        zd0.v(R.layout.item_tag_manager, layoutIds, "layout/item_tag_manager_0", R.layout.item_tag_name, "layout/item_tag_name_0");
        zd0.v(R.layout.item_tag_player, layoutIds, "layout/item_tag_player_0", R.layout.item_tag_rv, "layout/item_tag_rv_0");
        zd0.v(R.layout.item_task_manager, layoutIds, "layout/item_task_manager_0", R.layout.item_time_header, "layout/item_time_header_0");
        zd0.v(R.layout.item_ud_task, layoutIds, "layout/item_ud_task_0", R.layout.item_upload, "layout/item_upload_0");
        // This last call brings the count to 51 calls and 102 pairs, the figure used as the map's
        // capacity.
        zd0.v(R.layout.item_upload_album, layoutIds, "layout/item_upload_album_0", R.layout.item_view_type, "layout/item_view_type_0");
    }
}
