package tv.yixia.bbgame.model;

/**
 * The state of a game pay order that the server was asked about (by its trade number).
 */
public class GamePayStatus {

    public String trade_no;
    public String status;

    public String getTrade_no() {
        return trade_no;
    }

    public String getStatus() {
        return status;
    }
}
