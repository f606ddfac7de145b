package tv.yixia.bbgame.model;

/**
 * A row of a game's rank list: the player, rank and count, and the prize of that rank.
 */
public class RankData {

    public int rank;
    public String nick_name;
    public String face_img;
    public String label;
    public String count;
    public int vip_level;
    public PrizeData prize;

    public int getRank() {
        return rank;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFace_img() {
        return face_img;
    }

    public String getLabel() {
        return label;
    }

    public String getCount() {
        return count;
    }

    public int getVip_level() {
        return vip_level;
    }

    public PrizeData getPrize() {
        return prize;
    }
}
