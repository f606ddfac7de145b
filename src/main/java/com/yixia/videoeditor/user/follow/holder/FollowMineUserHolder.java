/*
 * Shows one row of a list of users who followed the current user, built only from the first entry
 * of the bean's from_users list. initView looks up the views and attaches one row listener and one
 * avatar listener, and bindMine points them at the new bean and user on every bind, so bindMine
 * relies on initView having run first. The row gets a bolded nickname line, a verified badge, the
 * avatar, a time text and a relation button.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.utils.FollowHelper;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowActionListener;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;

import java.util.ArrayList;
import java.util.List;

public class FollowMineUserHolder extends BaseViewHolder {

	/**
	 * Handed to every click binding and text helper on each bind; the FollowHelper.FollowListener
	 * below goes only to the relation button.
	 */
	private FollowActionListener options;
	private FollowHelper.FollowListener listener;

	@Override
	public void bindData(Object data) {
		// The adapter must pass a PoFollowMineBean here, or the cast throws ClassCastException.
		PoFollowMineBean o = (PoFollowMineBean) data;
		bindMine(o);
	}

	public FollowMineUserHolder(View view, FollowActionListener options,FollowHelper.FollowListener listener) {
		super((ViewGroup) view, R.layout.mpuser_follow_user_item);
		this.options = options;
		this.listener = listener;
	}

	@Override
	protected void initView() {
		avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		sinaVIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		descView = (TextView) findViewById(R.id.tv_desc);
		relationView = (TextView) findViewById(R.id.tv_relation);
		rootLayout = (RelativeLayout) findViewById(R.id.mpuser_follow_user);
		bindListeners();
	}

	/**
	 * Listener objects are made and attached once per holder; later binds only change the data
	 * they carry, so a recycled row never gains extra listeners.
	 */
	private void bindListeners() {
		avatarClickListener = new AvatarClickListener();
		itemClickListener = new ItemClickListener();

		rootLayout.setOnClickListener(itemClickListener);
		avatarView.setOnClickListener(avatarClickListener);
	}

	private RelativeLayout rootLayout;
	private MpImageView avatarView;
	public ImageView sinaVIcon;
	private TextView nicknameView, descView, relationView;

	private AvatarClickListener avatarClickListener;
	private ItemClickListener itemClickListener;

	private void bindFirstUser(CommonUserBean fromUser) {
		avatarClickListener.bind(getContext(), fromUser, options);
	}

	public void bindMine(PoFollowMineBean user) {
		// Runs before the null and empty checks, so the row click is rebound even when the bean
		// has no from_users; in that case every other view keeps what the recycled row showed
		// before.
		itemClickListener.bind(getContext(), user, options);

		if (user != null && user.getFrom_users() != null && user.getFrom_users().size() > 0) {

			//头像
			String avatarUrl = "";
			if (user.getFrom_users() != null && user.getFrom_users().size() > 0
					&& user.getFrom_users().get(0) != null
					&& StringUtils.isNotEmpty(user.getFrom_users().get(0).getAvatar())) {
				avatarUrl = user.getFrom_users().get(0).getAvatar();
			}
			//昵称
			if (StringUtils.isNotEmpty(user.getFrom_users().get(0).getNick())) {
				SpannableString spannableString = new SpannableString(getContext().getString(R.string.followmine_follow_user_format, user.getFrom_users().get(0).getNick()));
				//昵称 加粗
				int getNick_length = user.getFrom_users().get(0).getNick().length();
				// Bolds the first nick-length characters, which covers the nickname only if the
				// format string puts it first; for nick "Lee" the span is 0 to 3, applied when the
				// text is longer than 2 characters.
				if (spannableString.toString().length() > 0) {
					if (spannableString.toString().length() > (getNick_length - 1)) {
						spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, getNick_length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				nicknameView.setText(spannableString);
			}

			//是否是新浪加V用户
			if (user.getFrom_users().size() > 0 && user.getFrom_users().get(0) != null){
				ViewUtils2.setVerifiedIcon(sinaVIcon, user.getFrom_users().get(0).getV());
			}

			// avatarUrl stays empty when the first user or its avatar is missing, and the empty
			// string is still passed to the loader.
			ErrorReporter.loadImage(avatarView, avatarUrl);

			//时间
			descView.setText(StringUtils.isNotEmpty(user.getFormat_time()) ? user.getFormat_time() : "");

			// setNickClick gets only the first user in a one-element list, while bindUserNames
			// below gets the whole from_users list; both run after the bolded text was set.
			List<CommonUserBean> list = new ArrayList<>();
			list.add(user.getFrom_users().get(0));
			FollowTextHelper.setNickClick(options, getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C),
					list);

			// getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder has no
			// laid-out position, and that value is passed on as is.
			FollowHelper.bindRelation(getContext(),getAdapterPosition(),listener,relationView,user.getFrom_users().get(0).getSuid(),user.getFrom_users().get(0).getRelation(),user.getFrom_users().get(0).getAvatar());

			//文字点击
			FollowTextHelper.bindUserNames(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), null, user.getFrom_users(), options);

			bindFirstUser(user.getFrom_users().get(0));
		}
	}
}
