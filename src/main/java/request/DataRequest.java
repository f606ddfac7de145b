package request;

import tv.yixia.component.third.net.model.NetException;

/**
 * A card list page's feed request: it asks the page's {@link RequestDataSource} where to ask and
 * with what, sends it page by page, and hands each reply to the source. After a failure or an
 * empty reply the page reads what went wrong from it.
 */
public interface DataRequest {

    /** asks for the current page */
    void fetch();

    /** starts over from the first page; requestType 1 is a pull-down refresh */
    void refresh(int requestType);

    /** cancels what is on the way and goes back to the first page */
    void reset();

    /** cancels what is on the way; no reply reaches the source after it */
    void cancel();

    /** the page the latest request asked for (counted from 1) */
    int getPageIndex();

    void setPageIndex(int pageIndex);

    /** 1 when the latest request was a refresh, 0 for a fetch */
    int getRequestType();

    String getRequestUrl();

    /** the id sent with the latest request */
    String getRequestId();

    /** the failure of the latest request, null when it had a reply */
    NetException getNetException();

    /** the message of the latest reply or failure */
    String getErrorMessage();

    /** a failure as reported in the statistics */
    String getErrorMessage(NetException exception);
}
