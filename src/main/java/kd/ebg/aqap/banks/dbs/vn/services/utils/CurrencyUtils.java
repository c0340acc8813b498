/*
 * Formats amounts as the bank expects them: with exactly the currency's minor digits, none for
 * VND and two for USD.
 */
package kd.ebg.aqap.banks.dbs.vn.services.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;

public class CurrencyUtils {

    public static String formatAmountByCurrency(BigDecimal amount, String currency) {
        int digits = Currency.getInstance(currency).getDefaultFractionDigits();
        return amount.setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }
}
