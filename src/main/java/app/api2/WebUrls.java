/*
 * Gathers server addresses, page addresses and response field names and values as interface
 * constants for the app's network code. The fixed strings at the top are plain literals. The bases
 * from apiBaseUrl down are built when the interface initializes, from domains returned by
 * DNSManger, and each nested group appends its paths to one of those bases. Reading any field of a
 * nested group therefore first initializes WebUrls and makes those DNSManger calls. The groups
 * split by host: V1ApiPaths, CommentApiPaths and VideoApiPaths on apiRoot (two V1 entries on
 * configBaseUrl), TaskApiPaths and Task on redPacketBaseUrl, and AdLogUrls on the two ad hosts.
 */
package app.api2;

import tv.yixia.component.third.net.bb.DNSManger;

/**
 * Fields and nested interfaces here are implicitly public and static, and the fields final, so
 * each value is fixed once its initializer has run.
 */
public  interface WebUrls {


    /**
     * Fixed page and check addresses that depend on no DNSManger domain.
     */
    String qinquanPage = "https://web-one.example/qinquan";

    String checkCodeApi = "http://check-api.example/check-code";

    String weatherPage = "https://static.example/bobo/weather/index.html";

    /**
     * The response field names and expected values are plain literals. The compiler copies them
     * into each class that reads them, so such a read does not trigger WebUrls' initialization or
     * its DNSManger calls.
     */
    String responseCodeKey = "code";

    String successCode = "A0000";
    /**
     * Both success values are strings. A code field compared with String.equals matches only when
     * it holds exactly one of these texts, not a number with the same digits.
     */
    String legacySuccessCode = "0";

    String messageKey = "msg";

    String okStatus = "ok";

    String dataKey = "data";

    /**
     * Each of these bases ends in a slash, so a path without a leading slash can be appended
     * directly. Several of them carry an explicit port.
     */
    String backupApiBase = "http://203.0.113.2:9111/";

    String secondaryApiBase = "http://203.0.113.3:20001/";

    String testServerBase = "http://test-server.example/";

    String mirrorApiBase = "http://mirror-api.example/";

    String legacyApiBase = "http://check-api.example/";

    String ipServerOne = "http://203.0.113.4:80/";

    String ipServerTwo = "http://203.0.113.5:80/";

    String ipServerThree = "http://203.0.113.6:80/";

    String userAgreementUrl = "https://agreement.example/bb/useragreement";

    String privacyAgreementUrl = "https://agreement.example/bb/privacyagreement";

    String qualificationUrl = "http://state.example/state/qualification";

    /**
     * The domain is read once, when WebUrls initializes, and the string does not follow any later
     * value DNSManger.API_DOMAIN() returns. The result is the scheme, the domain and one closing
     * slash. If the call returns null, Java concatenation puts the text null where the host should
     * be. If the call throws, initialization fails with ExceptionInInitializerError, and later
     * reads of these fields fail with NoClassDefFoundError.
     */
    String apiBaseUrl = "https://" + DNSManger.API_DOMAIN() + "/";

    /**
     * Holds the same string as apiBaseUrl. The pages below and all V1, comment and video paths
     * append to apiRoot, so it is the name to follow when tracing those addresses.
     */
    String apiRoot = WebUrls.apiBaseUrl;

    /**
     * Follows the same pattern as apiBaseUrl, using the config domain. Initializers run top to
     * bottom, so each of these fields may use only fields declared above it. V1ApiPaths'
     * globalConfig and customConfig depend on this value.
     */
    String configBaseUrl = "https://" + DNSManger.CONFIG_DOMAIN() + "/";

    String redPacketBaseUrl = "https://" + DNSManger.REDPACKET_DOMAIN() + "/";

    /**
     * Every collect and error address below is joined to this base, so the log domain decides the
     * host for all of them.
     */
    String logBaseUrl = "https://" + DNSManger.LOG_DOMAIN() + "/";

