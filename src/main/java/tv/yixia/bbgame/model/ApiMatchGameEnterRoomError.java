/*
 * Holds two integers, balance and price, read by Gson from JSON and left at 0 when absent. Here
 * balance is an int, whereas ApiPrepareStartGame keeps it as a String.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMatchGameEnterRoomError {
    @Expose
    @SerializedName("balance")
    public int balance;

    @Expose
    @SerializedName("price")
    public int price;


    public int getBalance() {
        return balance;
    }

    public int getPrice() {
        return price;
    }
}
