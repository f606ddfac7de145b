/*
 * Declares the reporting calls an implementation must supply: one method per event kind (click,
 * close, expose, show, play, skip, load, finish, error and others), each taking a JSONObject
 * payload. Some variants also take a list of strings, and reportListEvent takes an integer list
 * plus four ints. reportWithCallback adds a Context, two strings and a ReportCallback. Methods
 * marked @Deprecated are still abstract, so every implementer must provide them.
 */
package mcs;

import android.content.Context;

import callback.ReportCallback;

import java.util.List;

import org.json.JSONObject;

public interface ReportSender {
    @Deprecated
    void reportClickList(List<String> list, JSONObject json);

    void reportClickEvent(JSONObject json);

    void reportCloseEvent(JSONObject json);

    @Deprecated
    void reportDismissEvent(JSONObject json);

    @Deprecated
    void reportDismissList(List<String> list, JSONObject json);

    void reportErrorEvent(JSONObject json);

    void reportExposeEvent(JSONObject json);

    void reportExposeList(List<String> list, JSONObject json);

    void reportFinishEvent(JSONObject json);

    @Deprecated
    void reportIntEvent(int value, JSONObject json);

    void reportListEvent(List<Integer> list, int first, int second, int third, int fourth, JSONObject json);

    @Deprecated
    void reportListNamedEvent(List<String> list, JSONObject json);

    void reportLoadEvent(JSONObject json);

    void reportNamedEvent(String name, JSONObject json);

    void reportPlayEvent(JSONObject json);

    void reportShowEvent(JSONObject json);

    void reportShowList(List<String> list, JSONObject json);

    void reportSkipEvent(JSONObject json);

    @Deprecated
    void reportStringEvent(String value, JSONObject json);

    void reportEvent(JSONObject json);

    void reportStringListEvent(List<String> list, JSONObject json);

    void reportWithCallback(Context context, String first, String second, JSONObject json, ReportCallback callback);
}
