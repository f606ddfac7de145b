/*
 * Checks display formatting: wallet and reward amounts as two-decimal strings, and counts through
 * StringUtils.formatNum in 万 and 亿 units from ten thousand up.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.activity.MoneyReward;
import app.activity.WealthInfo;
import video.yixia.tv.lab.utils.StringUtils;

/** How amounts and counts are shown on the wallet and card screens. */
@RunWith(RobolectricTestRunner.class)
public class DisplayNumbersTest {

    @Test
    public void walletAmountsShowTwoDecimals() throws Exception {
        // 12.5 is padded to "12.50", and 0.005 rounds up to "0.01" rather than down to "0.00".
        WealthInfo info = WealthInfo.parse(new JSONObject("{\"money\":{\"moneyAmount\":12.5}}"));
        assertEquals("12.50", info.getMoneyAmount());
        assertEquals("0.01", WealthInfo.parse(new JSONObject("{\"money\":{\"moneyAmount\":0.005}}"))
                .getMoneyAmount());

        MoneyReward reward = new MoneyReward();
        reward.setMoney(3);
        assertEquals("3.00", reward.getFormattedMoney());
    }

    @Test
    public void aRewardShowsItsMoneyNotItsWave() throws Exception {
        MoneyReward reward = MoneyReward.parse(new JSONObject("{\"money\":3,\"wave\":7}"));
        assertEquals("3.00", reward.getFormattedMoney());
        assertEquals(7, reward.getWave());
    }

    @Test
    public void countsFromTenThousandShowInWan() {
        // 9999 stays as it is. 10500 is 1.05万, shown with at most one decimal as "1万". 12000
        // becomes "1.2万", 350000000 becomes "3.5亿", and null gives an empty string.
        assertEquals("9999", StringUtils.formatNum("9999", false));
        assertEquals("1万", StringUtils.formatNum("10500", false));
        assertEquals("1.2万", StringUtils.formatNum("12000", false));
        assertEquals("3.5亿", StringUtils.formatNum("350000000", false));
        // a count that is not a number is shown as it came
        assertEquals("--", StringUtils.formatNum("--", false));
        assertEquals("", StringUtils.formatNum(null, false));
    }
}
