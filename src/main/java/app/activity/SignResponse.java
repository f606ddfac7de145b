/*
 * Models a sign response. An outer code and message wrap a SignData body, which carries its own
 * code, money and gold amounts, a login layer, a welcome block with a task list, sign text and a
 * list of entries. Every field is bound by its JSON key through Gson annotations, and the
 * accessors only read or assign fields. toString turns the whole object back into JSON.
 */
package app.activity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.model.BbUserDailySignBean;

import java.util.List;

public class SignResponse {

    /**
     * Top-level status of the response. SignData has a separate code field bound to the same key
     * name one level down, so the two can differ.
     */
    @SerializedName("code")
    @Expose
    public int code;
    @SerializedName("msg")
    @Expose
    public String msg;

    @SerializedName("data")
    @Expose
    public SignData data;

    public int getCode() {
        return code;
    }

    public SignData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Serializes with a fresh default Gson, which writes every non-transient field whether or
        // not it carries @Expose, and nested objects recursively. A null field such as data is
        // left out, because default Gson skips nulls.
        return new Gson().toJson(this) ;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(SignData data) {
        this.data = data;
    }

    /**
     * Body of the response; all fields keep Java defaults (0 or null) when their key is absent.
     */
    public static class SignData {
        @SerializedName("code")
        @Expose
        public int code;

        /**
         * moneyAmount and goldAmount are floats, so a fractional JSON value such as 0.35 is kept;
         * TaskItem.gold, by contrast, is read as a String.
         */
        @SerializedName("moneyAmount")
        @Expose
        public float moneyAmount;
        public void setMoneyAmount(float moneyAmount) {
            this.moneyAmount = moneyAmount;
        }

        @SerializedName("goldAmount")
        @Expose
        public float goldAmount;
        @SerializedName("loginLayer")
        @Expose
        public LoginLayer loginLayer;

        @SerializedName("welcome")
        @Expose
        public WelcomeInfo welcome;

        /**
         * Uses the sign text type nested in BbUserDailySignBean, so the JSON under "signText" must
         * match that class's fields.
         */
        @SerializedName("signText")
        @Expose
        public BbUserDailySignBean.SignTextBean signText;

        public void setSignText(BbUserDailySignBean.SignTextBean signText) {
            this.signText = signText;
        }

        public float getGoldAmount() {
            return goldAmount;
        }

        public List<SignEntry> getList() {
            return list;
        }

        public LoginLayer getLoginLayer() {
            return loginLayer;
        }

        public float getMoneyAmount() {
            return moneyAmount;
        }

        public BbUserDailySignBean.SignTextBean getSignText() {
            return signText;
        }

        public WelcomeInfo getWelcome() {
            return welcome;
        }

        /**
         * Declared after the getters that read it, which does not affect binding; the list is
         * null, not empty, when "list" is absent.
         */
        @SerializedName("list")
        @Expose
        public List<SignEntry> list;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setLoginLayer(LoginLayer loginLayer) {
            this.loginLayer = loginLayer;
        }

        public void setWelcome(WelcomeInfo welcome) {
            this.welcome = welcome;
        }

        public void setGoldAmount(float goldAmount) {
            this.goldAmount = goldAmount;
        }

        public void setList(List<SignEntry> list) {
            this.list = list;
        }

        /**
         * Welcome block holding a title, subtitle, button text, a float todayGold and a list of
         * TaskItem entries.
         */
        public static class WelcomeInfo {

            @SerializedName("title")
            @Expose
            public String title;
            @SerializedName("subTitle")
            @Expose
            public String subTitle;
            @SerializedName("taskList")
            @Expose
            public List<TaskItem> taskList;
            @SerializedName("buttonText")
            @Expose
            public String buttonText;

            public void setTodayGold(float todayGold) {
                this.todayGold = todayGold;
            }

            @SerializedName("todayGold")
            @Expose

            public float todayGold;

            public String getSubTitle() {
                return subTitle;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }

            public float getTodayGold() {
                return todayGold;
            }

            public String getButtonText() {
                return buttonText;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public List<TaskItem> getTaskList() {
                return taskList;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }

            public void setTaskList(List<TaskItem> taskList) {
                this.taskList = taskList;
            }

            /**
             * One task row with a title and a gold value; gold stays the String exactly as sent
             * and is not converted to a number here.
             */
            public static class TaskItem {
                @SerializedName("title")
                @Expose
                public String title;
                @SerializedName("gold")
                @Expose
                public String gold;

                public String getGold() {
                    return gold;
                }

                public String getTitle() {
                    return title;
                }

                public void setGold(String gold) {
                    this.gold = gold;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }

        /**
         * Login layer data: a title, button text and two withdrawal totals.
         */
        public static class LoginLayer {

            @SerializedName("loginTitle")
            @Expose
            public String loginTitle;
            @SerializedName("buttonText")
            @Expose
            public String buttonText;
            @SerializedName("todayWithdrawTotalMoney")
            @Expose
            public float todayWithdrawTotalMoney;
            /**
             * Declared as a float, so an integer JSON value such as 12 is stored as 12.0f.
             */
            @SerializedName("todayWithdrawTotalNumber")
            @Expose
            public float todayWithdrawTotalNumber;

            public void setTodayWithdrawTotalMoney(float todayWithdrawTotalMoney) {
                this.todayWithdrawTotalMoney = todayWithdrawTotalMoney;
            }

            public void setTodayWithdrawTotalNumber(float todayWithdrawTotalNumber) {
                this.todayWithdrawTotalNumber = todayWithdrawTotalNumber;
            }


            public float getTodayWithdrawTotalMoney() {
                return todayWithdrawTotalMoney;
            }

            public float getTodayWithdrawTotalNumber() {
                return todayWithdrawTotalNumber;
            }

            public String getButtonText() {
                return buttonText;
            }

            public String getLoginTitle() {
                return loginTitle;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }

            public void setLoginTitle(String loginTitle) {
                this.loginTitle = loginTitle;
            }
        }

        /**
         * One entry of the list, pairing an int entryId with an int redDot; both default to 0 when
         * absent.
         */
        public static class SignEntry {

            @SerializedName("entryId")
            @Expose
            public int entryId;
            @SerializedName("redDot")
            @Expose
            public int redDot;

            public int getEntryId() {
                return entryId;
            }

            public int getRedDot() {
                return redDot;
            }

            public void setEntryId(int entryId) {
                this.entryId = entryId;
            }

            public void setRedDot(int redDot) {
                this.redDot = redDot;
            }
        }
    }
}