    String adBaseUrl = "https://" + DNSManger.AD_DOMAIN() + "/";

    String adThirdBaseUrl = "https://" + DNSManger.AD_THIRD_DOMAIN() + "/";

    /**
     * Page addresses under apiRoot. They end in html, while the API groups below use json paths.
     */
    String serviceAboutUrl = apiRoot + "about/service.html";

    String mkServiceAboutUrl = apiRoot + "about/mk-service.html";

    /**
     * Ends with a path segment and no slash. The deprecated addresses below all end with a slash.
     */
    String collectEventUrl = logBaseUrl + "collect/event";

    @Deprecated
    String collectStartUrl = logBaseUrl + "collect/start/";

    @Deprecated
    String collectExitUrl = logBaseUrl + "collect/exit/";

    @Deprecated
    String collectPlayUrl = logBaseUrl + "collect/play/";

    @Deprecated
    String apiErrorUrl = logBaseUrl + "error/api/";

    @Deprecated
    String playErrorUrl = logBaseUrl + "error/play/";

    @Deprecated
    String collectPreloadUrl = logBaseUrl + "collect/preload/";

    /**
     * Each value is a whole address. All entries but globalConfig and customConfig end in .json
     * under apiRoot; those two point at configBaseUrl and have no extension.
     */
    interface V1ApiPaths {
        String firstInit = apiRoot + "v1/basic/firstInit.json";
        String globalPushSwitch = apiRoot + "v1/device/push/onoff/global.json";
        String godComment = apiRoot + "v1/comment/god.json";
        String checkDwk = apiRoot + "v1/basic/checkDwk.json";
        String globalConfig = configBaseUrl + "v1/config/global";
        String addFriend = apiRoot + "v1/user/addFriend.json";
        String getFriend = apiRoot + "v1/user/getFriend.json";
        String vlogQuestion = apiRoot + "v1/vlog/question.json";
        String vlogAnswer = apiRoot + "v1/vlog/answer.json";
        String vlogVoteAnswer = apiRoot + "v1/vlog/vote/answer.json";
        String vlogRedPack = apiRoot + "v1/vlog/redpack.json";
        String vlogBoard = apiRoot + "v1/vlog/board.json";
        String recCateFollow = apiRoot + "v1/follow/rec/cate.json";
        String videoAdd = apiRoot + "v1/video/add.json";
        String configUpload = apiRoot + "v1/config/upload.json";
        String deviceInit = apiRoot + "v1/device/init.json";
        String downloadHistoryAdd = apiRoot + "v1/history/video/download/add.json";
        String playList = apiRoot + "v1/video/playList.json";
        String followUserPage = apiRoot + "v1/follow/user/page.json";
        String followUserList = apiRoot + "v1/follow/user/list.json";
        String followUserDelete = apiRoot + "v1/follow/user/del.json";
        String followUserAdd = apiRoot + "v1/follow/user/add.json";
        String videoUpDelete = apiRoot + "v1/video/up/dels.json";
        String historyVideoDelete = apiRoot + "v1/history/video/dels.json";
        String hotCategoryList = apiRoot + "v1/category/hot/list.json";
        String hotVideos = apiRoot + "v1/hot/videos.json";
        String categoryListV1 = apiRoot + "v1/category/list.json";
        String upgradeBoot = apiRoot + "v1/basic/upgradeBoot.json";
        String installedReport = apiRoot + "v1/basic/installed.json";
        String feedback = apiRoot + "v1/basic/feedback.json";
        String logout = apiRoot + "v1/user/logout.json";
        String updateUser = apiRoot + "v1/user/update.json";
        String bindPhoneV1 = apiRoot + "v1/user/bind/phone.json";
        /**
         * Unlike its neighbours, this entry points at a v3 path, though it sits in V1ApiPaths.
         */
        String findPassword = apiRoot + "v3/user/findpassword.json";
        String setPassword = apiRoot + "v1/user/setpassword.json";
        String resetPassword = apiRoot + "v1/user/resetpassword.json";
        String bindThird = apiRoot + "v1/user/bind/third.json";
        String bindThirdOnly = apiRoot + "v1/user/bind/third/only.json";
        String unbindThird = apiRoot + "v1/user/bind/third/remove.json";
        String hotWords = apiRoot + "v1/search/hotwords.json";
        String commentUp = apiRoot + "v1/comment/up.json";
        String commentAdd = apiRoot + "v1/comment/add.json";
        String commentDelete = apiRoot + "v1/comment/del.json";
        String messageDelete = apiRoot + "v1/message/del.json";
        String messageNew = apiRoot + "v1/message/new.json";
        String commentUpUsers = apiRoot + "v1/comment/upusers.json";
        String favoriteVideoAdd = apiRoot + "v1/favorite/video/add.json";
        String favoriteVideoDelete = apiRoot + "v1/favorite/video/del.json";
        String favoriteVideoDeleteBatch = apiRoot + "v1/favorite/video/dels.json";
        String videoUpDown = apiRoot + "v1/video/updown.json";
        String customConfig = configBaseUrl + "v1/config/custom";
        String checkLive = apiRoot + "v1/basic/checkLive.json";
    }

