/*
 * Runs each plug-in job through HostExample.run with command-line style arguments and checks the
 * text it prints. BankStandIn is started once on two ports, and the tests share its state:
 * payments change the balances that later calls read, so payment tests compare differences rather
 * than fixed values. Arguments such as --name=value or --name.account=value override a login value
 * or one account's property for that run only.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;

/** Each job run as the host example joins the plug-in, against the bank and proxy stand-ins. */
class HostExampleTest {
    /**
     * ALPHA is the payer in every payment built by pay; SAIGON is the default payee.
     */
    static final String ALPHA = "0011223344";
    static final String SAIGON = "0055667788";

    @BeforeAll
    static void startStandIns() throws Exception {
        BankStandIn.start(18443, 18444);
    }

    static BigDecimal balance(String accNo) throws Exception {
        // Reads the first non-space run after available=; assertTrue fails the test when the run
        // printed an error line instead.
        Matcher m = Pattern.compile("available=(\\S+)").matcher(HostExample.run("balance", accNo, "VND"));
        assertTrue(m.find());
        return new BigDecimal(m.group(1));
    }

    static String pay(String useCN, String ref, String amount, String... more) throws Exception {
        String[] base = {"pay", "useCN=" + useCN, "accNo=" + ALPHA, "accName=Alpha Trading Co", "accCountry=Vietnam",
                "currency=VND", "amount=" + amount, "incomeAccNo=" + SAIGON, "incomeAccName=Saigon Logistics",
                "incomeCountry=VN", "clearingCode=79201001", "remark=Invoice " + ref, "ref=" + ref};
        // more is appended after the 13 base arguments. The tests rely on a later key=value such
        // as incomeCountry=Atlantis taking the place of the base one.
        String[] args = java.util.Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, args, base.length, more.length);
        return HostExample.run(args);
    }

    @Test
    void describeShowsTheChannelAndEachAccountsOwnProperties() throws Exception {
        String out = HostExample.run("describe", ALPHA, "0066778899");
        assertTrue(out.contains("connection: HTTPS://enterprise-api.dbs.com:443 (protocol editable), charset UTF-8, timeout 3s"));
        assertTrue(out.contains("login queryType [basic_config, select] default=\"push\" options=[push="));
        // Occurrences are counted as split length minus one, which holds while some text follows
        // the last match: three PGP settings, five URI settings and six services.
        assertEquals(3, out.split("\\[pgp_config").length - 1);
        assertFalse(out.contains("pgp_key"));
        assertEquals(5, out.split("Uri \\[bank_login_config, text\\] default=\"/api/[^\"]+\" maxLength=256").length - 1);
        assertEquals(6, out.split("\nservice kd.ebg.aqap.banks.dbs.vn.services.").length - 1);
        // Per-account properties print in a fixed order. ALPHA's SWIFT code DBSSVNVXXXX yields VN,
        // and only the start of the PGP version line is checked.
        assertTrue(out.contains("property " + ALPHA + " acnt_alias=null\nproperty " + ALPHA + " dbs_dc_company_id=VNCOMP01\n"
                + "property " + ALPHA + " dbs_dc_key-id=KEY-ALPHA\nproperty " + ALPHA + " bank_swift_code=DBSSVNVXXXX\n"
                + "property " + ALPHA + " dbs_dc_pgp_version="));
        assertTrue(out.contains("property 0066778899 dbs_dc_company_id=VNCOMP02\nproperty 0066778899 dbs_dc_key-id=KEY-HANOI\n"));
    }

    @Test
    void balanceIsTheAccountsOwnAndAnUnknownAccountGetsTheBanksError() throws Exception {
        assertTrue(HostExample.run("balance", "0066778899", "USD").endsWith(" 0066778899 USD available=120000.00\n"));
        // With a company ID set for the unknown account the bank answers I101; without one it
        // answers S403 on the org ID.
        assertEquals("error: 银行返回错误：I101 Account not found\n",
                HostExample.run("--dbs_dc_company_id.0099999999=VNCOMP01", "balance", "0099999999", "VND"));
        assertEquals("error: 银行返回错误：S403 Missing or mismatched org ID\n", HostExample.run("balance", "0099999999", "VND"));
        // DBSSSGSG gives SG from letters 5 and 6, so the header's ctry is SG and the bank rejects
        // it.
        assertEquals("error: 银行返回错误：S400 Country must be VN\n", HostExample.run("--bank_swift_code.0066778899=DBSSSGSG", "balance", "0066778899", "USD"));
    }

    @Test
    void todaysStatementListsTodaysEntriesAndNoneForAQuietAccount() throws Exception {
        String out = HostExample.run("today", ALPHA, "VND");
        assertTrue(out.contains(" VND debit=0 credit=25000000 opp=0099887766 (Beta Import LLC) Invoice 1001\n"));
        assertTrue(out.contains(" 10:40 " + ALPHA + " (Alpha Trading Co, DBS Bank Ltd - Ho Chi Minh City Branch) VND debit=3000000 credit=0 opp="
                + SAIGON + " (Saigon Logistics) Freight\n"));
        assertEquals("0 entries\n", HostExample.run("today", "0066778899", "USD"));
    }

    @Test
    void historyListsOnlyTheEntriesBookedInTheRangePastAQuietFirstDay() throws Exception {
        // Today is taken at UTC+7, so the days of the range are those of that offset whatever the
        // machine's zone.
        LocalDate today = LocalDate.now(ZoneOffset.ofHours(7));
        // The range runs from four to two days back; exactly one entry, booked three days back, is
        // expected.
        String out = HostExample.run("history", ALPHA, "VND", today.minusDays(4).toString(), today.minusDays(2).toString());
        assertEquals("1 entries\n" + today.minusDays(3) + " 14:05 " + ALPHA + " (Alpha Trading Co, DBS Bank Ltd - Ho Chi Minh City Branch)"
                + " VND debit=12000000 credit=0 opp=0099887766 (Beta Import LLC) Rent\n", out);
    }

    @Test
    void actPaymentMovesTheAmountAndOneOverTheBalanceFails() throws Exception {
        BigDecimal alpha = balance(ALPHA);
        BigDecimal saigon = balance(SAIGON);
        assertTrue(pay("act", "ACT-1", "1500000").endsWith("ACT-1: state=SUBMITED bankStatus=ACTC bankMsg=Accepted msg=银行处理中\n"));
        // Balances are compared with those read at the start of the test, since earlier tests may
        // have moved them.
        assertEquals(alpha.subtract(new BigDecimal("1500000")), balance(ALPHA));
        assertEquals(saigon.add(new BigDecimal("1500000")), balance(SAIGON));
        assertTrue(HostExample.run("today", SAIGON, "VND").contains("credit=1500000 opp=" + ALPHA + " (Alpha Trading Co) Invoice ACT-1\n"));
        // An amount over the balance comes back as RJCT, so parsePay marks the payment FAIL with
        // reject code I126 and no money moves.
        assertTrue(pay("ACT", "ACT-2", "9000000000").endsWith("ACT-2: state=FAIL bankStatus=I126 bankMsg=Insufficient funds msg=交易失败\n"));
        assertEquals(alpha.subtract(new BigDecimal("1500000")), balance(ALPHA));
        // An unknown payee country stops the payment with an error line and debits nothing.
        assertTrue(pay("ACT", "ACT-3", "1000", "incomeCountry=Atlantis").endsWith("error: 无法识别收款方国家：Atlantis\n"));
        assertEquals(alpha.subtract(new BigDecimal("1500000")), balance(ALPHA));
    }

    @Test
    void rtgsPaymentWithLongNameAndRemarkDebitsThePayerAndAnEmptyCountryStopsBeforeSending() throws Exception {
        BigDecimal alpha = balance(ALPHA);
        // 2000000.4 in VND, which has no minor digits, is debited as 2000000 after half-up
        // rounding.
        String out = pay("RTGS", "RTGS-1", "2000000.4", "incomeAccNo=123456789", "incomeCountry=Vietnam",
                "incomeAccName=Vietnam Joint Stock Commercial Bank for Industry", "remark=" + "R".repeat(80));
        assertTrue(out.startsWith("service RTGSPayment\n") && out.endsWith("RTGS-1: state=SUBMITED bankStatus=ACTC bankMsg=Accepted msg=银行处理中\n"));
        assertEquals(alpha.subtract(new BigDecimal("2000000")), balance(ALPHA));
        // The statement shows the payee name cut to its first 35 characters and the 80-character
        // remark cut to 70.
        assertTrue(HostExample.run("today", ALPHA, "VND").contains("debit=2000000 credit=0 opp=123456789 (Vietnam Joint Stock Commercial Bank) " + "R".repeat(70) + "\n"));
        assertTrue(pay("RTGS", "RTGS-2", "1000", "incomeCountry=").endsWith("error: 收款方国家不能为空，请填写！\n"));
        assertEquals(alpha.subtract(new BigDecimal("2000000")), balance(ALPHA));
    }

    @Test
    void pullAsksTheBank() throws Exception {
        pay("ACT", "PULL-1", "1000");
        pay("ACT", "PULL-2", "9000000000");
        // In pull mode the bank is asked directly: the paid reference settles as SUCCESS with
        // ACSP, and the refused one stays FAIL with I126.
        assertTrue(HostExample.run("query", "PULL-1", ALPHA, "pull", "0").endsWith("PULL-1: state=SUCCESS bankStatus=ACSP bankMsg=交易成功 msg=交易成功\n"));
        assertTrue(HostExample.run("query", "PULL-2", ALPHA, "pull", "0").endsWith("PULL-2: state=FAIL bankStatus=I126 bankMsg=Insufficient funds msg=交易失败\n"));
        // A reference that was never paid gets I404 and a null state, neither success nor failure.
        assertTrue(HostExample.run("query", "PULL-3", ALPHA, "pull", "0").endsWith("PULL-3: state=null bankStatus=I404 bankMsg=Transaction not found msg=TSE接口调用返回RJCT\n"));
    }

    @Test
    void pushAsksTheProxyAndTheBankOnlyWhenTheProxyHasNoRecordAfterFiveMinutes() throws Exception {
        pay("RTGS", "PUSH-1", "1000");
        // In push mode the proxy's stored acknowledgement is read; the last argument is the age
        // that the test name reads as minutes.
        assertTrue(HostExample.run("query", "PUSH-1", ALPHA, "push", "1").endsWith("PUSH-1: state=SUCCESS bankStatus=ACSP bankMsg=交易成功 msg=交易成功\n"));
        // At age 1 a missing proxy record sets bankStatus RECORD_IS_NOT_EXIST; at 6, past five,
        // the bank itself is asked and answers I404.
        assertTrue(HostExample.run("query", "PUSH-2", ALPHA, "push", "1").contains("PUSH-2: state=null bankStatus=RECORD_IS_NOT_EXIST"));
        assertTrue(HostExample.run("query", "PUSH-2", ALPHA, "push", "6").endsWith("PUSH-2: state=null bankStatus=I404 bankMsg=Transaction not found msg=TSE接口调用返回RJCT\n"));
        // With the proxy IP emptied, FrontProxy throws its configuration error, and the run shows
        // it as the cause.
        assertTrue(HostExample.run("--front_proxy_ip=", "query", "PUSH-1", ALPHA, "push", "1").endsWith("(cause: kd.ebg.egf.common.exception.EBServiceException: 未配置代理服务的IP地址或端口号)\n"));
    }

    @Test
    void pgpRefusesAWrongPasswordAndAReplyTheBankDidNotSign() throws Exception {
        // A wrong private key password fails while the today-statement request is being signed,
        // before anything is sent.
        assertTrue(HostExample.run("--customPgpPriKeyPd=wrong", "today", ALPHA, "VND")
                .startsWith("error: 明细查询签名加密时发生异常 (cause: org.pgpainless.exception.WrongPassphraseException"));
        // With the version set to PGPainless, decry cuts the reply just past that text and puts
        // the armor's begin line in front; the balance still reads.
        assertTrue(HostExample.run("--dbs_dc_pgp_version=PGPainless", "balance", "0066778899", "USD").endsWith("available=120000.00\n"));
        String customerSecret = Files.readString(Path.of("stubs/keys/customer-secret.asc"));
        String bankPublic = Files.readString(Path.of("stubs/keys/bank-public.asc"));
        String selfSigned = PgpHelper.encry("{}", Files.readString(Path.of("stubs/keys/customer-public.asc")), customerSecret, "customer-pass");
        assertEquals("{}", PgpHelper.decry(selfSigned, customerSecret, "customer-pass", Files.readString(Path.of("stubs/keys/customer-public.asc"))));
        // Decryption works with the customer's key, but the signature is not the bank's, so decry
        // throws.
        assertThrows(Exception.class, () -> PgpHelper.decry(selfSigned, customerSecret, "customer-pass", bankPublic));
    }
}
