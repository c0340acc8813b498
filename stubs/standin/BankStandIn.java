/*
 * Stand-in for the bank's API server and for the front proxy, on loopback. The bank side serves
 * the five default API paths: it decrypts each request and verifies the customer's signature,
 * checks the org ID, keeps the seeded accounts and their booked entries in memory, and answers
 * signed and encrypted for the customer. After each payment it pushes its status report, the ACK,
 * to the front proxy side, which keeps the ACKs by customer reference and answers the plug-in's
 * FrontProxy with one, or with RECORD_IS_NOT_EXIST.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import kd.ebg.aqap.banks.dbs.vn.services.utils.PgpHelper;

public class BankStandIn {
    private static final ZoneOffset VIETNAM = ZoneOffset.ofHours(7);

    record Entry(LocalDateTime time, String ind, BigDecimal amount, String oppAccNo, String oppName, String info) {
    }

    static class Account {
        String accountNo;
        String orgId;
        String ccy;
        BigDecimal balance;
        List<Entry> entries = new ArrayList<>();
    }

    /**
     * Accounts, payment reports and ACKs live only in these in-memory maps, so a restart reseeds
     * the accounts from stubs/bank-accounts.json and forgets every payment and ACK, whereas a real
     * bank keeps its ledger and payment records.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final Map<String, String> acks = new HashMap<>();
    private final String bankSecretKey = Files.readString(Path.of("stubs/keys/bank-secret.asc"));
    private final String customerPublicKey = Files.readString(Path.of("stubs/keys/customer-public.asc"));

    public static void main(String[] args) throws IOException {
        int bankPort = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        int proxyPort = args.length > 1 ? Integer.parseInt(args[1]) : 18444;
        start(bankPort, proxyPort);
        System.out.println("bank stand-in on 127.0.0.1:" + bankPort + ", front proxy stand-in on 127.0.0.1:" + proxyPort);
    }

    public static void start(int bankPort, int proxyPort) throws IOException {
        BankStandIn bank = new BankStandIn();
        // Serves plain HTTP and binds only to the loopback address, whereas a real bank API is
        // reached over HTTPS from outside the machine.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", bankPort), 0);
        api.createContext("/api/rg/account/v4/enquiry/balance", ex -> bank.serve(ex, bank::balance));
        api.createContext("/api/rg/account/v4/bankstatement/intraday", ex -> bank.serve(ex, (rq, orgId) ->
                bank.statement(rq, orgId, LocalDate.now(VIETNAM), LocalDate.now(VIETNAM))));
        api.createContext("/api/rg/account/v4/bankstatement/eod", ex -> bank.serve(ex, (rq, orgId) ->
                bank.statement(rq, orgId, LocalDate.parse(rq.getJSONObject("txnInfo").getString("fromDate")),
                        LocalDate.parse(rq.getJSONObject("txnInfo").getString("toDate")))));
        api.createContext("/api/vn/remittance/v4/payment/transaction", ex -> bank.serve(ex, bank::payment));
        api.createContext("/api/rg/remittance/v4/enquiry/transactionstatus", ex -> bank.serve(ex, bank::enquiry));
        api.start();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", proxyPort), 0);
        proxy.createContext("/", ex -> respond(ex, 200, bank.acks.getOrDefault(
                JSON.parseObject(read(ex)).getString("customerReference"), "RECORD_IS_NOT_EXIST")));
        proxy.start();
    }

    BankStandIn() throws IOException {
        for (Object item : JSON.parseArray(Files.readString(Path.of("stubs/bank-accounts.json")))) {
            JSONObject seed = (JSONObject) item;
            Account account = new Account();
            account.accountNo = seed.getString("accountNo");
            account.orgId = seed.getString("orgId");
            account.ccy = seed.getString("ccy");
            account.balance = seed.getBigDecimal("balance");
            for (Object e : seed.getJSONArray("entries")) {
                JSONObject entry = (JSONObject) e;
                // Each seeded entry is dated daysAgo days before today (UTC+7), at its given time
                // of day, so the seeded history moves forward with the clock, unlike a real
                // account whose booking dates stay fixed; an entry with daysAgo 0 shows up on the
                // intraday statement, and one with daysAgo 3 only on an eod range that covers that
                // day.
                account.entries.add(new Entry(LocalDate.now(VIETNAM).minusDays(entry.getIntValue("daysAgo"))
                        .atTime(LocalTime.parse(entry.getString("time"))), entry.getString("ind"),
                        entry.getBigDecimal("amount"), entry.getString("oppAccNo"), entry.getString("oppName"), entry.getString("info")));
            }
            accounts.put(account.accountNo, account);
        }
    }

    private void serve(HttpExchange exchange, BiFunction<JSONObject, String, JSONObject> handler) throws IOException {
        JSONObject request;
        try {
            request = JSON.parseObject(PgpHelper.decry(read(exchange), bankSecretKey, "", customerPublicKey));
        } catch (Exception e) {
            respond(exchange, 400, "Cannot decrypt or verify the request: " + e.getMessage());
            return;
        }
        JSONObject header = request.getJSONObject("header");
        String orgId = header.getString("orgId");
        JSONObject reply = orgId == null || !orgId.equals(exchange.getRequestHeaders().getFirst("X-DBS-ORG_ID"))
                ? error("S403", "Missing or mismatched org ID")
                : !"VN".equals(header.getString("ctry")) ? error("S400", "Country must be VN")
                : handler.apply(request, orgId);
        reply.put("header", obj("msgId", UUID.randomUUID().toString().replace("-", ""), "orgId", orgId,
                "timeStamp", LocalDateTime.now(VIETNAM).toString(), "ctry", "VN"));
        respond(exchange, 200, seal(reply));
    }

    private JSONObject balance(JSONObject request, String orgId) {
        Account account = account(request.getJSONObject("accInfo").getString("accountNo"), orgId);
        if (account == null) {
            return error("I101", "Account not found");
        }
        return obj("accountBalResponse", obj("enqStatus", "ACSP", "accountNo", account.accountNo,
                "accountCcy", account.ccy, "availableBal", account.balance.toPlainString()));
    }

    private JSONObject statement(JSONObject request, String orgId, LocalDate from, LocalDate to) {
        Account account = account(request.getJSONObject("txnInfo").getString("accountNo"), orgId);
        if (account == null) {
            return error("I101", "Account not found");
        }
        // One statement a day in the range, a quiet day's with an empty entry list.
        JSONArray statements = new JSONArray();
        boolean any = false;
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            JSONArray ntry = new JSONArray();
            for (Entry e : account.entries) {
                if (!day.equals(e.time().toLocalDate())) {
                    continue;
                }
                JSONObject parties = "DBIT".equals(e.ind())
                        ? obj("cdtr", obj("nm", e.oppName()), "cdtrAcct", obj("id", obj("othr", obj("id", e.oppAccNo()))))
                        : obj("dbtr", obj("nm", e.oppName(), "id", obj("orgId", obj("othr", obj("id", e.oppAccNo())))));
                ntry.add(obj("amt", obj("ccy", account.ccy, "value", e.amount().toPlainString()), "cdtDbtInd", e.ind(),
                        "bookgDt", obj("dtTm", e.time().atOffset(VIETNAM).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"))),
                        "addtlNtryInf", e.info(), "ntryDtls", List.of(obj("txDtls", List.of(obj("rltdPties", parties))))));
            }
            any |= !ntry.isEmpty();
            statements.add(obj("bkToCstmrAcctRpt", obj("rpt", List.of(obj("ntry", ntry)))));
        }
        if (!any) {
            return obj("txnEnqResponse", obj("enqStatus", "RJCT", "enqStatusDescription", "No statement available"));
        }
        return obj("txnEnqResponse", obj("enqStatus", "ACSP", "statements", statements));
    }

    /** ACT moves the amount to a payee this bank holds; RTGS only debits the payer. */
    private JSONObject payment(JSONObject request, String orgId) {
        JSONObject header = request.getJSONObject("header");
        JSONArray txns = request.getJSONObject("txnInfoDetails").getJSONArray("txnInfo");
        JSONObject txn = txns.getJSONObject(0);
        BigDecimal amount = txn.getBigDecimal("txnAmount");
        if (txns.size() != header.getIntValue("noOfTxs") || amount.compareTo(header.getBigDecimal("totalTxnAmount")) != 0) {
            return error("S422", "Header count or total does not match the transactions");
        }
        JSONObject sender = txn.getJSONObject("senderParty");
        JSONObject receiver = txn.getJSONObject("receivingParty");
        Account payer = account(sender.getString("accountNo"), orgId);
        String ref = txn.getString("customerReference");
        JSONObject report = obj("enqStatus", "ACSP", "customerReference", ref, "txnRefId", "DBS" + System.nanoTime(),
                "txnStatus", "RJCT");
        if (payer == null) {
            report.putAll(obj("txnRejectCode", "I103", "txnStatusDescription", "Invalid debit account"));
        } else if (payer.balance.compareTo(amount) < 0) {
            report.putAll(obj("txnRejectCode", "I126", "txnStatusDescription", "Insufficient funds"));
        } else {
            StringBuilder remark = new StringBuilder();
            txn.getJSONObject("rmtInf").getJSONArray("paymentDetails").forEach(d -> remark.append(((JSONObject) d).getString("paymentDetail")));
            LocalDateTime now = LocalDateTime.now(VIETNAM).withNano(0);
            // The payment is booked on both sides and its final report stored before the reply
            // goes out, so an enquiry or front-proxy call made right after already sees ACSP or
            // RJCT, with no pending interval such as a real bank's processing would leave.
            payer.balance = payer.balance.subtract(amount);
            payer.entries.add(new Entry(now, "DBIT", amount, receiver.getString("accountNo"), receiver.getString("name"), remark.toString()));
            Account payee = accounts.get(receiver.getString("accountNo"));
            if ("ACT".equals(txn.getString("txnType")) && payee != null) {
                payee.balance = payee.balance.add(amount);
                payee.entries.add(new Entry(now, "CRDT", amount, payer.accountNo, sender.getString("name"), remark.toString()));
            }
            report.putAll(obj("txnStatus", "ACSP", "txnStatusDescription", "Completed"));
        }
        payments.put(ref, report);
        acks.put(ref, seal(obj("header", header, "txnEnqResponse", report)));
        JSONObject response = (JSONObject) report.clone();
        response.put("msgRefId", header.getString("msgId"));
        if ("ACSP".equals(report.getString("txnStatus"))) {
            response.putAll(obj("txnStatus", "ACTC", "txnStatusDescription", "Accepted"));
        }
        return obj("txnResponses", List.of(response));
    }

    private JSONObject enquiry(JSONObject request, String orgId) {
        JSONObject report = payments.get(request.getJSONObject("txnEnquiry").getString("customerReference"));
        return obj("txnEnqResponse", report != null ? report
                : obj("enqStatus", "RJCT", "enqRejectCode", "I404", "enqStatusDescription", "Transaction not found"));
    }

    private Account account(String accountNo, String orgId) {
        Account account = accounts.get(accountNo);
        return account != null && account.orgId.equals(orgId) ? account : null;
    }

    private String seal(JSONObject message) {
        try {
            return PgpHelper.encry(message.toJSONString(), customerPublicKey, bankSecretKey, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(String code, String description) {
        return obj("error", obj("errorCode", code, "description", description));
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
