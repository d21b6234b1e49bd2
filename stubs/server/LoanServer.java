// Stand-in for the savings-and-loan society's server, which is not to be had here. It answers every call that
// the app makes (addresses in config.Constant), computed from the seed data in stubs/server/seed.txt, held in memory.
// Start it from the project's root with:  java stubs/server/LoanServer.java   (port 8080, as Constant.BASE_URL says)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LoanServer {
    static final String KEY = "obritia-member-app";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    final Map<String, List<String[]>> data = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(8080);
        System.out.println("Stand-in society server on http://localhost:8080/");
    }

    /** Starts a server on the port, with fresh seed data. */
    public static HttpServer start(int port) throws IOException {
        LoanServer loans = new LoanServer();
        for (String line : Files.readAllLines(Path.of("stubs/server/seed.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                loans.table(f[0]).add(Arrays.copyOfRange(f, 1, f.length));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/api/", loans::handle);
        server.start();
        return server;
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        String[] p = ex.getRequestURI().getPath().substring("/api/".length()).split("/");
        String answer;
        int status = 200;
        synchronized (this) {
            try {
                answer = KEY.equals(form.get("api_token")) || Arrays.asList(p).contains(KEY) ? answer(p, form) : null;
                if (answer == null) {
                    status = 403;
                    answer = "invalidApiToken";
                }
            } catch (RuntimeException e) {
                status = 400;
                answer = "badRequest";
            }
        }
        byte[] body = answer.getBytes(UTF_8);
        boolean json = answer.startsWith("{") || answer.startsWith("[");
        ex.getResponseHeaders().add("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    String answer(String[] p, Map<String, String> form) {
        boolean search = p[0].endsWith("search");
        String id = p.length > 2 && search ? p[2] : p.length > 1 ? p[1] : "";
        List<String> list = new ArrayList<>();
        List<String[]> entries = new ArrayList<>();
        switch (p[0]) {
            case "login": {
                String[] m = member(2, form.get("username"));
                return m == null ? "invalidUsername" : !m[3].equals(form.get("password")) ? "invalidPassword"
                        : pending(m) ? "accountPending" : "Successful";
            }
            case "usercheck": {
                String[] m = member(2, form.get("username"));
                return m == null ? "invalidUsername" : pending(m) ? "accountPending" : "validUsername";
            }
            case "useralldetails": {
                String[] m = member(2, id);
                return obj("id", m[0], "number_of_savings", "" + paid(m[0]).size(), "member_id", m[1], "username", m[2],
                        "agent_id", m[6], "name", m[4], "phone_number", m[5]);
            }
            case "userallbalance": {
                String[] m = member(2, id);
                List<String[]> paid = paid(m[0]);
                BigDecimal due = BigDecimal.ZERO, advance = BigDecimal.ZERO, owed = BigDecimal.ZERO;
                for (String[] s : find("saving", 0, m[0])) {
                    due = due.add(isDue(s) ? new BigDecimal(s[2]) : BigDecimal.ZERO);
                    advance = advance.add(isAdvance(s) ? new BigDecimal(s[2]) : BigDecimal.ZERO);
                }
                for (String[] loan : find("loan", 1, m[0])) {
                    owed = owed.add(new BigDecimal(loan[2]));
                    for (String[] r : find("repay", 0, loan[0])) {
                        owed = owed.subtract(new BigDecimal(r[2]));
                    }
                }
                return obj("number_of_savings", "" + paid.size(), "total_savings", sum(paid, 2),
                        "total_due", due.toPlainString(), "total_advance", advance.toPlainString(),
                        "total_loan", owed.toPlainString(), "notify_count", "" + find("notification", 0, m[0]).size(),
                        "loan_status", owed.signum() > 0 ? "1" : "0", "quick1", m[8], "quick2", m[9], "quick3", m[10]);
            }
            case "notice":
                for (String[] n : table("notice")) {
                    list.add(obj("notice_head_line", n[0], "notice_content", n[1], "file_attachment", n[2], "notice_date", n[3]));
                }
                return "[" + String.join(",", list) + "]";
            case "notification":
                for (String[] n : find("notification", 0, id)) {
                    list.add(obj("title", n[1], "alert_text", n[2], "alert_date", n[3]));
                }
                return "[" + String.join(",", list) + "]";
            case "duepayment":
            case "advancepayment":
                for (String[] s : find("saving", 0, id)) {
                    if (p[0].equals("duepayment") ? isDue(s) : isAdvance(s)) {
                        list.add(obj("saving_date", s[1], "saving_amount", s[2]));
                    }
                }
                return "[" + String.join(",", list) + "]";
            case "savinghistory":
            case "savinghistorysearch": {
                String[] m = member(0, id);
                List<String[]> all = find("saving", 0, id);
                BigDecimal running = BigDecimal.ZERO;
                for (String[] s : paid(id)) {
                    running = running.add(new BigDecimal(s[2]));
                    entries.add(new String[]{obj("id", "" + (table("saving").indexOf(s) + 1), "member_id", id,
                            "number_of_savings", "" + (all.indexOf(s) + 1), "pay_saving_date", s[3], "saving_date", s[1],
                            "savings_amount", s[2], "name", m[4], "username", m[2], "total_savings_amount", running.toPlainString()),
                            s[3], s[2]});
                }
                return history(entries, p, search);
            }
            case "loanrepaymenthistory":
            case "loanrepaymenthistorysearch":
                for (String[] loan : find("loan", 1, id)) {
                    for (String[] r : find("repay", 0, loan[0])) {
                        entries.add(new String[]{obj("id", "" + (table("repay").indexOf(r) + 1), "loan_id", loan[0],
                                "member_id", id, "loan_pay_date", r[1], "loan_pay_amount", r[2]), r[1], r[2]});
                    }
                }
                return history(entries, p, search);
            case "paymentmethodhistory":
            case "paymentmethodhistorysearch":
                for (String[] r : find("payment", 0, id)) {
                    entries.add(new String[]{obj("id", "" + (table("payment").indexOf(r) + 1), "member_id", r[0],
                            "payment_type", r[1], "payment_method", r[2], "amount", r[3], "payable_amount", r[4],
                            "wallet_number", r[5], "transaction_id", r[6], "send_type", r[7], "payment_date", r[8]), r[8], r[3]});
                }
                return history(entries, p, search);
            case "pay":
                table("payment").add(new String[]{form.get("member_id"), form.get("payment_type"), form.get("payment_method"),
                        form.get("amount"), form.get("payable_amount"), form.get("wallet_number"), form.get("transaction_id"),
                        "Pending", LocalDate.now().format(DAY)});
                return "Successful";
            case "passwordchange": {
                String[] m = member(0, form.get("member_id"));
                if (m == null || !m[3].equals(form.get("current_password"))) {
                    return "OldPasswordNotMatch";
                }
                if (!form.get("password").equals(form.get("confirmed_password"))) {
                    return "PasswordAndConfirmedPasswordNotMatch";
                }
                m[3] = form.get("password");
                return "Success";
            }
            default:
                throw new IllegalArgumentException(p[0]);
        }
    }

    List<String[]> table(String name) {
        return data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of the table whose column holds the value. */
    List<String[]> find(String name, int column, String value) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : table(name)) {
            if (row[column].equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    String[] member(int column, String value) {
        List<String[]> found = find("member", column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    static boolean pending(String[] member) {
        return member[7].equals("pending");
    }

    List<String[]> paid(String memberId) {
        List<String[]> paid = new ArrayList<>();
        for (String[] s : find("saving", 0, memberId)) {
            if (!s[3].isEmpty()) {
                paid.add(s);
            }
        }
        return paid;
    }

    /** Unpaid, and its day has come. */
    static boolean isDue(String[] saving) {
        return saving[3].isEmpty() && !LocalDate.parse(saving[1], DAY).isAfter(LocalDate.now());
    }

    /** Paid before its day. */
    static boolean isAdvance(String[] saving) {
        return !saving[3].isEmpty() && LocalDate.parse(saving[3], DAY).isBefore(LocalDate.parse(saving[1], DAY));
    }

    static String sum(List<String[]> rows, int column) {
        BigDecimal total = BigDecimal.ZERO;
        for (String[] row : rows) {
            total = total.add(new BigDecimal(row[column]));
        }
        return total.toPlainString();
    }

    /** Entries are {json row, its date, its amount}; a search keeps those dated p[3]..p[4]. */
    static String history(List<String[]> entries, String[] p, boolean search) {
        List<String[]> kept = new ArrayList<>();
        for (String[] e : entries) {
            LocalDate day = LocalDate.parse(e[1], DAY);
            if (!search || !day.isBefore(LocalDate.parse(p[3], DAY)) && !day.isAfter(LocalDate.parse(p[4], DAY))) {
                kept.add(e);
            }
        }
        List<String> rows = new ArrayList<>();
        kept.forEach(e -> rows.add(e[0]));
        return "{\"ADS_STATION\":[" + String.join(",", rows) + "],\"all_total_amount\":" + q(sum(kept, 2)) + "}";
    }

    static String obj(String... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(q(pairs[i])).append(':').append(q(pairs[i + 1]));
        }
        return b.append('}').toString();
    }

    static String q(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
