/*
 * Defines the configurable business properties for this bank channel and exposes static getters
 * that the rest of the channel calls at run time. The company ID and key ID items are marked per
 * account, so their getters take an account number and return the value stored for that account.
 * The PGP version item has no account flag, so its getter reads one global value.
 * getAllPropertyConfigItems combines the framework's additional items with these items and the
 * shared SWIFT code item to form the full list.
 */
package kd.ebg.aqap.banks.dbs.vn;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * Because isAccNo is true, a different company ID can be stored for each account number, and
     * getCompanyId reads it back by account.
     */
    public static final PropertyConfigItem dbs_dc_company_id = PropertyConfigItem.builder()
            .key("dbs_dc_company_id")
            .mlName(new MultiLangEnumBridge(ResManager.loadKDString("COMPANY ID（银行提供）", "BankBusinessConfig_0", "ebg-aqap-banks-dbs-vn"), "BankBusinessConfig_0", "ebg-aqap-banks-dbs-vn"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(ResManager.loadKDString("COMPANY ID（银行提供）", "BankBusinessConfig_0", "ebg-aqap-banks-dbs-vn"), "BankBusinessConfig_0", "ebg-aqap-banks-dbs-vn")))
            .isAccNo(true)// 支持根据账号进行分配
            .build();

    public static final PropertyConfigItem dbs_dc_key_id = PropertyConfigItem.builder()
            .key("dbs_dc_key-id")
            .mlName(new MultiLangEnumBridge(ResManager.loadKDString("KEY-ID（银行提供）", "BankBusinessConfig_1", "ebg-aqap-banks-dbs-vn"), "BankBusinessConfig_1", "ebg-aqap-banks-dbs-vn"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(ResManager.loadKDString("KEY-ID（银行提供）", "BankBusinessConfig_1", "ebg-aqap-banks-dbs-vn"), "BankBusinessConfig_1", "ebg-aqap-banks-dbs-vn")))
            .isAccNo(true)// 支持根据账号进行分配
            .build();

    /**
     * current environment  COMPANY ID
     */
    public static String getCompanyId(String accNo) {
        // Returns the value stored for this account number rather than one global value, because
        // the item was built with isAccNo(true).
        return dbs_dc_company_id.getCurrentValueWithObjectID(accNo);
    }

    /**
     * current environment  key-id
     */
    public static String getApiKeyId(String accNo) {
        // Resolved per account in the same way as getCompanyId, using the key ID item.
        return dbs_dc_key_id.getCurrentValueWithObjectID(accNo);
    }

    public boolean isForeignBank() {
        return true;
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Starts from the framework's additional items, requested with all three flags false, and
        // then appends this bank's items in place to that same returned list.
        List<PropertyConfigItem> lists = getBankAddtionalPropertyConfigItems(false, false, false);
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(dbs_dc_company_id, dbs_dc_key_id,
                BANK_SWIFT_CODE, dbs_dc_pgp_version);
        lists.addAll(propertyConfigItems);
        return lists;
    }

    /**
     * Not marked isAccNo, so one value applies to every account; it is referenced above from an
     * instance method, which runs only after this static field has been initialised.
     */
    public static final PropertyConfigItem dbs_dc_pgp_version = PropertyConfigItem.builder()
            .key("dbs_dc_pgp_version")
            .mlName(new MultiLangEnumBridge("银行PGP加密版本号。","BankBusinessConfig_10","ebg-aqap-banks-dbs-vn"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银行PGP加密版本号，用于定位银行返回的PGP密文版本号位置，适用于银行升级PGP版本后解密报文报错，默认不需要配置。","BankBusinessConfig_11","ebg-aqap-banks-dbs-vn")
            ))
            .build();

    /**
     * Reads the single current value with no account number, since this item is not assigned per
     * account.
     */
    public static String getDbsPgpVersion() {
        return dbs_dc_pgp_version.getCurrentValue();
    }
}
