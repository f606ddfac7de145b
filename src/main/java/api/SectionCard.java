/*
 * Gson-mapped card description with a section id, a card type and a title read from JSON.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionCard {

    @Expose
    @SerializedName("sectionId")
    public int sectionId;
    @Expose
    @SerializedName("cardType")
    public int cardType;
    @Expose
    @SerializedName("title")
    public String title;

    public int defaultIndex = -1;

    public int getCardType() {
        return cardType;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