    /**
     * Mixes v2 and v3 paths, all on apiRoot. Besides the comment lists, it holds the keyword,
     * follow-recommendation and search-suggestion paths.
     */
    interface CommentApiPaths {
        String videoKeyword = apiRoot + "v2/video/keyword.json";
        String recNewFollow = apiRoot + "v2/follow/rec/new.json";
        String userFollowSortList = apiRoot + "v2/follow/user/sortlist.json";
        String searchSuggest = apiRoot + "v3/search/suggest.json";
        String commentList = apiRoot + "v2/comment/list.json";
        String commentReplyList = apiRoot + "v2/comment/reply/list.json";
        String commentInfo = apiRoot + "v2/comment/info.json";
    }

    /**
     * Every entry sits under apiRoot with a v3 path, so a host change is made through apiBaseUrl,
     * not here.
     */
    interface VideoApiPaths {
        String recCateFollowUser = apiRoot + "v3/follow/rec/cate/user.json";
        /** The users recommended to follow in one category: the same path as recCateFollowUser. */
        String recommendedUserFollow = recCateFollowUser;
        String userVideos = apiRoot + "v3/user/videos.json";
        String userAll = apiRoot + "v3/user/all.json";
        String videoHistoryList = apiRoot + "v3/history/video/list.json";
        String videoUpList = apiRoot + "v3/video/up/list.json";
        String markMedia = apiRoot + "v3/mark/media.json";
        String fanList = apiRoot + "v3/follow/fan/list.json";
        String favoriteVideoList = apiRoot + "v3/favorite/video/list.json";
        String recommendIndex = apiRoot + "v3/recommend/index.json";
        String topicRecFollow = apiRoot + "v3/topic/recfollow.json";
        String messageList = apiRoot + "v3/message/list.json";
        String baguaList = apiRoot + "v3/bagua/list.json";
        String markMuidList = apiRoot + "v3/mark/muid/list.json";
        String userInfoV3 = apiRoot + "v3/user/info.json";
        String searchVideo = apiRoot + "v3/search/video.json";
        String videoInfos = apiRoot + "v3/video/infos.json";
        String nextVideoPlay = apiRoot + "v3/video/nextplay.json";
        String relatedVideos = apiRoot + "v3/recommend/video/about.json";
        String barrageComments = apiRoot + "v3/comment/barrage.json";
        String shareConfig = apiRoot + "v3/share/config.json";
        String categoryListV3 = apiRoot + "v3/category/list.json";
        String userHome = apiRoot + "v3/user/home.json";
        String topicVideos = apiRoot + "v3/topic/videos.json";
        String audioVideos = apiRoot + "v3/audio/videos.json";
        String videoDelete = apiRoot + "v3/video/dels.json";
        String audioUpdate = apiRoot + "v3/audio/update.json";
        String myUserInfo = apiRoot + "v3/user/myinfo.json";
        String userRegister = apiRoot + "v3/user/register.json";
        String userLogin = apiRoot + "v3/user/login.json";
        String userThirdLogin = apiRoot + "v3/user/login/third.json";
        String userCaptcha = apiRoot + "v3/user/captcha.json";
        String commonAds = apiRoot + "v3/ads/common.json";
        String searchUser = apiRoot + "v3/search/user.json";
        String collectList = apiRoot + "v3/collect/list.json";
        String topicHotList = apiRoot + "v3/topic/hotList.json";
        String collectAction = apiRoot + "v3/collect/action.json";
        String topicBdList = apiRoot + "v3/topic/bdlist.json";
        String topicBdMedias = apiRoot + "v3/topic/bdmedias.json";
        String topicBanner = apiRoot + "v3/topic/banner.json";
        String topicBdAbout = apiRoot + "v3/topic/bdAbout.json ";
        String searchRecomTopic = apiRoot + "v3/search/recomtopic.json";
        String topicTabList = apiRoot + "v3/topic/tablist.json";
        String topicTabRecom = apiRoot + "v3/topic/tabrecom.json";
        String topicMediaToBd = apiRoot + "v3/topic/mediatobd.json";
        String bodanPlay = apiRoot + "v3/video/bodanplay.json";
        String smallGameFeed = apiRoot + "v3/smallgame/bh/feed.json";
        /**
         * Reuses the topicRecFollow string, so both names resolve to one endpoint, and editing
         * topicRecFollow moves this one too.
         */
        String topicRecFollowAlias = topicRecFollow;
        String topicTags = apiRoot + "v3/topic/tags.json";
        String topicTagTopics = apiRoot + "v3/topic/tagtopics.json";
        String graphicCates = apiRoot + "v3/graphic/cates.json";
        String graphicRecommend = apiRoot + "v3/graphic/recommend.json";
        String youngerSetPassword = apiRoot + "v3/user/younger/setpwd.json";
        String youngerUpdate = apiRoot + "v3/user/younger/update.json";
        String markAdd = apiRoot + "v3/mark/add.json";
        String markDelete = apiRoot + "v3/mark/del.json";
        String markList = apiRoot + "v3/mark/list.json";
        String markCreatorCheck = apiRoot + "v3/mark/creator/check.json";
        String contributeInit = apiRoot + "v3/contribute/init.json";
        String contributePublish = apiRoot + "v3/contribute/publish.json";
        String messageCate = apiRoot + "v3/message/cate.json";
        String contributeSync = apiRoot + "v3/contribute/sync.json";
        String contributeSubOp = apiRoot + "v3/contribute/subop.json";
        String contributeSubList = apiRoot + "v3/contribute/sublist.json";
        String contributeSubVideos = apiRoot + "v3/contribute/subvideos.json";
        String contributeSubNew = apiRoot + "v3/contribute/subnew.json";
        /**
         * Holds the same path as contributeSubVideos. The two are separate literals, so an edit to
         * one does not carry over to the other.
         */
        String contributeSubVideosAlt = apiRoot + "v3/contribute/subvideos.json";
        String lizCate = apiRoot + "v3/cate/lizi.json";
        String lizRelatedAbout = apiRoot + "v3/relate/lzabout.json";
    }

