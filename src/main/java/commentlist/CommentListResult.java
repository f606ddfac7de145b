package commentlist;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

/**
 * One parsed page of comments (or of a comment's replies): the cards to show, the comment count
 * and, for a reply page, the card of the comment replied to.
 */
public class CommentListResult {

    public int commentNum;
    public List<CardDataItemForMain> list;
    public CardDataItemForMain headItem;

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setList(List<CardDataItemForMain> list) {
        this.list = list;
    }

    public List<CardDataItemForMain> getCardList() {
        return list;
    }

    public void setHeadItem(CardDataItemForMain headItem) {
        this.headItem = headItem;
    }

    public CardDataItemForMain getHeaderCard() {
        return headItem;
    }
}
