/*
 * The host example: does the host framework's part for this plug-in and no more. It loads the
 * channel by name, runs baseConfigInit and metaDataInit, fills the request context from the login
 * entries' defaults and stubs/host.properties (a leading --key=value overrides a setting), sets the
 * business properties, picks the service from getBizImplClasses and runs one job:
 *   describe ACCOUNT...                 what the channel tells the host
 *   balance ACCOUNT CCY                 today's balance
 *   today ACCOUNT CCY                   today's statement
 *   history ACCOUNT CCY FROM TO         past statement, dates as yyyy-MM-dd
 *   pay key=value...                    a payment, routed by match on useCN (ACT or RTGS); keys:
 *       useCN accNo accName accCountry currency amount incomeAccNo incomeAccName incomeCountry
 *       clearingCode address remark ref
 *   query REF ACCOUNT QUERYTYPE MINUTES payment status by push or pull, submitted MINUTES ago
 * The host keeps its times in UTC+8.
 */
package standin;

import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HostExample {
    public static void main(String[] args) throws Exception {
        System.out.print(run(args));
    }

    /** Runs the job and returns what it prints. */
    public static String run(String... args) throws Exception {
        Properties settings = new Properties();
        try (FileReader reader = new FileReader("stubs/host.properties")) {
            settings.load(reader);
        }
        int i = 0;
        for (; args[i].startsWith("--"); i++) {
            settings.setProperty(args[i].substring(2, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        String job = args[i];
        List<String> in = List.of(args).subList(i + 1, args.length);
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text, true);

        BankMetaDataCollector channel = (BankMetaDataCollector) Class.forName("kd.ebg.aqap.banks.dbs.vn.DbsVNMetaDataImpl")
                .getDeclaredConstructor().newInstance();
        channel.baseConfigInit();
        channel.metaDataInit();
        EBContext.newContext();
        for (BankLoginConfig config : channel.getBankLoginConfig()) {
            String value = settings.getProperty(config.getKey(), config.getDefaultValue());
            boolean upload = "upload".equals(config.getInputType()) && !value.isEmpty();
            RequestContextUtils.setBankParameterValue(config.getKey(), upload ? Files.readString(Path.of(value)) : value);
        }
        List<PropertyConfigItem> items = channel.getPropertyConfig().getAllPropertyConfigItems();
        for (PropertyConfigItem item : items) {
            Map<String, String> values = new HashMap<>();
            for (String key : settings.stringPropertyNames()) {
                if (key.equals(item.getKey()) || key.startsWith(item.getKey() + ".")) {
                    values.put(item.isAccNo() ? key.substring(item.getKey().length() + 1) : null, settings.getProperty(key));
                }
            }
            item.setCurrentValues(values);
        }

        try {
            switch (job) {
                case "describe" -> {
                    out.println(channel);
                    out.println("multi-currency detail: " + channel.isDetailSupportMultiCurrency() + ", seq-ID creators: "
                            + channel.getBatchSeqIDClasses() + " " + channel.getDetailSeqIDClasses());
                    channel.getBankLoginConfig().forEach(c -> out.println("login " + c));
                    for (Class<? extends IBankService> type : channel.getBizImplClasses()) {
                        out.println("service " + newInstance(type).getClass().getName());
                    }
                    for (String accNo : in) {
                        items.forEach(item -> out.println("property " + accNo + " " + item.getKey() + "="
                                + (item.isAccNo() ? item.getCurrentValueWithObjectID(accNo) : item.getCurrentValue())));
                    }
                }
                case "balance" -> service(channel, IBalance.class).balance(new BankBalanceRequest(acnt(settings, in), in.get(1)))
                        .getBalances().forEach(out::println);
                case "today", "history" -> {
                    LocalDate today = LocalDate.now(ZoneOffset.ofHours(7));
                    IDetail detail = job.equals("today") ? channel.getBizImplClasses().stream()
                            .filter(t -> IDetail.class.isAssignableFrom(t) && !IHisDetail.class.isAssignableFrom(t))
                            .findFirst().map(t -> (IDetail) newInstance(t)).orElseThrow() : service(channel, IHisDetail.class);
                    BankDetailRequest request = new BankDetailRequest(acnt(settings, in), in.get(1),
                            in.size() > 2 ? LocalDate.parse(in.get(2)) : today, in.size() > 3 ? LocalDate.parse(in.get(3)) : today);
                    List<?> details = detail.detail(request).getDetails();
                    out.println(details.size() + " entries");
                    details.forEach(out::println);
                }
                case "pay" -> {
                    Map<String, String> p = new HashMap<>();
                    in.forEach(a -> p.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1)));
                    PaymentInfo info = new PaymentInfo();
                    info.setUseCN(p.get("useCN"));
                    info.setAccNo(p.get("accNo"));
                    info.setAccName(p.get("accName"));
                    info.setAccCountry(p.get("accCountry"));
                    info.setCurrency(p.get("currency"));
                    info.setAmount(new BigDecimal(p.get("amount")));
                    info.setIncomeAccNo(p.get("incomeAccNo"));
                    info.setIncomeAccName(p.get("incomeAccName"));
                    info.setIncomeCountry(p.get("incomeCountry"));
                    info.setIncomeBankLocalClearingCode(p.get("clearingCode"));
                    info.setIncomeAddress(p.get("address"));
                    info.setExplanation(p.get("remark"));
                    info.setBankDetailSeqId(p.get("ref"));
                    IPay pay = channel.getBizImplClasses().stream().filter(IPay.class::isAssignableFrom)
                            .map(t -> (IPay) newInstance(t)).filter(s -> s.match(info)).findFirst().orElseThrow();
                    out.println("service " + pay.getClass().getSimpleName());
                    BankAcnt payer = new BankAcnt(info.getAccNo(), info.getAccName(), settings.getProperty("account.bankName"),
                            info.getAccCountry(), info.getCurrency());
                    pay.pay(new BankPayRequest(payer, List.of(info))).getPaymentInfos().forEach(out::println);
                }
                case "query" -> {
                    RequestContextUtils.setBankParameterValue("queryType", in.get(2));
                    PaymentInfo info = new PaymentInfo();
                    info.setBankDetailSeqId(in.get(0));
                    info.setAccNo(in.get(1));
                    info.setAccCountry(settings.getProperty("account.country"));
                    info.setSubmitSuccessTime(LocalDateTime.now(ZoneOffset.ofHours(8)).minusMinutes(Long.parseLong(in.get(3))));
                    service(channel, IQueryPay.class).queryPay(new BankPayRequest(acnt(settings, in), List.of(info)))
                            .getPaymentInfos().forEach(out::println);
                }
                default -> out.println("unknown job " + job);
            }
        } catch (EBServiceException e) {
            out.println("error: " + withCause(e));
        }
        Throwable afterSend = EBContext.getContext().getThrowableAfterSend();
        if (afterSend != null) {
            out.println("thrown after send: " + withCause(afterSend));
        }
        return text.toString();
    }

    private static String withCause(Throwable e) {
        return e.getMessage() + (e.getCause() != null ? " (cause: " + e.getCause() + ")" : "");
    }

    private static BankAcnt acnt(Properties settings, List<String> in) {
        return new BankAcnt(in.get(0), settings.getProperty("account.name." + in.get(0), ""),
                settings.getProperty("account.bankName"), settings.getProperty("account.country"), in.size() > 1 ? in.get(1) : null);
    }

    private static <T> T service(BankMetaDataCollector channel, Class<T> type) {
        return type.cast(channel.getBizImplClasses().stream().filter(type::isAssignableFrom).findFirst().map(HostExample::newInstance).orElseThrow());
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
