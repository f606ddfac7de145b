package app.upload2;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

/**
 * The OSS credentials of an upload: the temporary key pair, security token and expiry the upload
 * config handed out; update takes the ones of the next file.
 */
public class StsCredentialProvider extends OSSFederationCredentialProvider {

    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiration;

    public StsCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        update(accessKeyId, accessKeySecret, securityToken, expiration);
    }

    public synchronized void update(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    @Override
    public synchronized OSSFederationToken getFederationToken() throws ClientException {
        if (accessKeyId == null || accessKeySecret == null || securityToken == null) {
            throw new ClientException("no upload credentials");
        }
        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
    }
}
