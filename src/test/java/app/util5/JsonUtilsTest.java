/*
 * Parses a backend reply carrying only code and msg into HttpResult and checks that both fields
 * survive.
 */
package app.util5;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import bb.net.HttpResult;

/** A backend reply is read into an HttpResult. */
public class JsonUtilsTest {

    @Test
    public void replyWithoutDataOrTimeKeepsCodeAndMessage() {
        HttpResult result = JsonUtils.parseObject("{\"code\":\"E1001\",\"msg\":\"请先登录\"}", HttpResult.class);
        // Code and message are joined so one assertion covers both.
        assertEquals("E1001 请先登录", result.getCode() + " " + result.getMsg());
    }
}
