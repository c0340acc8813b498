/*
 * Posts the encrypted text of a request to the bank's API and returns the reply's body. The
 * address is the protocol, host and port of the bank login values plus the given path; the
 * account's company ID and key ID go in the request headers. An I/O failure or an HTTP error
 * becomes a service exception.
 */
package kd.ebg.aqap.banks.dbs.vn.services.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.BankBusinessConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

public class DbsHelper {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DbsHelper.class);

    public static String sendRequestAndReceive(String uri, String accNo, String body) {
        String url = RequestContextUtils.getBankParameterValue("exchangeProtocol").toLowerCase() + "://"
                + RequestContextUtils.getBankParameterValue("ip") + ":" + RequestContextUtils.getBankParameterValue("port") + uri;
        return post(url, body, Map.of("X-DBS-ORG_ID", Objects.toString(BankBusinessConfig.getCompanyId(accNo), ""),
                "X-DBS-KEY_ID", Objects.toString(BankBusinessConfig.getApiKeyId(accNo), "")));
    }

    /** Posts the body in the login charset within the login timeout, in seconds. */
    static String post(String url, String body, Map<String, String> headers) {
        Charset charset = Charset.forName(RequestContextUtils.getBankParameterValue("charset"));
        int timeout = Integer.parseInt(RequestContextUtils.getBankParameterValue("timeout")) * 1000;
        logger.info("POST " + url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Content-Type", "text/plain; charset=" + charset.name());
            headers.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(charset));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = in == null ? "" : new String(in.readAllBytes(), charset);
            if (code >= 400) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行接口返回HTTP错误：%1$s %2$s",
                        "DbsHelper_0", "ebg-aqap-banks-dbs-vn"), code, reply));
            }
            return reply;
        } catch (IOException e) {
            logger.error("与银行通讯时发生异常", e);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("与银行通讯时发生异常：%s",
                    "DbsHelper_1", "ebg-aqap-banks-dbs-vn"), e.getMessage()), e);
        }
    }
}
