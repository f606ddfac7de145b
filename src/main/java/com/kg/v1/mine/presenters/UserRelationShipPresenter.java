package com.kg.v1.mine.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.media.ICommonUser;
import com.kg.v1.card.CardDataItemForMain;

import app.cards.CardFeedParser;

import contracts.UserRelationShipContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import app.api2.WebUrls;

@Metadata(bv = {1, 0, 3}, d1 = {"\0R\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\b\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 *2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0001*B\u0015\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\u0006\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\u0012\u001a\u00020\u00132\b\u0010\u0014\u001a\u0004\u0018\u00010\u000eJ\u0006\u0010\u0015\u001a\u00020\bJ\u0010\u0010\u0016\u001a\u00020\u00172\b\b\u0002\u0010\u0018\u001a\u00020\u0013J\u001a\u0010\u0019\u001a\u00020\u00172\b\b\u0002\u0010\u0018\u001a\u00020\u00132\b\b\u0002\u0010\u001a\u001a\u00020\u0013J\b\u0010\u001b\u001a\u0004\u0018\u00010\u000eJ\u0010\u0010\u001c\u001a\u00020\u00172\b\b\u0002\u0010\u0018\u001a\u00020\u0013J\u001a\u0010\u001d\u001a\u00020\u00172\b\b\u0002\u0010\u0018\u001a\u00020\u00132\b\b\u0002\u0010\u001a\u001a\u00020\u0013J\"\u0010\u001e\u001a\u00020\u00172\u0006\u0010\u001f\u001a\u00020 2\u0006\u0010!\u001a\u00020\"2\b\u0010#\u001a\u0004\u0018\u00010$H\u0016J(\u0010%\u001a\u00020\u00172\u0006\u0010\u001f\u001a\u00020 2\f\u0010&\u001a\b\u0012\u0004\u0012\u00020 0'2\b\u0010#\u001a\u0004\u0018\u00010$H\u0016J\b\u0010(\u001a\u00020\u0017H\u0002J\u000e\u0010)\u001a\u00020\u00172\u0006\u0010\u0011\u001a\u00020\bR\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u0010\u0010\r\u001a\u0004\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000f\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006+"}, d2 = {"Lcom/kg/v1/mine/presenters/UserRelationShipPresenter;", "Lcom/mirovex/mvp/AbsManagePresenter;", "Lcom/kg/v1/mine/presenters/UserRelationShipContract;", "context", "Landroid/content/Context;", "baseView", "(Landroid/content/Context;Lcom/kg/v1/mine/presenters/UserRelationShipContract;)V", "fromSource", "", "getFromSource", "()I", "setFromSource", "(I)V", "mTargertUserInfo", "Lcom/mirovex/v3/model/media/ICommonUser;", "pageFailure", "pageNum", "sortType", "checkAndSetUserInfo", "", "userInfo", "getPageToken", "getUserDingVideo", "", "isRefresh", "getUserHomeVideos", "uploaded", "getUserInfo", "getUserLikeVideo", "getUserOwnVideo", "onFailure", "taskName", "", "exception", "Ltv/yixia/component/third/net/model/NetException;", "burden", "", "onSuccess", "response", "Ltv/yixia/component/third/net/model/NetResponse;", "reset", "setSortType", "Companion", "app_bbRelease"}, k = 1, mv = {1, 1, 16})
public final class UserRelationShipPresenter extends AbsManagePresenter<UserRelationShipContract> {
    public static final UserRelationShipPresenter.Companion Companion = new UserRelationShipPresenter.Companion(null);
    public static final String OWN_VIDEO = "own_video";
    public static final String LIKE_VIDEO = "like_video";
    public static final String DING_VIDEO = "ding_video";
    public static final String DRAFT_VIDEO = "draft_video";
    public static final String HOME_VIDEO = "home_video";
    public ICommonUser mTargertUserInfo;
    public int fromSource = -1;
    public int pageNum = 1;
    public int sortType;
    public int pageFailure = 1;


    public UserRelationShipPresenter(@NotNull Context context, @NotNull UserRelationShipContract baseView) {
        super(context, baseView);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(baseView, "baseView");
    }

    private final void reset() {
        this.pageNum = 1;
    }

    public final void setFromSource(int i) {
        this.fromSource = i;
    }

    public final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public final int getFromSource() {
        return this.fromSource;
    }

    public final int getPageNum() {
        return this.pageNum;
    }

    @Nullable
    public final ICommonUser getTargetUserInfo() {
        return this.mTargertUserInfo;
    }

