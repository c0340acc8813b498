/*
 * Asks the front proxy, at the login values front_proxy_ip and frontProxy_Port, for what the bank
 * pushed about a payment, and returns the proxy's answer.
 */
package kd.ebg.aqap.banks.dbs.vn.services.utils;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class FrontProxy {

    public String sendAndRecvMsg(String request) {
        String ip = RequestContextUtils.getBankParameterValue("front_proxy_ip");
        String port = RequestContextUtils.getBankParameterValue("frontProxy_Port");
        if (StringUtils.isEmpty(ip) || StringUtils.isEmpty(port)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("未配置代理服务的IP地址或端口号",
                    "FrontProxy_0", "ebg-aqap-banks-dbs-vn"));
        }
        return DbsHelper.post("http://" + ip + ":" + port + "/", request, Map.of());
    }
}
