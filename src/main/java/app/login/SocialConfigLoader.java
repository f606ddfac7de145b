/*
 * Loads third-party login keys from the social_config.xml asset into ThirdPartyConfig's static
 * fields using a SAX handler, then registers the Weibo SDK with the values now in place. Parsing
 * must finish before installWeiboSdk runs, because AuthInfo is built from weiboAppKey and
 * weiboRedirectUrl as they stand at that moment.
 */
package app.login;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SocialConfigLoader {
    public static final String configFileName = "social_config.xml";
    public static final String configVersion = "1.0.0";

    /**
     * Returns true only when the asset opens, parses and the Weibo SDK installs without throwing.
     * Any exception, such as a missing asset or malformed XML, is printed and gives false, and a
     * parse failure skips the SDK install. Fields set before a failure keep their new values; the
     * rest keep their defaults.
     */
    public static final boolean loadSocialConfig(Context context) {
        try {
            // Try-with-resources closes the asset stream as soon as parsing ends, before the SDK
            // is installed.
            try (InputStream stream = context.getAssets().open(configFileName)) {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Namespace awareness makes the parser fill in localName, which the handler
                // matches on. With it off, a parser may leave localName unset and no tag would
                // match.
                factory.setNamespaceAware(true);
                factory.newSAXParser().parse(stream, new SocialConfigHandler());
            }
            installWeiboSdk(context);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the config fields at call time, so it uses whatever the XML, or the defaults, left
     * there.
     */
    public static void installWeiboSdk(Context context) {
        WbSdk.install(context, new AuthInfo(context, ThirdPartyConfig.weiboAppKey, ThirdPartyConfig.weiboRedirectUrl, ThirdPartyConfig.WEIBO_SCOPE));
    }

    /**
     * Reads only attributes on start tags; text content and end tags are ignored. Tag and
     * attribute names match case-sensitively, unknown names are skipped, and a tag that appears
     * twice overwrites the values from its first occurrence.
     */
    public static class SocialConfigHandler extends DefaultHandler {
        public static final String attrAppId = "appid";
        public static final String attrAppKey = "appkey";
        public static final String attrKey = "key";
        public static final String attrMiniProgramId = "miniprogramid";
        public static final String attrRedirectUrl = "redirectUrl";
        public static final String attrSecret = "secret";
        public static final String tagQq = "QQ";
        public static final String tagWechat = "Wechat";
        public static final String tagWeibo = "Weibo";

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Weibo takes its key from "key", while QQ uses "appkey". The "secret" attribute goes
            // to Weibo or WeChat depending on the tag it sits on.
            if (tagWeibo.equals(localName)) {
                if (attributes != null && attributes.getLength() > 0) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrName = attributes.getLocalName(i);
                        if (attrKey.equals(attrName)) {
                            ThirdPartyConfig.weiboAppKey = attributes.getValue(i);
                        } else if (attrSecret.equals(attrName)) {
                            ThirdPartyConfig.weiboAppSecret = attributes.getValue(i);
                        } else if (attrRedirectUrl.equals(attrName)) {
                            ThirdPartyConfig.weiboRedirectUrl = attributes.getValue(i);
                        }
                    }
                }
            } else if (tagWechat.equals(localName)) {
                if (attributes != null && attributes.getLength() > 0) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrName = attributes.getLocalName(i);
                        if (attrAppId.equals(attrName)) {
                            ThirdPartyConfig.wechatAppId = attributes.getValue(i);
                        } else if (attrSecret.equals(attrName)) {
                            ThirdPartyConfig.wechatAppSecret = attributes.getValue(i);
                        } else if (attrMiniProgramId.equals(attrName)) {
                            ThirdPartyConfig.wechatMiniProgramId = attributes.getValue(i);
                        }
                    }
                }
            } else if (tagQq.equals(localName) && attributes != null && attributes.getLength() > 0) {
                for (int i = 0; i < attributes.getLength(); i++) {
                    String attrName = attributes.getLocalName(i);
                    if (attrAppId.equals(attrName)) {
                        ThirdPartyConfig.qqAppId = attributes.getValue(i);
                    } else if (attrAppKey.equals(attrName)) {
                        ThirdPartyConfig.qqAppKey = attributes.getValue(i);
                    }
                }
            }
        }
    }
}
