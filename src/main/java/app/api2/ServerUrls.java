/*
 * Holds the novel service's endpoint addresses as interface constants, which are implicitly
 * public, static and final. Every ApiPaths entry is baseUrl joined to a path that has no leading
 * slash, so the base must keep its trailing slash. Each value is built only from literals.
 */
package app.api2;

public interface ServerUrls {

    String devBaseUrl = "http://203.0.113.1:9234/";
    String baseUrl = "https://novel-api.example/";
    /**
     * Resolves to the very same string as baseUrl, so code that switches to the backup address
     * still reaches the same host.
     */
    String backupBaseUrl = baseUrl;

    /**
     * Every path starts at v1 and has no file extension. Each entry is a constant expression that
     * the compiler copies into any class reading it, so an edit to baseUrl or a path reaches other
     * classes only after they are recompiled.
     */
    interface ApiPaths {
        String updateUserInfo = baseUrl + "v1/user/update/info";
        String phoneLogin = baseUrl + "v1/user/phone/login";
        String userInfo = baseUrl + "v1/user/info";
        String checkUpdate = baseUrl + "v1/update/check";
        String setGender = baseUrl + "v1/preference/gender/set";
        String bindThirdParty = baseUrl + "v1/user/bind/thrid";
        String thirdPartyLogin = baseUrl + "v1/user/third/login";
        String preferenceList = baseUrl + "v1/preference/list";
        String updatePreference = baseUrl + "v1/preference/update";
        String upload = baseUrl + "v1/upload";
        String config = baseUrl + "v1/config";
        String storeTabs = baseUrl + "v1/store/tabs";
        String storeHome = baseUrl + "v1/store/home";
        String categoryList = baseUrl + "v1/category/list";
        String categoryBooks = baseUrl + "v1/category/book";
        String searchRecommend = baseUrl + "v1/search/rec";
        String searchBook = baseUrl + "v1/search/book";
        String topicInfo = baseUrl + "v1/topic/info";
        String topicList = baseUrl + "v1/topic/list";
        String searchByStats = baseUrl + "v1/search/by/stats";
        String storeEditorRec = baseUrl + "v1/store/editor/rec";
        String bookInfo = baseUrl + "v1/book/info";
        String bookLikeMind = baseUrl + "v1/book/likemind";
        String bookRelated = baseUrl + "v1/book/relate";
        String bookshelfList = baseUrl + "v1/bookshelf/list";
        String bookshelfNotice = baseUrl + "v1/bookshelf/notice";
        String historyList = baseUrl + "v1/history/list";
        String historyAdd = baseUrl + "v1/history/add";
        String historyDelete = baseUrl + "v1/history/del";
        String chapterList = baseUrl + "v1/chapter/list";
        String chapterUrl = baseUrl + "v1/chapter/url";
        String bookshelfAdd = baseUrl + "v1/bookshelf/add";
        String bookshelfDelete = baseUrl + "v1/bookshelf/del";
        String share = baseUrl + "v1/share";
        String phoneCode = baseUrl + "v1/user/phone/code";
        String bindPhone = baseUrl + "v1/user/bind/phone";
    }
}
