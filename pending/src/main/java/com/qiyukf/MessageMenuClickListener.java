/*
 * Handles taps on a message's popup menu. The tapped entry's text is matched, in order, against
 * the label for each action (resend, copy, audio mode, voice translate, delete, recall, quote,
 * text translate). The first matching branch acts on the message through the owner's
 * MessageMenuHelper. The popup is dismissed after every tap, including one that matches no label.
 */
package com.qiyukf;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.nimlib.sdk.ysf.YsfService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.CopyableAttachment;
import com.qiyukf.unicorn.ui.fragment.TranslateFragment;
import com.qiyukf.unicorn.widget.ItemBlackPopupWindow;
import com.qiyukf.unicorn.widget.dialog.UnicornDialog;

import java.util.List;

/**
 * 消息菜单栏点击监听
 */
class MessageMenuClickListener implements ItemBlackPopupWindow.OnItemClickListener {

    /**
     * Label texts that identify each action; onClick matches on text, not position, so two equal
     * labels always resolve to the earlier branch.
     */
    final String resendLabel;
    final String copyLabel;
    final String audioModeLabel;
    final String translateLabel;
    final String deleteLabel;
    final String recallLabel;
    final String quoteLabel;
    final String translateTextLabel;

    /**
     * Entries shown in the popup, indexed by itemPosition; each must be a CharSequence because
     * onClick casts it.
     */
    final List items;
    final IMMessage message;
    final MessageMenuHelper.MenuOwner owner;
    final ItemBlackPopupWindow popupWindow;

    public MessageMenuClickListener(MessageMenuHelper.MenuOwner owner, List items, String resend, final IMMessage message, String copy, String audioMode, String translate, String delete, String recall, String quote, String translateText, ItemBlackPopupWindow popupWindow) {
        this.owner = owner;
        this.items = items;
        this.resendLabel = resend;
        this.message = message;
        this.copyLabel = copy;
        this.audioModeLabel = audioMode;
        this.translateLabel = translate;
        this.deleteLabel = delete;
        this.recallLabel = recall;
        this.quoteLabel = quote;
        this.translateTextLabel = translateText;
        this.popupWindow = popupWindow;
    }

	@Override
	public void onClick(int itemPosition) {
		// 重发
		if (TextUtils.equals((CharSequence) items.get(itemPosition), resendLabel)) {
			MessageMenuHelper helper = owner.getHelper();
			// Resend is offered only while the message is still in the helper's list; a negative
			// index means it is gone.
			if (MessageMenuHelper.indexOfMessage(helper, message.getUuid()) >= 0) {
				UnicornDialog.showDoubleBtnDialog(MessageMenuHelper.getState(helper).context, null, MessageMenuHelper.getState(helper).context.getString(R.string.ysf_re_send_message), true, new ResendConfirmListener(owner, message));
			}
		}
		// 复制
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), copyLabel)) {
			MessageMenuHelper helper = owner.getHelper();
			// Text messages copy their content; other types copy only when the attachment is a
			// CopyableAttachment, otherwise nothing is copied.
			if (message.getMsgType() == MsgTypeEnum.text) {
				ClipboardUtils.copyText(MessageMenuHelper.getState(helper).context, message.getContent());
			} else if (message.getAttachment() instanceof CopyableAttachment) {
				CopyableAttachment attachment = (CopyableAttachment) message.getAttachment();
				ClipboardUtils.copyText(MessageMenuHelper.getState(helper).context, attachment.getCopyText(MessageMenuHelper.getState(helper).context));
			}
		}
		// 语音播放模式
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), audioModeLabel)) {
			// Flips the mode, then reads it back so the toast reports the new mode: starting from
			// speaker, the toast says earphone.
			AudioUtils.setEarphoneMode(!AudioUtils.isEarphoneMode());
			int tipResId = AudioUtils.isEarphoneMode() ? R.string.ysf_audio_current_mode_is_earphone : R.string.ysf_audio_current_mode_is_speaker;
			owner.getHelper().showToast(tipResId);
		}
		// 语音翻译
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), translateLabel)) {
			MessageMenuHelper helper = owner.getHelper();
			MsgDirectionEnum direct = message.getDirect();
			MsgDirectionEnum incoming = MsgDirectionEnum.In;
			// An incoming audio message whose attachment has not been transferred cannot be
			// translated, so only a toast is shown.
			if (direct == incoming && message.getAttachStatus() != AttachStatusEnum.transferred) {
				ToastUtils.showToast(R.string.ysf_no_permission_audio_error);
			} else {
				MsgStatusEnum status = message.getStatus();
				MsgStatusEnum read = MsgStatusEnum.read;
				// Opening translation counts as reading an incoming message, so its status becomes
				// read and the update is pushed through YsfService.
				if (status != read && message.getDirect() == incoming) {
					message.setStatus(read);
					NIMClient.getService(YsfService.class).updateIMMessageStatus(message, true);
				}
				KeyboardUtils.hideSoftInput(MessageMenuHelper.getState(helper).context);
				// The translate fragment is added only while the hosting fragment has an activity;
				// otherwise the tap just dismisses the popup.
				if (MessageMenuHelper.getState(helper).fragment.getActivity() != null) {
					FragmentManager fragmentManager = MessageMenuHelper.getState(helper).fragment.getActivity().getSupportFragmentManager();
					androidx.fragment.app.a fragmentTransaction = new androidx.fragment.app.a(fragmentManager);
					fragmentTransaction.e(TranslateFragment.newInstance(message), android.R.id.content, 1, null);
					fragmentTransaction.c();
					fragmentTransaction.j(true);
				}
			}
		}
		// 删除
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), deleteLabel)) {
			MessageMenuHelper helper = owner.getHelper();
			// Removed from stored history first, then from the visible panel.
			NIMClient.getService(MsgService.class).deleteChattingHistory(message);
			MessageMenuHelper.getMessageListPanel(helper).removeMessage(message);
		}
		// 撤回
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), recallLabel)) {
			MessageMenuHelper.recallMessage(owner.getHelper(), message);
		}
		// 引用
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), quoteLabel)) {
			MessageMenuHelper.getState(owner.getHelper()).quoteListener.onMessageQuote(message);
		}
		// 文本翻译
		else if (TextUtils.equals((CharSequence) items.get(itemPosition), translateTextLabel) && MessageMenuHelper.getState(owner.getHelper()).fragment.getActivity() != null) {
			FragmentManager fragmentManager = MessageMenuHelper.getState(owner.getHelper()).fragment.getActivity().getSupportFragmentManager();
			androidx.fragment.app.a fragmentTransaction = new androidx.fragment.app.a(fragmentManager);
			fragmentTransaction.e(TranslateFragment.newInstance(message, "text", message.getContent()), android.R.id.content, 1, null);
			fragmentTransaction.c();
			fragmentTransaction.j(true);
		}
		popupWindow.dismiss();
	}
}
