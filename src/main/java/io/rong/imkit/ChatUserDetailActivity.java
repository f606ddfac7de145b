/*
 * Displays another user's profile, identified by the suid in the RouterBundle extra, and lets the
 * viewer follow or unfollow and block or unblock that user. onCreate reads the id and builds the
 * API, and loadUserDetail fills the avatar, nickname and description plus two state fields,
 * blackStatus and relation. The click handlers read those fields to choose an action. Block and
 * unblock go through a confirmation dialog, unfollow through a bottom dialog showing the avatar,
 * and follow runs directly. Each request cancels its own earlier in-flight call and, on success,
 * updates its state field and button label. Tapping the user row opens that user's page through
 * the router.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiService;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.bean.user.POUser;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.load.LoadingView;
import com.yixia.widget.toast.ToastUtil;

public class ChatUserDetailActivity extends BaseTitleBarActivity {

    /**
     * Typed endpoints created in initApi; every network action on this screen goes through this
     * object.
     */
    private UserDetailAPi api;
    private MpImageView iv_user_icon;
    private TextView tv_user_nick;
    private TextView tv_user_desc;
    private TextView tv_add_black;
    private TextView tv_relation;
    private View rl_user;

    private View rootView;

    /**
     * Kept so onDestroy can cancel all outstanding requests.
     */
    private ApiService apiRequest;


    @Override
    protected int getTitleBarId() {
        return R.layout.mpchat_user_detail_title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_user_detail;
    }

    @Override
    protected void initView() {
        iv_user_icon = (MpImageView) findViewById(R.id.iv_user_icon);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_user_desc = (TextView) findViewById(R.id.tv_user_desc);
        tv_add_black = (TextView) findViewById(R.id.tv_add_black);
        tv_relation = (TextView) findViewById(R.id.tv_relation);
        rl_user= findViewById(R.id.rl_user);
        rootView = findView(R.id.rootView);
        // The loading view wraps rootView, and loadUserDetail's callbacks use it, so initView must
        // have run before the profile request starts.
        yxLoadingView = new LoadingView(this, (ViewGroup) rootView);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Shows the label for the default blackStatus of 0 until the profile arrives.
        setBlackText();


        tv_add_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blackStatus of 0 means not blocked, so the tap offers to block; any other
                // value offers to unblock.
                if (blackStatus == 0) {
                    addBlack(ChatUserDetailActivity.this);
                } else {
                    removeBlack(ChatUserDetailActivity.this);

                }
            }
        });

        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relation values 1 and 3 both count as followed here, matching setRelationText.
                if(relation==1||relation==3){//已关注，取消关注
                   showUnRelationDialog(userIcon);
                }else {//未关注
                    relationUser();
                }
            }
        });

        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile page for the same suid this screen shows.
                new YxRouter().createRouterService(ChatUserDetailActivity.this, FragmentMypageRouter.class)
                        .startMyPageActiviy(suid);
            }
        });
    }


    /**
     * Mirrors the server profile: blackStatus 0 means not blocked, and relation 1 or 3 means
     * followed. Both start at 0 until loadUserDetail completes.
     */
    private int blackStatus = 0;
    private int relation = 0;
    /**
     * Avatar URL passed to the unfollow dialog. It stays empty if the dialog opens before the
     * profile loads.
     */
    private String userIcon = "";

    private void setBlackText() {
        if (blackStatus == 0) {
            tv_add_black.setText("拉黑用户");
        } else {
            tv_add_black.setText("移除黑名单");
        }
    }


    private LoadingView yxLoadingView;
    private String suid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a non-empty suid the screen has nothing to show, so it closes and returns before
        // any API object is built.
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        suid = bundle.getString("suid", "");
        if (TextUtils.isEmpty(suid)) {
            onBackPressed();
            return;
        }
        initApi();
        loadUserDetail();

    }

    private void loadUserDetail() {
        api.getUserInfo(suid)


                .enqueue(new RequestCallback<POUser>() {

                    @Override
                    public void onStart() {
                        yxLoadingView.showLoading();
                    }

                    @Override
                    public void onComplete(POUser user) throws Exception {
                        // All fields are filled in one place, and both labels are recomputed from
                        // the new state so they match the server values.
                        yxLoadingView.showContent();

                        // Requests the avatar at 46 dp square converted to pixels; for example, at
                        // density 3 that is 138 by 138 px.
                        ErrorReporter.loadImage(iv_user_icon, user.getAvatar() ,
                                DensityUtils.dip2px(ChatUserDetailActivity.this, 46f), DensityUtils.dip2px(ChatUserDetailActivity.this, 46f));
                        tv_user_nick.setText(user.getNick());
                        blackStatus = user.getBlacked();
                        relation = user.getRelation();
                        userIcon = user.getAvatar();
                        tv_user_desc.setText(user.getDesc());
                        setRelationText(relation);
                        setBlackText();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        // A connectivity failure gets its own error view, and any other failure
                        // shows the generic one.
                        if(e instanceof NetWorkInvalidException){
                            yxLoadingView.showNetError();
                        }else {
                            yxLoadingView.showError();
                        }
                    }
                });
    }

    /**
     * The followed state (1 or 3) uses dark text on the followed background. Every other value,
     * including 0, shows the follow label with white text on the gradient background.
     */
    private void setRelationText(int relation) {
        if (relation == 1 || relation == 3) {
            tv_relation.setText("已关注");
            tv_relation.setTextColor(0xFF24242C);
            tv_relation.setBackgroundResource(R.drawable.relation_followed_shape);
        }else {
            tv_relation.setText("关注");
            tv_relation.setTextColor(0xFFFFFFFF);
            tv_relation.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);

        }
    }

    private void initApi() {
        // Both values come from the same ApiManager singleton: one is used for cancelAll, the
        // other builds the typed interface.
        apiRequest = ApiManager.getInstance();
        api = ApiManager.getInstance().create(UserDetailAPi.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when onCreate returned early for a missing suid, so cancelAll is skipped
        // then.
        if (apiRequest != null) {
            apiRequest.cancelAll();
        }
    }

    private void addBlack(Context context) {
        // The block request is sent only after the user confirms.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling any earlier block call before starting a new one keeps at most one in
                // flight, so a repeated confirm does not send overlapping requests.
                if (addBlackApiCall != null) {
                    addBlackApiCall.cancel();
                }

                addBlackApiCall = api.blockUser(suid);
                addBlackApiCall  .enqueue(new RequestCallback<String>() {

                    @Override
                    public void onComplete(String s) throws Exception {

                        // On success the state and label are set directly to the blocked form,
                        // which is what setBlackText gives for a non-zero status.
                        blackStatus = 1;

                        tv_add_black.setText("移除黑名单");
                        ToastUtil.show("加入黑名单成功");

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        ToastUtil.show( "加入黑名单失败");
                    }


                });
            }
        };

        com.yixia.widget.dialog.CommonDialog callAction = new com.yixia.widget.dialog.CommonDialog.Builder(
                context)
                .setMessage("你将看不到TA的帖子，同时TA无法关注你、给你发消息，且无法评论、点赞你的帖子。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", positiveListener).create();

        // Tapping outside does not dismiss the dialog; only its two buttons do.
        callAction.setCanceledOnTouchOutside(false);
        callAction.show();
    }

    /**
     * There is one handle per action, so each action cancels only its own previous request.
     */
    private ApiRequest<String> addBlackApiCall;
    private ApiRequest<String> unRelationApiCall;
    private ApiRequest<String> relationApiCall;
    private ApiRequest<String> removeBlackApiCall;

    public void removeBlack(Context context) {


        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (removeBlackApiCall != null) {
                    removeBlackApiCall.cancel();
                }
                removeBlackApiCall = api.removeBlack(suid);
                // Unlike the other calls this uses ApiCallback, so all five callbacks are
                // implemented, but only completion and failure have any effect.
                removeBlackApiCall .enqueue(new ApiCallback<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String entity) throws Exception {
                        // Resets to the not-blocked state, so the next tap on the button offers to
                        // block again.
                        blackStatus = 0;

                        ToastUtil.show("已移除黑名单");
                        tv_add_black.setText("拉黑用户");
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ToastUtil.show("操作失败");
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        };

        com.yixia.widget.dialog.CommonDialog callAction = new com.yixia.widget.dialog.CommonDialog.Builder(context)
                .setMessage("是否移除黑名单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", positiveListener).create();

        callAction.setCanceledOnTouchOutside(false);
        callAction.show();
    }

    /**
     * The unfollow request is sent only from the dialog's confirm button, and the passed avatar
     * URL is shown in the dialog.
     */
    public void showUnRelationDialog(String currentHeadimg){

        com.yixia.dialog.UnfollowDialog unRelationDialog = new com.yixia.dialog.UnfollowDialog(this, R.style.ListDialog,currentHeadimg);
        unRelationDialog.setOnConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (unRelationApiCall != null) {
                    unRelationApiCall.cancel();
                }

                unRelationApiCall = api.unfollow(suid);
                unRelationApiCall  .enqueue(new RequestCallback<String>(){


                    @Override
                    public void onComplete(String s) throws Exception {
                        // Setting 0 makes setRelationText show the follow label, so the next tap
                        // follows again. State changes only when the request completes.
                        relation = 0;
                        setRelationText(relation);
                    }
                });
            }

        });
        if (unRelationDialog!=null){
            unRelationDialog.showWithGravity(Gravity.BOTTOM);
        }

    }

    /**
     * Follows without confirmation, cancelling any earlier follow call first. On completion
     * relation becomes 1, so the next tap opens the unfollow dialog.
     */
    public void relationUser(){

        if (relationApiCall != null) {
            relationApiCall.cancel();
        }

            relationApiCall = api.follow(suid);
            relationApiCall .enqueue(new RequestCallback<String>(){

                @Override
                public void onComplete(String s) throws Exception {
                    relation = 1;
                    setRelationText(relation);
                }


            });

    }


}
