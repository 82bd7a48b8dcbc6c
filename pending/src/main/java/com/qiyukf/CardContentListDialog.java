/*
 * Shows a full-width, full-height dialog anchored at the bottom that lists product and order cards
 * parsed from a JSON array, showing each card's data items one page at a time. The static show
 * parses the JSON, builds the dialog, attaches the listener and shows it. onCreate then inflates
 * the layout and runs initViews before bindCards, because bindCards uses the views that initViews
 * looks up. bindCards sends each card to addProductCard or addOrderCard by its type; these render
 * page 0 and, when showDivider is set and there is more than one page, wire a button that cycles
 * through the pages. Clicking an item reports the card and that item to the listener and dismisses
 * the dialog.
 */
package com.qiyukf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.module.log.base.AbsUnicornLog;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.notification.CardMessageAttachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cards and paging settings are fixed at construction, while the view fields stay null until
 * onCreate looks them up.
 */
public class CardContentListDialog extends Dialog {

    /**
     * Must be non-null when pageSize is zero or negative, because the constructor then calls
     * cards.size().
     */
    private final List<CardMessageAttachment.CardBean> cards;
    private final String title;
    /**
     * Items per page within each card; positive unless the card list was empty and no positive
     * size was given, in which case it is 0, and bindCards then returns before any page is
     * computed.
     */
    private final int pageSize;
    /**
     * Enables the page-change button, and makes every product item show its divider instead of
     * hiding it on the first item of each page.
     */
    private final boolean showDivider;

    private View contentView;
    private TextView titleView;
    private ImageView closeView;
    private LinearLayout listLayout;
    private View dividerView;

    /**
     * Assigned only by the static show, so a dialog built through the constructor alone has no
     * listener, and item clicks just dismiss it.
     */
    private OnCardItemClickListener listener;

