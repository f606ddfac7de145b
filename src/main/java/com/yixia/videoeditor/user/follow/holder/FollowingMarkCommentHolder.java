/*
 * Shows a following-feed row for a comment from one user to another on a media item, using its own
 * layout and format string. bindComment composes a text with both nicknames bolded, loads the
 * first media thumbnail, hands the pieces to FollowTextHelper, then loads the sender's avatar, the
 * time and the verified icon, and ends with bindClicks rebinding the row, avatar and thumbnail
 * listeners. The FollowCallback comes from setOptions and is passed on when listeners are bound,
 * so it has to be set before binding.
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
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.user.follow.listener.AvatarClickListener;
import com.yixia.videoeditor.user.follow.listener.ItemClickListener;
import com.yixia.videoeditor.user.follow.listener.MediaClickListener;
import com.yixia.videoeditor.user.follow.callback.FollowCallback;
import com.yixia.videoeditor.user.follow.helper.FollowTextHelper;

public class FollowingMarkCommentHolder extends BaseViewHolder {

	private FollowCallback options;

	@Override
	public void bindData(Object data) {
		PoFollowingBean o = (PoFollowingBean) data;
		bindComment(o);
	}

	public FollowingMarkCommentHolder(View view) {
		super((ViewGroup) view, R.layout.mpuser_following_markcomment_item);
	}

	/**
	 * Only stored; it reaches the listeners on the next bindComment, through bindClicks.
	 */
	public void setOptions(FollowCallback options) {
		this.options = options;
	}

	@Override
	protected void initView() {
		avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		timeView = (TextView) findViewById(R.id.tv_updatetime);
		pictureView = (MpImageView) findViewById(R.id.img_rigth);
		rootLayout = (RelativeLayout) findViewById(R.id.mpuser_markcomment_rootview);
		sinaVIcon = (ImageView) findViewById(R.id.icon_sina_v);

		bindListeners();
	}

	/**
	 * Created and attached once per holder from initView; bindClicks only changes the data they
	 * carry.
	 */
	private void bindListeners() {
		avatarClickListener = new AvatarClickListener();
		pictureClickListener = new MediaClickListener();
		rootClickListener = new ItemClickListener();

		rootLayout.setOnClickListener(rootClickListener);
		avatarView.setOnClickListener(avatarClickListener);
		pictureView.setOnClickListener(pictureClickListener);
	}

	private RelativeLayout rootLayout;
	private MpImageView avatarView, pictureView;
	private TextView nicknameView, timeView;

	private AvatarClickListener avatarClickListener;
	private MediaClickListener pictureClickListener;
	private ItemClickListener rootClickListener;
	private ImageView sinaVIcon;
	private void bindClicks(PoFollowingBean user) {
		avatarClickListener.bind(getContext(), user.getFrom_user(), options);
		rootClickListener.bind(getContext(), user, options);

		// With no media the thumbnail listener is bound to null, so a recycled row does not keep
		// its earlier media target.
		if (user.getObject_data() != null && user.getObject_data().getMedia() != null
				&& user.getObject_data().getMedia() != null && user.getObject_data().getMedia().size() > 0)
			pictureClickListener.bindMedia(getContext(), user.getObject_data().getMedia().get(0), options);
		else
			pictureClickListener.bindMedia(getContext(), null, options);
	}

	public void bindComment(PoFollowingBean user) {
		if (user != null) {
			if (user.getObject_data() != null)
				user.getObject_data().getType();
			// Stays empty when object data, media or the first media's pics are missing; the empty
			// URL is still loaded into pictureView.
			String url = "";
			if (user.getObject_data() != null && user.getObject_data().getMedia() != null && user.getObject_data().getMedia().size() > 0
					&& user.getObject_data().getMedia().get(0).getPics() != null)
				url = user.getObject_data().getMedia().get(0).getPics().getPic();

			// Needs a from_user, at least one to_user and both nicknames non-empty; otherwise no
			// bolded text is built here.
			if (user != null && user.getFrom_user() != null && user.getTo_users() != null && user.getTo_users().size() > 0){
				if (StringUtils.isNotEmpty(user.getFrom_user().getNick()) && StringUtils.isNotEmpty(user.getTo_users().get(0).getNick())){
					//加粗昵称
					SpannableString spannableString = new SpannableString(getContext().getString(R.string.following_mark_media_comment_format, user.getFrom_user().getNick(), user.getTo_users().get(0).getNick(), user.getObject_data() == null ? "" : user.getObject_data().getContent()));
					//第一个昵称 加粗
					int from_user_nikename = user.getFrom_user().getNick().length();
					if (spannableString.toString().length() > 0) {
						if (spannableString.toString().length() > (from_user_nikename - 1)) {
							spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, from_user_nikename, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					//第二个昵称 加粗
					int to_user_nikename = user.getTo_users().get(0).getNick().length();
					// The second bold range starts 4 characters past the first nickname, one fewer
					// than the plain comment row, so it matches only when this format string puts
					// exactly 4 characters between the names. Example: "Ann" (3) and "Bo" (2) give
					// the span 7 to 9, applied if the text is longer than 8.
					if (spannableString.toString().length() > (from_user_nikename + 4)) {
						if (spannableString.toString().length() > (to_user_nikename + from_user_nikename + 4 - 1)) {
							spannableString.setSpan(new StyleSpan(Typeface.BOLD), (from_user_nikename + 4), (to_user_nikename + from_user_nikename + 4), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}

					nicknameView.setText(spannableString);
				}

			}

			ErrorReporter.loadImage(pictureView, url);

			if (user != null && user.getFrom_user() != null && user.getTo_users() != null) {
				// Runs after the bolded text was set, so anything it writes to nicknameView comes
				// last; it receives the first media or null and an empty content string when
				// object data is missing.
				FollowTextHelper.setCommentText(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C),
						getContext().getResources().getColor(R.color.color_24242C), options, user.getFrom_user(),
						user.getTo_users(), user.getCreate_time(),
						user.getObject_data() != null && user.getObject_data().getMedia() != null && user.getObject_data().getMedia().size() > 0 ? user.getObject_data()
								.getMedia().get(0) : null, user.getObject_data() == null ? "" : user.getObject_data().getContent());
			}

			// A missing from_user loads an empty URL into the avatar.
			ErrorReporter.loadImage(avatarView, user.getFrom_user() != null ? user.getFrom_user().getAvatar() : "");
			//时间
			timeView.setText(user.getFormat_time());

			if (sinaVIcon != null) {
				if (user != null && user.getFrom_user() != null){
					ViewUtils2.setVerifiedIcon(sinaVIcon, user.getFrom_user().getV());
				}
			}

			// Last step, reached only for a non-null bean, so the listeners always point at the
			// bean whose views were just filled.
			bindClicks(user);
		}
	}
}
