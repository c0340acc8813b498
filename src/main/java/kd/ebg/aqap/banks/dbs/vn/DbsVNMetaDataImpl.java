/*
 * Describes the DBS Vietnam direct-connect channel to the framework through the template's hook
 * methods. It sets the connection defaults, the bank's identity, and the configurable login
 * entries: the sync-mode choice, front-proxy address, API paths and PGP key material. The public
 * constants name those entries so that the same keys can be used to look up the configured values.
 * getBizImplClasses lists the service classes that carry out balance, detail, payment and
 * payment-status calls. getPropertyConfig supplies BankBusinessConfig for the per-account and
 * global business properties.
 */
package kd.ebg.aqap.banks.dbs.vn;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dbs.vn.services.balance.TodayBalanceImpl;
import kd.ebg.aqap.banks.dbs.vn.services.detail.HisDetailImpl;
import kd.ebg.aqap.banks.dbs.vn.services.detail.TodayDetailImpl;
import kd.ebg.aqap.banks.dbs.vn.services.payment.inner.ACTPayImpl;
import kd.ebg.aqap.banks.dbs.vn.services.payment.outer.RTGSPayment;
import kd.ebg.aqap.banks.dbs.vn.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.meta.MetaDataConfigType;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class DbsVNMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Keys of the three PGP entries built in getBankPGPConfig: the bank's public key, the
     * customer's private key and that private key's password.
     */
    public static final String dbsPgpPubKey = "dbs_pgp_pub_key";
    public static final String customPgpPriKey = "custom_pgp_pri_key";
    public static final String customPgpPriKeyPd = "customPgpPriKeyPd";

    /**
     * Keys of the URL-path entries built in getBankLoginBanksConfig, each with a default relative
     * path.
     */
    public static final String balanceUri = "balanceUri";
    public static final String todayDetailUri = "todayDetailUri";
    public static final String hisDetailUri = "hisDetailUri";
    public static final String payUri = "payUri";
    public static final String queryPayUri = "queryPayUri";
    /**
     * Key of the payment-status sync mode choice defined in getBasicConfigSupplement.
     */
    public static final String queryType = "queryType";

    @Override
    public void baseConfigInit() {
        // Defaults for connecting to the bank's API host: HTTPS on port 443 with UTF-8 text and a
        // timeout of 3.
        this.setExchangeProtocol("HTTPS");
        this.setTimeOut(3);
        this.setCharSet("UTF-8");
        this.setHost("enterprise-api.dbs.com");
        this.setPort(443);
        // Passing false here leaves the exchange protocol editable instead of fixing it to the
        // HTTPS default.
        this.setProtocolReadonly(false);
        // Sets the localized labels shown for the host and port fields; build() applies them.
        this.builder().ipName(new MultiLangEnumBridge(ResManager.loadKDString("API接口的IP或域名","DbsVNMetaDataImpl_0","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_0","ebg-aqap-banks-dbs-vn"))
                .portName(new MultiLangEnumBridge(ResManager.loadKDString("API接口的端口号","DbsVNMetaDataImpl_1","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_1","ebg-aqap-banks-dbs-vn"))
                .build();
    }

    @Override
    public List<BankLoginConfig> getBasicConfigSupplement() {
        // One choice entry: its two display labels pair by position with the stored values "push"
        // and "pull", and "push" is the default.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(queryType, new MultiLangEnumBridge(ResManager.loadKDString("同步付款状态接口方式","DbsVNMetaDataImpl_2","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_2","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge(ResManager.loadKDString("银行推送,如超时未推送则主动请求/主动请求","DbsVNMetaDataImpl_3","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_3","ebg-aqap-banks-dbs-vn"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge(ResManager.loadKDString("银行推送,如超时未推送则主动请求","DbsVNMetaDataImpl_4","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_4","ebg-aqap-banks-dbs-vn"),
                                new MultiLangEnumBridge(ResManager.loadKDString("主动请求","DbsVNMetaDataImpl_5","ebg-aqap-banks-dbs-vn"),"DbsVNMetaDataImpl_5","ebg-aqap-banks-dbs-vn")),
                        Lists.newArrayList("push", "pull"), "push", false, false, false)
        );
    }

    @Override
    public void metaDataInit() {
        // The bank name and version name are loaded through ResManager, so they are localized; the
        // version ID and short name are fixed codes.
        this.setBankName(ResManager.loadKDString("星展银行","DbsVNMetaDataImpl_6","ebg-aqap-banks-dbs-vn"));
        this.setBankVersionID("DBS_VNM");
        this.setBankShortName("DBS");
        this.setBankVersionName(ResManager.loadKDString("星展银行（越南）直联版","DbsVNMetaDataImpl_7","ebg-aqap-banks-dbs-vn"));
        this.setDescription(ResManager.loadKDString("星展银行（越南）直联版","DbsVNMetaDataImpl_7","ebg-aqap-banks-dbs-vn"));
        // An empty list means no key names are declared for this version.
        this.setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // The two front-proxy entries both default to empty; their descriptions tie them to
        // payment-status queries.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig("front_proxy_ip", new MultiLangEnumBridge("金蝶代理服务IP地址", "DbsVNMetaDataImpl_8", "ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("金蝶代理服务所在IP，查询付款状态所需,由金蝶方提供部署程序", "DbsVNMetaDataImpl_9", "ebg-aqap-banks-dbs-vn"), "", false, true),
                BankLoginConfigUtil.getMlBankLoginConfig("frontProxy_Port", new MultiLangEnumBridge("金蝶代理服务端口号", "DbsVNMetaDataImpl_10", "ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("代理程序的服务端口，查询付款状态所需,由金蝶方提供部署程序", "DbsVNMetaDataImpl_11", "ebg-aqap-banks-dbs-vn"), "", false, true).set2Integer().set2MaxValueNum(65535)
        );
    }

    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // Five API paths, each relative to the host set in baseConfigInit: balance, intraday
        // statement, end-of-day statement, transaction-status enquiry and payment (used for both
        // ACT and RTGS).
        ArrayList<BankLoginConfig> basicConfigs = Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(balanceUri, new MultiLangEnumBridge("API接口查询余额的地址URL","DbsVNMetaDataImpl_12","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("API接口查询余额的地址URL","DbsVNMetaDataImpl_12","ebg-aqap-banks-dbs-vn"), "/api/rg/account/v4/enquiry/balance", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(todayDetailUri,new MultiLangEnumBridge("API接口查询当日明细的地址URL","DbsVNMetaDataImpl_13","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("API接口查询当日明细的地址URL","DbsVNMetaDataImpl_13","ebg-aqap-banks-dbs-vn"), "/api/rg/account/v4/bankstatement/intraday", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(hisDetailUri,new MultiLangEnumBridge("API接口查询历史明细的地址URL","DbsVNMetaDataImpl_14","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("API接口查询历史明细的地址URL","DbsVNMetaDataImpl_14","ebg-aqap-banks-dbs-vn"), "/api/rg/account/v4/bankstatement/eod", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(queryPayUri,new MultiLangEnumBridge("API接口同步付款状态接口的地址URL","DbsVNMetaDataImpl_15","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("API接口同步付款状态接口的地址URL","DbsVNMetaDataImpl_15","ebg-aqap-banks-dbs-vn"), "/api/rg/remittance/v4/enquiry/transactionstatus", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(payUri,new MultiLangEnumBridge("API接口(ACT/RTGS)付款接口的地址URL","DbsVNMetaDataImpl_16","ebg-aqap-banks-dbs-vn"),
                        new MultiLangEnumBridge("API接口(ACT/RTGS)付款接口的地址URL","DbsVNMetaDataImpl_16","ebg-aqap-banks-dbs-vn"), "/api/vn/remittance/v4/payment/transaction", false, false)
        );
        // Gives every URL entry the same maximum length of 256 characters after construction.
        basicConfigs.forEach(e ->e.setMaxLength(256));
        return basicConfigs;
    }

    @Override
    public List<BankLoginConfig> getBankLoginConfig() {
        // Removes any entry the base class typed as PGP config before adding this bank's own
        // three, so the returned list holds only one set of PGP entries.
        List<BankLoginConfig> loginConfigs = super.getBankLoginConfig();
        loginConfigs = loginConfigs.stream().filter(l -> !MetaDataConfigType.PGP_CONFIG.getName().equals(l.getType()))
                .collect(Collectors.toList());
        // The type is set explicitly on each entry so that the added entries are grouped as PGP
        // config, the same type that was filtered out above.
        List<BankLoginConfig> configs = getBankPGPConfig().stream().map(b -> {
            b.setType(MetaDataConfigType.PGP_CONFIG.getName());
            return b;
        }).collect(Collectors.toList());
        loginConfigs.addAll(configs);
        return loginConfigs;
    }

    private List<BankLoginConfig> getBankPGPConfig() {
        // The public and private keys are "upload" entries with empty defaults, so key files are
        // supplied by upload rather than typed in.
        BankLoginConfig pgpPubKey = BankLoginConfigUtil.getMlBankLoginConfig(dbsPgpPubKey, new MultiLangEnumBridge("PGP公钥","DbsVNMetaDataImpl_17","ebg-aqap-banks-dbs-vn"), "", false, false, "upload");
        pgpPubKey.setMlDesc(new MultiLangEnumBridge("星展银行PGP公钥，由银行提供","DbsVNMetaDataImpl_18","ebg-aqap-banks-dbs-vn"));
        // The description warns that this private key and the password below must belong together.
        BankLoginConfig pgpPriKey = BankLoginConfigUtil.getMlBankLoginConfig(customPgpPriKey, new MultiLangEnumBridge("客户PGP私钥","DbsVNMetaDataImpl_19","ebg-aqap-banks-dbs-vn"), "", false, false, "upload");
        pgpPriKey.setMlDesc(new MultiLangEnumBridge("通过工具生成PGP证书，公钥提供给银行，私钥在这里上传；与私钥密码需配套。","DbsVNMetaDataImpl_20","ebg-aqap-banks-dbs-vn"));
        // The key password uses the "password" entry type, unlike the two upload entries.
        BankLoginConfig pgpPriKeyPd = BankLoginConfigUtil.getMlBankLoginConfig(customPgpPriKeyPd, new MultiLangEnumBridge("客户PGP私钥密码","DbsVNMetaDataImpl_21","ebg-aqap-banks-dbs-vn"), "", false, false, "password");
        pgpPriKeyPd.setMlDesc(new MultiLangEnumBridge("通过工具生成的PGP证书的私钥密码","DbsVNMetaDataImpl_22","ebg-aqap-banks-dbs-vn"));
        return Lists.newArrayList(pgpPubKey,pgpPriKey,pgpPriKeyPd);
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // Registers the service classes for this channel: today's balance, today and history
        // details, ACT and RTGS payments, and payment-status query.
        return Lists.newArrayList(TodayBalanceImpl.class, TodayDetailImpl.class,HisDetailImpl.class, ACTPayImpl.class,
                RTGSPayment.class,QueryPayImpl.class);
    }

    @Override
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        // An empty list, so this channel registers no custom batch sequence ID creator.
        return Lists.newArrayList();
    }

    @Override
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        // An empty list, so this channel registers no custom detail sequence ID creator.
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new instance on each call, but the property items are static fields of
        // BankBusinessConfig, so all instances share them.
        return new BankBusinessConfig();
    }

    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Declares that detail queries for this bank can return transactions in more than one
        // currency.
        return true;
    }
}