    public final boolean checkAndSetUserInfo(@Nullable ICommonUser iCommonUser) {
        if (iCommonUser == null) {
            return false;
        }
        ICommonUser iCommonUser2 = this.mTargertUserInfo;
        if (iCommonUser2 != null && TextUtils.equals(iCommonUser2.getUserId(), iCommonUser.getUserId())) {
            return false;
        }
        reset();
        this.mTargertUserInfo = iCommonUser;
        return true;
    }

    // Applies the default argument values selected by the bit mask.
    public static void getUserOwnVideo(UserRelationShipPresenter userRelationShipPresenter, boolean isRefresh, boolean isLikeAddView, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isRefresh = false;
        }
        if ((mask & 2) != 0) {
            isLikeAddView = true;
        }
        userRelationShipPresenter.getUserOwnVideo(isRefresh, isLikeAddView);
    }

    // The calls that leave out trailing arguments take their defaults through the bridges above.
    public final void getUserOwnVideo() {
        getUserOwnVideo(this, false, false, 3, null);
    }

    public final void getUserOwnVideo(boolean isRefresh) {
        getUserOwnVideo(this, isRefresh, false, 2, null);
    }

    public final void getUserHomeVideos(boolean isRefresh) {
        getUserHomeVideos(this, isRefresh, false, 2, null);
    }

    public final void getUserLikeVideo() {
        getUserLikeVideo(this, false, 1, null);
    }

    public final void getUserDingVideo() {
        getUserDingVideo(this, false, 1, null);
    }

    public final void getUserOwnVideo(boolean isRefresh,boolean isLikeAddView) {
        if (isRefresh) {
            reset();
        }
        String str = isLikeAddView ? OWN_VIDEO : DRAFT_VIDEO;
        String str2 = WebUrls.VideoApiPaths.userVideos;
        Map<String, Object> linkedHashMap = new HashMap<>();
        ICommonUser iCommonUser = this.mTargertUserInfo;
        String userId;
        if (iCommonUser == null || (userId = iCommonUser.getUserId()) == null) {
            userId = "";
        }
        linkedHashMap.put("userId", userId);
        linkedHashMap.put("mediaType", "30");
        linkedHashMap.put("uploaded", Integer.valueOf(isLikeAddView ? 0 : 1));
        linkedHashMap.put("pageToken", this.pageNum);
        if (isLikeAddView) {
            linkedHashMap.put("sortType", Integer.valueOf(this.sortType));
        }
        postTask(str, str2, linkedHashMap);
    }

    // Applies the default argument values selected by the bit mask.
    public static void getUserHomeVideos(UserRelationShipPresenter userRelationShipPresenter, boolean isRefresh, boolean isLikeAddView, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isRefresh = false;
        }
        if ((mask & 2) != 0) {
            isLikeAddView = true;
        }
        userRelationShipPresenter.getUserHomeVideos(isRefresh, isLikeAddView);
    }

    public final void getUserHomeVideos(boolean isRefresh, boolean isLikeAddView) {
        if (isRefresh) {
            reset();
        }
        String str = WebUrls.VideoApiPaths.userAll;
        Map<String, Object> linkedHashMap = new HashMap<>();
        ICommonUser iCommonUser = this.mTargertUserInfo;
        String userId;
        if (iCommonUser == null || (userId = iCommonUser.getUserId()) == null) {
            userId = "";
        }
        linkedHashMap.put("userId", userId);
        linkedHashMap.put("pageToken", this.pageNum);
        postTask(HOME_VIDEO, str, linkedHashMap);
    }

    // Applies the default argument value selected by the bit mask.
    public static void getUserLikeVideo(UserRelationShipPresenter userRelationShipPresenter, boolean isRefresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isRefresh = false;
        }
        userRelationShipPresenter.getUserLikeVideo(isRefresh);
    }

    // Applies the default argument value selected by the bit mask.
    public static void getUserDingVideo(UserRelationShipPresenter userRelationShipPresenter, boolean isRefresh, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isRefresh = false;
        }
        userRelationShipPresenter.getUserDingVideo(isRefresh);
    }

    public final void getUserLikeVideo(boolean isRefresh) {
        if (isRefresh) {
            reset();
        }
        String str = WebUrls.VideoApiPaths.videoUpList;
        Map<String, Object> linkedHashMap = new HashMap<>();
        ICommonUser iCommonUser = this.mTargertUserInfo;
        String userId;
        if (iCommonUser == null || (userId = iCommonUser.getUserId()) == null) {
            userId = "";
        }
        linkedHashMap.put("desUserId", userId);
        linkedHashMap.put("mediaType", "30");
        linkedHashMap.put("page", this.pageNum);
        postTask(LIKE_VIDEO, str, linkedHashMap);
    }

    public final void getUserDingVideo(boolean isRefresh) {
        if (isRefresh) {
            reset();
        }
        String str = WebUrls.VideoApiPaths.markMedia;
        Map<String, Object> linkedHashMap = new HashMap<>();
        ICommonUser iCommonUser = this.mTargertUserInfo;
        String userId;
        if (iCommonUser == null || (userId = iCommonUser.getUserId()) == null) {
            userId = "";
        }
        linkedHashMap.put("userId", userId);
        linkedHashMap.put("page", this.pageNum);
        linkedHashMap.put("size", 30);
        postTask(DING_VIDEO, str, linkedHashMap);
    }

    @Override // com.mirovex.mvp.AbsManagePresenter
    public void onSuccess(@NotNull String taskName, @NotNull NetResponse<String> response, @Nullable Object burden) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(response, "response");
        switch (taskName) {
            case OWN_VIDEO:
                List<CardDataItemForMain> ownVideos = CardFeedParser.parseFeedCards(response.getBody(), this.fromSource, null, null);
                UserRelationShipContract userRelationShipContract = this.view;
                if (userRelationShipContract != null) {
                    userRelationShipContract.onUserOwnVideoSuccess(ownVideos == null ? new ArrayList<>() : ownVideos, false);
                }
                this.pageNum++;
                return;
            case DING_VIDEO:
                this.pageNum++;
                List<CardDataItemForMain> dingVideos = CardFeedParser.parseFeedCards(response.getBody(), this.fromSource, null, null);
                UserRelationShipContract userRelationShipContract2 = this.view;
                if (userRelationShipContract2 != null) {
                    userRelationShipContract2.onUserDingVideoSuccess(dingVideos == null ? new ArrayList<>() : dingVideos);
                }
                return;
            case LIKE_VIDEO:
                this.pageNum++;
                List<CardDataItemForMain> likeVideos = CardFeedParser.parseFeedCards(response.getBody(), this.fromSource, null, null);
                UserRelationShipContract userRelationShipContract3 = this.view;
                if (userRelationShipContract3 != null) {
                    userRelationShipContract3.onUserLikeVideoSuccess(likeVideos == null ? new ArrayList<>() : likeVideos);
                    return;
                }
                return;
            case DRAFT_VIDEO:
                List<CardDataItemForMain> draftVideos = CardFeedParser.parseFeedCards(response.getBody(), this.fromSource, null, null);
                UserRelationShipContract userRelationShipContract4 = this.view;
                if (userRelationShipContract4 != null) {
                    userRelationShipContract4.onUserOwnVideoSuccess(draftVideos == null ? new ArrayList<>() : draftVideos, true);
                    return;
                }
                return;
            case HOME_VIDEO:
                this.pageNum++;
                List<CardDataItemForMain> homeVideos = CardFeedParser.parseMineHomeCards(response.getBody(), this.fromSource);
                UserRelationShipContract userRelationShipContract5 = this.view;
                if (userRelationShipContract5 != null) {
                    userRelationShipContract5.onUserHomeVideoSuccess(homeVideos == null ? new ArrayList<>() : homeVideos);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(@NotNull String taskName, @NotNull NetException exception, @Nullable Object burden) {
        Intrinsics.checkParameterIsNotNull(taskName, "taskName");
        Intrinsics.checkParameterIsNotNull(exception, "exception");
        switch (taskName) {
            case OWN_VIDEO:
                UserRelationShipContract userRelationShipContract = this.view;
                if (userRelationShipContract != null) {
                    userRelationShipContract.onUserOwnVideoFailure(exception);
                    return;
                }
                return;
            case DING_VIDEO:
                UserRelationShipContract userRelationShipContract2 = this.view;
                if (userRelationShipContract2 != null) {
                    userRelationShipContract2.onUserDingVideoFailure(exception);
                    return;
                }
                return;
            case LIKE_VIDEO:
                UserRelationShipContract userRelationShipContract3 = this.view;
                if (userRelationShipContract3 != null) {
                    userRelationShipContract3.onUserLikeVideoFailure(exception);
                    return;
                }
                return;
            case DRAFT_VIDEO:
                UserRelationShipContract userRelationShipContract4 = this.view;
                if (userRelationShipContract4 != null) {
                    userRelationShipContract4.onUserDraftVideoFailure(exception);
                    return;
                }
                return;
            case HOME_VIDEO:
                UserRelationShipContract userRelationShipContract5 = this.view;
                if (userRelationShipContract5 != null) {
                    userRelationShipContract5.onUserHomeVideoFailure(exception);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
