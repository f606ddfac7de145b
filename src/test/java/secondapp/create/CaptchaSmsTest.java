/*
 * Builds raw SMS-DELIVER PDUs in the test, wraps them in SMS_RECEIVED broadcasts, and checks what
 * SmsCodeReader passes to its listener. Only the code of a captcha message gets through, and
 * nothing does after release. The bytes follow the GSM layout with a UCS-2 body, so the
 * framework's parser can read the text back.
 */
package secondapp.create;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yixia.videoeditor.user.login.core.captcha.SmsCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Log in: the captcha receiver reads the code out of the server's short message and fills it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class CaptchaSmsTest {

    /** A GSM SMS-DELIVER PDU from 10690000 with the text in UCS-2, as the radio hands it over. */
    static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                   // no service centre address
        pdu.write(0x04);                                   // SMS-DELIVER, no more messages
        pdu.write(8);                                      // sender: 8 digits
        pdu.write(0x81);
        pdu.write(new byte[]{0x01, (byte) 0x96, 0x00, 0x00}, 0, 4);
        pdu.write(0x00);                                   // protocol id
        pdu.write(0x08);                                   // UCS-2
        // Seven bytes fill the service centre timestamp field.
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x31, 0x00, 0x00, 0x23}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length counts bytes: a 25-character message gives 50. The value is written
        // as a single byte, so only its low eight bits are kept.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    static Intent smsReceived(String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // "pdus" carries an Object[] of byte[] PDUs, one per message part, as the framework
        // delivers them.
        intent.putExtra("pdus", new Object[]{deliverPdu(text)});
        return intent;
    }

    @Test
    public void captchaMessageFillsTheCodeAndOtherMessagesAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> codes = new ArrayList<>();
        SmsCodeReader reader = new SmsCodeReader(app);
        reader.setListener(codes::add);

        // Digits alone do not make a code: this message with a phone number must be ignored.
        app.sendBroadcast(smsReceived("周末一起去爬山吗？电话13800001111"));
        app.sendBroadcast(smsReceived("【视频】您的验证码是 482913，5分钟内有效。"));
        // Broadcasts are delivered on the main looper, so nothing reaches the listener before this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));

        // After release, the later captcha message adds nothing to the list.
        reader.release();
        app.sendBroadcast(smsReceived("【视频】您的验证码是 111222"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
    }
}