    /**
     * Paths on redPacketBaseUrl have no version prefix and no .json, and many use camel-case
     * segments. Most fall under api/task or api/appTask, with a few under api/user, api/wallet,
     * api/open, api/userCenter or config.
     */
    interface TaskApiPaths {
        String appConfig = redPacketBaseUrl + "config/app";
        String checkEntry = redPacketBaseUrl + "api/user/check/entry";
        String homeTreasure = redPacketBaseUrl + "api/task/homeTreasure";
        String adsReward = redPacketBaseUrl + "api/task/adsReward";
        String videoAdsReward = redPacketBaseUrl + "api/task/videoAdsReward";
        String treasure = redPacketBaseUrl + "api/task/treasure";
        String appTaskApplyList = redPacketBaseUrl + "api/appTask/applyList";
        String fetchRewardV2 = redPacketBaseUrl + "api/appTask/fetchRewardV2";
        String userCenterSignin = redPacketBaseUrl + "api/userCenter/signin";
        String getAlipayUser = redPacketBaseUrl + "api/wallet/getAlipayUser";
        String getFeedTask = redPacketBaseUrl + "api/task/getFeedTask";
        String taskIndex = redPacketBaseUrl + "api/task/index";
        String searchTaskList = redPacketBaseUrl + "api/task/searchTaskList";
        String searchTaskRecord = redPacketBaseUrl + "api/task/searchTaskRecord";
        String businessInfo = redPacketBaseUrl + "api/task/businessInfo";
        String todayPrivilegeReward = redPacketBaseUrl + "api/task/todayPrivilegeReward";
        String taskTabs = redPacketBaseUrl + "api/task/tabs";
        String taskConfig = redPacketBaseUrl + "api/task/config";
        String checkinVideo = redPacketBaseUrl + "api/task/checkinVideo";
        /**
         * This address and the deprecated one below differ only by the trailing V2 in the last
         * segment.
         */
        String receiveRewardV2 = redPacketBaseUrl + "api/task/ReceiveRewardV2";
        @Deprecated
        String receiveReward = redPacketBaseUrl + "api/task/ReceiveReward";
        String appScreenReward = redPacketBaseUrl + "api/appTask/appScreenReward";
        /**
         * Shares the simple name bindPhone with ServerUrls.ApiPaths.bindPhone but points at the
         * task host. Qualify it with its interface wherever both are in scope.
         */
        String bindPhone = redPacketBaseUrl + "api/user/bindphone";
        String getCaptcha = redPacketBaseUrl + "api/user/getcaptcha";
        String feedCardReward = redPacketBaseUrl + "api/appTask/feedCardReward";
        String durationConfig = redPacketBaseUrl + "api/task/durationConfig";
        String jumpConfig = redPacketBaseUrl + "api/appTask/jumpConfig";
        String masterAdd = redPacketBaseUrl + "api/task/master/add";
        String stepList = redPacketBaseUrl + "api/task/stepList";
        String stepUpdate = redPacketBaseUrl + "api/task/stepUpdate";
        String stepReward = redPacketBaseUrl + "api/task/stepReward";
        String signin = redPacketBaseUrl + "api/task/signin";
        String xiquGameList = redPacketBaseUrl + "api/open/xiqu/gamelist";
        String noLoginList = redPacketBaseUrl + "api/task/noLoginList";
        String newUserTaskPop = redPacketBaseUrl + "api/task/newUserTaskPop";
        String shareInfoList = redPacketBaseUrl + "api/task/shareInfoList";
    }

    /** The red-packet task list (TaskRedPacketPresent): the tasks with their ad configs and the day's show count. */
    interface Task {
        /**
         * Unlike the other fields, this name is in upper case and sits in its own interface. It
         * still resolves against redPacketBaseUrl, like TaskApiPaths.
         */
        String RED_PACKET_TASK_LIST = redPacketBaseUrl + "api/task/redPacketTaskList";
    }

    /**
     * Both entries use the same log/event path. Only the host differs, taken from the ad and the
     * third-party ad domains, so the field a caller picks decides which host gets the event.
     */
    interface AdLogUrls {
        String adLogEvent = adBaseUrl + "log/event";
        String adThirdLogEvent = adThirdBaseUrl + "log/event";
    }
}
