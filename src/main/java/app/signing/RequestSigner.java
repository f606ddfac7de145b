/*
 * A log deliver that uploads nothing and reports success. It also supplies extra request
 * parameters: the current time under _t and a token generated from the URL under _uniqueId.
 */
package app.signing;

import annotation.Nullable;

import app.log.deliver.LogDeliver;

import java.util.HashMap;
import java.util.Map;

import app.util5.UniqueIdGenerator;

import org.json.JSONArray;

import time.TimeUtils;

@Deprecated
public class RequestSigner implements LogDeliver {

    @Override
    public boolean upload(JSONArray jsonArray) {
        // Returning true reports every batch as delivered without sending it.
        return true;
    }

    /** Nothing to set up: this deliver keeps no store and sends nothing. */
    @Override
    public void init() {
    }

    @Nullable
    @Override
    public Map<String, String> getExtraParams(String url) {
        Map<String, String> pmt = new HashMap<>();
        pmt.put("_t", "" + TimeUtils.currentTime());
        String token = UniqueIdGenerator.generateToken(url);
        pmt.put("_uniqueId", token);
        return pmt;
    }

}
