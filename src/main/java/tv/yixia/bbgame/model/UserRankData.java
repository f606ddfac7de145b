/*
 * Holds a user's avatar and nickname plus a ranking list of entries, each with rank, text, prize
 * icon and title, score, label and a scheme link.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

import java.util.List;

public class UserRankData {


    public String face_img;

    public String nick_name;

    public List<RankingListBean> list;

    public String getFace_img() {
        return face_img;
    }

    public List<RankingListBean> getList() {
        return list;
    }

    public String getNick_name() {
        return nick_name;
    }

    /**
     * True only when the nickname is non-empty and the list has at least one entry; face_img may
     * be missing.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(nick_name) &&
                list != null && !list.isEmpty();
    }


    /**
     * Score is kept as text, so comparing scores needs parsing; rank is the integer position.
     */
    public static class RankingListBean {

        public int rank;
        public String text;
        public String prize_icon;
        public String prize_title;
        public String score;
        public String label;
        public String scheme;

        public String getLabel() {
            return label;
        }

        public String getPrize_icon() {
            return prize_icon;
        }

        public String getPrize_title() {
            return prize_title;
        }

        public int getRank() {
            return rank;
        }

        public String getScheme() {
            return scheme;
        }

        public String getScore() {
            return score;
        }

        public String getText() {
            return text;
        }
    }
}