    /**
     * 卡片列表项点击监听器
     */
    public interface OnCardItemClickListener {
        /**
         * 卡片列表项点击回调
         *
         * @param card     卡片对象
         * @param cardData 列表项数据
         */
        void onItemClick(CardMessageAttachment.CardBean card, CardMessageAttachment.CardDataBean cardData);
    }

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param cards       卡片集合
     * @param title       对话框标题
     * @param pageSize    分页大小，小于等于0时取卡片数量
     * @param showDivider 是否显示分割线及“换一换”
     */
    public CardContentListDialog(Context context, List<CardMessageAttachment.CardBean> cards, String title, int pageSize, boolean showDivider) {
        super(context, R.style.ysf_popup_dialog_style);
        this.cards = cards;
        this.title = title;
        // The fallback is the number of cards, not the number of items in a card: with 3 cards and
        // pageSize 0, every card pages its data 3 items at a time.
        this.pageSize = (pageSize <= 0) ? cards.size() : pageSize;
        this.showDivider = showDivider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.ysf_dialog_card_content_list, null);
        setContentView(contentView);
        setCancelable(true);
        // Stretches the window to fill the screen and pins it to the bottom, then applies the
        // dialog's window animation style.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.ysf_product_dialogWindowAnim);
        // Any exception while finding views or binding cards is logged and swallowed, so the
        // dialog still appears with whatever rows were added before the failure.
        try {
            initViews();
            bindCards();
        } catch (Exception e) {
            AbsUnicornLog.e("CardContentListDialog", "onCreate: exception", e);
        }
    }

    /**
     * 初始化内部视图控件并应用主题样式
     */
    private void initViews() {
        titleView = contentView.findViewById(R.id.ysf_tv_dialog_card_content_title);
        closeView = contentView.findViewById(R.id.ysf_iv_dialog_card_content_close);
        listLayout = contentView.findViewById(R.id.ysf_ll_dialog_card_content_list);
        dividerView = contentView.findViewById(R.id.ysf_message_include_divider);

        // Without a custom theme, the title, close icon and divider keep the colors from the
        // layout.
        if (ThemeConfig.getInstance().isCustomTheme()) {
            ThemeStyles.MathUtils.applyTextColor(titleView);
            // Tints the close button's background drawable with the theme icon color.
            closeView.getBackground().setColorFilter(ThemeStyles.MathUtils.getIconColor(), PorterDuff.Mode.SRC_IN);
            ThemeStyles.MathUtils.applyDividerColor(dividerView);
        }
    }

    /**
     * 显示卡片列表弹窗
     *
     * @param context     上下文
     * @param title       弹窗标题
     * @param content     卡片集合内容（JSON字符串，数组形式）
     * @param pageSize    每页展示数量，小于等于0时取卡片数量
     * @param showDivider 是否显示分割线与“换一换”
     * @param listener    点击回调监听器
     */
    public static void show(Context context, String title, String content, int pageSize, boolean showDivider, OnCardItemClickListener listener) {
        // Null or empty content returns without creating a dialog.
        if (TextUtils.isEmpty(content)) {
            AbsUnicornLog.w("CardContentListDialog", "show: content is empty");
            return;
        }
        List<CardMessageAttachment.CardBean> list = new ArrayList<>();
        // A malformed array, or any element that fails to parse, aborts the whole call, so no
        // dialog is shown rather than showing a partial list.
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CardMessageAttachment.CardBean bean = new CardMessageAttachment.CardBean();
                // parseCard fills the new bean in place from the JSON object.
                AlbumClickListener.parseCard(bean, obj);
                list.add(bean);
            }
        } catch (Exception e) {
            AbsUnicornLog.e("CardContentListDialog", "show: parse content failed", e);
            return;
        }
        // An empty array such as [] parses without error but yields no cards, so no dialog is
        // shown.
        if (list.isEmpty()) {
            AbsUnicornLog.w("CardContentListDialog", "show: parsed cardBean list is empty");
            return;
        }
        CardContentListDialog dialog = new CardContentListDialog(context, list, title, pageSize, showDivider);
        // The listener is set before show, so it is in place before any item can be clicked.
        dialog.listener = listener;
        dialog.show();
    }

    /**
     * 绑定卡片内容到弹窗中
     */
    private void bindCards() {
        // An empty or null title keeps whatever text the layout provides.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        closeView.setOnClickListener(this::onCloseClick);

        if (cards == null || cards.isEmpty()) {
            return;
        }
        for (CardMessageAttachment.CardBean card : cards) {
            // Cards with no data are skipped, so each card that reaches the add methods has at
            // least one item, and pages is at least 1; the later modulo therefore never divides by
            // zero.
            if (card.getData() == null || card.getData().isEmpty()) {
                continue;
            }
            // Comparing from the constant side means a null type is skipped instead of throwing;
            // types other than product and order are ignored.
            if ("product".equals(card.getType())) {
                addProductCard(card);
            } else if ("order".equals(card.getType())) {
                addOrderCard(card);
            }
        }
    }

    /**
     * 添加商品卡片到列表中
     *
     * @param card 商品卡片对象
     */
    private void addProductCard(CardMessageAttachment.CardBean card) {
        // Inflated against listLayout without attaching, so the parent's layout params apply; the
        // row is added only at the end of this method.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ysf_card_message_linear_layout, listLayout, false);
        LinearLayout itemParent = view.findViewById(R.id.ysf_card_flow_item_parent);
        TextView change = view.findViewById(R.id.ysf_card_flow_item_change);
        int total = card.getData().size();
        int finalPageSize = pageSize;
        // Example: 7 items with pageSize 3 gives ceil(7 / 3.0) = 3 pages, showing items 0-2, 3-5
        // and 6.
        int pages = (int) Math.ceil(total / (double) finalPageSize);
        // A one-element array lets the click lambda change the page index across clicks; each card
        // gets its own counter, so cards page independently.
        final int[] page = {0};
        // Hidden by default; without showDivider, or with a single page, only page 0 can ever be
        // seen.
        change.setVisibility(View.GONE);
        fillProductPage(itemParent, card, page[0], finalPageSize);
        if (showDivider && pages > 1) {
            change.setVisibility(View.VISIBLE);
            change.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getThemeColor()));
            // Index 0 is the left compound drawable, tinted with the theme color to match the
            // text.
            change.getCompoundDrawables()[0].setColorFilter(CommonUtils.getThemeColorInt(), PorterDuff.Mode.SRC_IN);
            change.setOnClickListener(v -> onProductPageChange(page, pages, itemParent, card, finalPageSize, v));
        }
        listLayout.addView(view);
    }

    /**
     * 切换到下一页商品卡片列表
     *
     * @param page       当前页码数组（单元素）
     * @param pages      总页数
     * @param itemParent 容器布局
     * @param card       当前卡片对象
     * @param finalPageSize 每页大小
     * @param v          点击视图
     */
    private void onProductPageChange(int[] page, int pages, LinearLayout itemParent, CardMessageAttachment.CardBean card, int finalPageSize, View v) {
        // Wraps around: with 3 pages the index goes 0, 1, 2, then back to 0.
        page[0] = (page[0] + 1) % pages;
        fillProductPage(itemParent, card, page[0], finalPageSize);
    }

    /**
     * 填充商品卡片某一页的内容
     *
     * @param itemParent  容器布局
     * @param card        卡片对象
     * @param page        页码
     * @param finalPageSize 每页大小
     */
    private void fillProductPage(LinearLayout itemParent, CardMessageAttachment.CardBean card, int page, int finalPageSize) {
        // Clears the previous page first, so rows do not pile up across page changes.
        itemParent.removeAllViews();
        int start = page * finalPageSize;
        // Clamps the last page: page 2 with size 3 over 7 items gives start 6 and end min(9, 7) =
        // 7, so one item.
        int end = Math.min(start + finalPageSize, card.getData().size());
        for (int j = start; j < end; j++) {
            CardMessageAttachment.CardDataBean cardDataBean = card.getData().get(j);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ysf_card_message_product_item_layout, itemParent, false);
            ImageView iv = view.findViewById(R.id.ysf_card_message_product_item_iv);
            TextView title_tv = view.findViewById(R.id.ysf_card_message_product_item_title);
            TextView desc_tv = view.findViewById(R.id.ysf_card_message_product_item_desc);
            TextView price_tv = view.findViewById(R.id.ysf_card_message_product_item_price);
            View divider = view.findViewById(R.id.ysf_message_include_divider);
            ImageLoadHelper.loadImage(cardDataBean.getPicture(), iv);
            title_tv.setText(cardDataBean.getTitle());
            desc_tv.setText(cardDataBean.getDesc());
            price_tv.setText(cardDataBean.getPrice());

            // Color.parseColor throws on an unparseable color string; on the first page that is
            // caught by onCreate's try, but on later pages it runs from a click listener outside
            // that try.
            title_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getPrimaryColor()));
            desc_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));
            // The divider is optional in the item layout, so its absence is tolerated.
            if (divider != null) {
                if (showDivider) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    // Without showDivider, the first item of each page hides its divider, so
                    // dividers appear only between items.
                    divider.setVisibility((j == start) ? View.GONE : View.VISIBLE);
                }
                ThemeStyles.MathUtils.applyDividerColor(divider);
            }
            // Each row captures its own card and item for the click callback.
            view.setOnClickListener(v -> onProductItemClick(card, cardDataBean, v));
            itemParent.addView(view);
        }
    }

    /**
     * 关闭按钮点击事件
     *
     * @param v 点击视图
     */
    private void onCloseClick(View v) {
        // Dismisses without calling the listener.
        dismiss();
    }

    /**
     * 添加订单卡片到列表中
     *
     * @param card 订单卡片对象
     */
    private void addOrderCard(CardMessageAttachment.CardBean card) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ysf_card_message_order_layout, listLayout, false);
        LinearLayout orderItem = view.findViewById(R.id.ysf_card_message_order_item);
        TextView change = view.findViewById(R.id.ysf_card_order_item_change);
        TextView order_id_tv = view.findViewById(R.id.ysf_card_message_order_item_id);
        TextView order_time_tv = view.findViewById(R.id.ysf_card_message_order_item_time);
        // A custom label is joined to the order id with ": ", so label No and id 123 give No: 123;
        // otherwise the string resource is placed directly before the id.
        if (card.getCustomLabel() != null && !TextUtils.isEmpty(card.getCustomLabel().getOrderId())) {
            order_id_tv.setText(card.getCustomLabel().getOrderId() + ": " + card.getOrderId());
        } else {
            order_id_tv.setText(getContext().getString(R.string.ysf_order_id) + card.getOrderId());
        }
        order_id_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));
        order_time_tv.setText(card.getOrderTime());
        order_time_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));

        // Pages the order's items exactly as addProductCard does, with its own page counter and
        // the same rule for showing the change button.
        int total = card.getData().size();
        int finalPageSize = pageSize;
        int pages = (int) Math.ceil(total / (double) finalPageSize);
        final int[] page = {0};
        change.setVisibility(View.GONE);
        fillOrderPage(orderItem, card, page[0], finalPageSize);
        if (showDivider && pages > 1) {
            change.setVisibility(View.VISIBLE);
            change.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getThemeColor()));
            change.getCompoundDrawables()[0].setColorFilter(CommonUtils.getThemeColorInt(), PorterDuff.Mode.SRC_IN);
            change.setOnClickListener(v -> onOrderPageChange(page, pages, orderItem, card, finalPageSize, v));
        }
        listLayout.addView(view);
    }

    /**
     * 订单项点击事件处理
     */
    private void onOrderItemClick(CardMessageAttachment.CardBean card, CardMessageAttachment.CardDataBean dataBean, View v) {
        // The listener is optional; without one, the click only closes the dialog.
        if (listener != null) {
            listener.onItemClick(card, dataBean);
        }
        // Dismisses after every item click, whether or not a listener is set.
        dismiss();
    }

    /**
     * 切换到下一页订单卡片列表
     *
     * @param page        当前页码数组（单元素）
     * @param pages       总页数
     * @param orderItem   容器布局
     * @param card        当前卡片对象
     * @param finalPageSize 每页大小
     * @param v           点击视图
     */
    private void onOrderPageChange(int[] page, int pages, LinearLayout orderItem, CardMessageAttachment.CardBean card, int finalPageSize, View v) {
        // Advances to the next page and wraps to page 0 after the last one, the same as the
        // product cycling.
        page[0] = (page[0] + 1) % pages;
        fillOrderPage(orderItem, card, page[0], finalPageSize);
    }

    /**
     * 填充订单卡片某一页的内容
     *
     * @param orderItem   容器布局
     * @param card        订单卡片对象
     * @param page        页码
     * @param finalPageSize 每页大小
     */
    private void fillOrderPage(LinearLayout orderItem, CardMessageAttachment.CardBean card, int page, int finalPageSize) {
        // Removes the previous page's rows before adding the new ones.
        orderItem.removeAllViews();
        int start = page * finalPageSize;
        int end = Math.min(start + finalPageSize, card.getData().size());
        for (int j = start; j < end; j++) {
            CardMessageAttachment.CardDataBean order = card.getData().get(j);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ysf_card_message_order_item_layout, orderItem, false);
            ImageView iv = view.findViewById(R.id.ysf_card_message_order_item_iv);
            TextView title_tv = view.findViewById(R.id.ysf_card_message_order_item_title);
            TextView price_tv = view.findViewById(R.id.ysf_card_message_order_item_price);
            TextView desc_tv = view.findViewById(R.id.ysf_card_message_order_item_desc);
            TextView count_tv = view.findViewById(R.id.ysf_card_message_order_item_num);
            TextView sku_tv = view.findViewById(R.id.ysf_card_message_order_item_sku);
            TextView status_tv = view.findViewById(R.id.ysf_card_message_order_item_status);
            View divider = view.findViewById(R.id.ysf_message_include_divider);
            ImageLoadHelper.loadImage(order.getPicture(), iv);
            title_tv.setText(order.getTitle());
            price_tv.setText(order.getPayMoney());
            desc_tv.setText(order.getDesc());
            count_tv.setText(order.getCount());
            sku_tv.setText(order.getSku());
            status_tv.setText(order.getStatus());

            title_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getPrimaryColor()));
            price_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getPrimaryColor()));
            desc_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));
            count_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));
            sku_tv.setTextColor(Color.parseColor(ThemeConfig.getInstance().getUiCustomization().getTextStyle().getSecondaryColor()));

            // Unlike product items, order items never change divider visibility; only the color is
            // applied, whatever showDivider is.
            if (divider != null) {
                ThemeStyles.MathUtils.applyDividerColor(divider);
            }
            // Reports this order item and closes the dialog through onOrderItemClick.
            view.setOnClickListener(v -> onOrderItemClick(card, order, v));
            orderItem.addView(view);
        }
    }

    /**
     * 商品列表项点击事件处理
     *
     * @param card       卡片对象
     * @param dataBean   列表项数据
     * @param v          点击视图
     */
    private void onProductItemClick(CardMessageAttachment.CardBean card, CardMessageAttachment.CardDataBean dataBean, View v) {
        // Notifies the listener first, so it runs before the dialog is dismissed.
        if (listener != null) {
            listener.onItemClick(card, dataBean);
        }
        dismiss();
    }
}
