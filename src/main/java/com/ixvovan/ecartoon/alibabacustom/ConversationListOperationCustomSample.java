/*
 * Customizes how the IM kit's conversation list shows and reacts to conversations. Custom
 * conversations are keyed by their body identity. The icon and name methods match "system",
 * "challenge", "apply" and "sysTribe" exactly, while the click handler matches them by prefix and
 * opens the matching app screen. A long click on a tribe or P2P conversation opens a centered
 * dialog whose first button deletes the conversation through the kit. The exception is one P2P
 * contact with a fixed user id, which gets its own head icon and never gets the dialog.
 */
package com.ixvovan.ecartoon.alibabacustom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.ShenPiActivity;
import com.ixvovan.ecartoon.activity.SysMessageActivity;
import com.ixvovan.ecartoon.alibabacustom.tribe.TribeSystemMessageActivity;

/**定制会话列表操作的示例代码
 */
public class ConversationListOperationCustomSample extends IMConversationListOperation {

	public ConversationListOperationCustomSample(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * Returns a drawable id, or 0 when nothing matches, as for tribes and for every P2P contact
	 * except the fixed user id. Custom "challenge" and "apply" share one icon, and unknown custom
	 * identities get the same default head as "system".
	 */
	@Override
	public int getConversationDefaultHead(Fragment fragment,
			YWConversation conversation) {
		int defaultHead = 0;
		if(conversation.getConversationType() == YWConversationType.Custom){
			YWCustomConversationBody body = (YWCustomConversationBody)conversation.getConversationBody();
			String conversationId = body.getIdentity();
			if(conversationId.equals("system")){
				defaultHead = R.drawable.aliwx_head_default;
			}else if(conversationId.equals("challenge")){
				defaultHead = R.drawable.icon_system_message;
			}else if(conversationId.equals("sysTribe")){
				defaultHead = R.drawable.aliwx_tribe_head_default;
			}else if(conversationId.equals("apply")){
				defaultHead = R.drawable.icon_system_message;
			}else{
				defaultHead = R.drawable.aliwx_head_default;
			}
		}else if(conversation.getConversationType() == YWConversationType.P2P){
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();

			if(conversationBody.getContact().getUserId().equals("9405")){
				defaultHead= R.drawable.icon_customer_service;
			}
		}
		return defaultHead;
	}

	/**
	 * Chooses by the body's class rather than the conversation type. It returns null for
	 * non-custom bodies and for identities outside the four known ones. Matching is exact here, so
	 * "system1" gets a null name even though a click on it still opens the system screen.
	 */
	@Override
	public String getConversationName(Fragment fragment, YWConversation conversation) {
		String conversationName = null;
		if(conversation.getConversationBody() instanceof YWCustomConversationBody){
			YWCustomConversationBody body = (YWCustomConversationBody)conversation.getConversationBody();
			if(body.getIdentity().equals("system")){
				conversationName = "系统消息";
			}else if(body.getIdentity().equals("challenge")){
				conversationName = "裁判挑战成绩";
			}else if(body.getIdentity().equals("apply")){
				conversationName = "加入申请";
			}else if(body.getIdentity().equals("sysTribe")){
				conversationName = "群系统消息";
			}
		}
		return conversationName;
	}

	/**
	 * Returns true when the click is handled here and false to leave it to the kit. Prefixes are
	 * tested in order, so an identity such as "apply_2" still opens ShenPiActivity.
	 */
	@Override
	public boolean onItemClick(Fragment fragment, YWConversation conversation) {
		if(conversation.getConversationType() == YWConversationType.Custom){
			YWCustomConversationBody body = (YWCustomConversationBody)conversation.getConversationBody();
			String conversationId = body.getIdentity();
			if(conversationId.startsWith("system")){
				Intent intent = new Intent(fragment.getActivity(), SysMessageActivity.class);
				fragment.getActivity().startActivity(intent);
				// The helper gets the fixed id "system", not the clicked identity, so for a
				// prefixed identity the id cleared differs from the one opened.
				CustomConversationHelper.clearCustomConversationRead("system");
				return true;
			}else if(conversationId.startsWith("challenge")){
				return true;
			}else if(conversationId.startsWith("apply")){
				Intent intent = new Intent(fragment.getActivity(), ShenPiActivity.class);
				fragment.getActivity().startActivity(intent);
				CustomConversationHelper.clearCustomConversationRead("apply");
				return true;
			}else if(conversationId.startsWith("sysTribe")){
				Intent intent = new Intent(fragment.getActivity(), TribeSystemMessageActivity.class);
				fragment.getActivity().startActivity(intent);
	            // Unlike the system and apply branches, no read-clearing call follows this screen.
	            return true;
			}
		}
		return false;
	}

	/**
	 * Returns false only for types other than P2P, Tribe and Custom. Every other case counts as
	 * handled, even when no dialog appears, as for the fixed-id contact.
	 */
	@Override
	public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
		YWConversationType type = conversation.getConversationType();
		if (type == YWConversationType.P2P){
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();

			if(!conversationBody.getContact().getUserId().equals("9405")){
				showNormalDialog(fragment.getContext(),conversation);
			}
		}else if(type == YWConversationType.Tribe){
			showNormalDialog(fragment.getContext(),conversation);
		}else if(type == YWConversationType.Custom){
			// custom conversations consume the long click without a menu
		}else{
			return false;
		}
		return true;
	}


	/**
	 * Inflates the dialog layout and shows it, then fills in the title and resizes the window,
	 * writing the attributes back with setAttributes.
	 */
	public void showNormalDialog(Context context, final YWConversation conversation) {

		final Dialog dialog= new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_im_longclick,null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


		dialog.show();

		TextView btn1,btn2,tv_title;
		btn1=(TextView)contentView.findViewById(R.id.btn1);
		btn2=(TextView)contentView.findViewById(R.id.btn2);
		tv_title = (TextView)contentView.findViewById(R.id.tv_title);

		if(conversation.getConversationType() == YWConversationType.P2P){
			YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();

			IYWContact contact =((YWP2PConversationBody) conversation.getConversationBody()).getContact();

			// The title falls back in three steps: the profile show name if present and non-empty,
			// else the WX contact's user id if that lookup returns a contact, else the raw user
			// id.
			String title = contact.getUserId();
			IYWContact profileContact = MyApp.getInstance().getmIMKit().getContactService().getContactProfileInfo(title, "YOUR_IM_APP_KEY");
			if(profileContact != null && !TextUtils.isEmpty(profileContact.getShowName())){
				title = profileContact.getShowName();
			}else {
				IYWContact wxContact = MyApp.getInstance().getmIMKit().getContactService().getWXIMContact(title);
				if(wxContact != null){
					title = wxContact.getUserId();
				}
			}

			tv_title.setText(title);

        }else if (conversation.getConversationType() == YWConversationType.Tribe){
			// The cast assumes tribe conversations are the kit's Conversation class.
			tv_title.setText(((Conversation) conversation).getConversationName());
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int diaplayWidth = dm.widthPixels;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// 70% of the screen width, truncated: a 1080 px screen gives 756 px.
		lp.width = (int) (diaplayWidth * 0.7);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dismisses first, then asks the kit's conversation service to delete this
				// conversation; the second button only dismisses.
				MyApp.getInstance().getmIMKit().getConversationService().deleteConversation(conversation);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

    }
}
