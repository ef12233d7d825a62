// Stand-in for the app's backend, written for local runs and tests: accounts, sessions, profiles, children, settings, terms.
package stubs.server;

import static stubs.server.StubServer.*;

import java.util.*;
import java.util.regex.Pattern;

final class AccountRoutes {
    private static final Pattern EMAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ()\\-.]{7,20}");
    private static final Pattern USERNAME = Pattern.compile("[a-z0-9._]{3,30}");
    private static final Map<String, String> DOMAIN_TYPOS = Map.of("gmial.com", "gmail.com", "gmal.com", "gmail.com", "gamil.com", "gmail.com",
            "gmail.co", "gmail.com", "hotmial.com", "hotmail.com", "hotmal.com", "hotmail.com", "yaho.com", "yahoo.com", "outlok.com", "outlook.com");

    static void register(StubServer s) {
        Store st = s.store;

        s.on("GET", "v2/accounts/validate", CLIENT, r -> {
            String email = Objects.requireNonNullElse(r.q("email"), "").trim();
            boolean valid = EMAIL.matcher(email).matches();
            String domain = email.contains("@") ? email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT) : "";
            String suggested = DOMAIN_TYPOS.containsKey(domain) ? email.substring(0, email.indexOf('@') + 1) + DOMAIN_TYPOS.get(domain) : null;
            return obj("email", email, "hasValidSyntax", valid, "isTaken", valid && st.byEmail(email) != null, "suggestedEmail", suggested);
        });

        s.on("POST", "v2/accounts", CLIENT, r -> {
            Map<String, Object> b = r.json();
            String email = Objects.requireNonNullElse(str(b, "email"), "").trim(), phone = str(b, "phoneNumber", "phone"), pw = str(b, "password");
            if (!EMAIL.matcher(email).matches()) throw bad(2102, "Invalid e-mail address");
            if (st.byEmail(email) != null) throw bad(2103, "E-mail address already used");
            if (pw == null || pw.length() < 6) throw bad(2104, "Password too weak");
            if (phone == null || !PHONE.matcher(phone).matches()) throw bad(2100, "Invalid phone number");
            if (st.byPhone(phone) != null) throw bad(2101, "Phone number already used");
            Store.Account a = new Store.Account();
            a.id = st.id("acc"); a.email = email; a.phone = phone; a.passwordHash = Store.hash(pw);
            a.lang = Objects.requireNonNullElse(str(b, "userLanguage"), "en"); a.tz = str(b, "timeZone");
            a.version = str(b, "versionNumber"); a.platform = str(b, "platform"); a.createdAt = Store.now();
            a.verification = st.newAccountVerification; a.settings = st.defaultSettings(a.lang);
            st.accounts.put(a.id, a);
            newActivationCode(st, a);
            Store.log("account " + a.id + " created for " + email);
            return obj("accountId", a.id);
        });

        s.on("PUT", "v2/accounts/{email}/activationCode", CLIENT, r -> {
            Store.Account a = st.byEmail(r.p("email"));
            if (a == null) throw bad(21500, "No account for this e-mail address");
            if (a.activated) throw bad(2401, "Account already activated");
            if (a.activationCode == null || !a.activationCode.equals(str(r.json(), "activationCode"))) throw bad(2400, "Invalid activation code");
            a.activated = true; a.activationCode = null;
            Store.log("account " + a.id + " activated");
            return null;
        });

        s.on("GET", "v2/accounts/{email}/activationCode/{phone}", CLIENT, r -> {
            Store.Account a = st.byEmail(r.p("email"));
            if (a == null) throw bad(21500, "No account for this e-mail address");
            if (!Store.phoneDigits(a.phone).equals(Store.phoneDigits(r.p("phone")))) throw bad(2202, "Phone number does not match the account");
            if (a.activated) throw bad(2401, "Account already activated");
            newActivationCode(st, a);
            return null;
        });

        s.on("POST", "v2/sessions", CLIENT, r -> {
            Map<String, Object> b = r.json();
            String email = str(b, "email"), phone = str(b, "phoneNumber");
            Store.Account a = email != null && !email.isBlank() ? st.byEmail(email) : st.byPhone(phone);
            if (a == null) throw bad(2500, "Invalid login");
            long now = Store.now();
            if (now - a.lastFailedAt > 15 * 60_000L) a.failedLogins = 0;
            if (a.failedLogins >= 10) throw bad(2501, "Too many login attempts, try again later");
            if (!a.passwordHash.equals(Store.hash(Objects.requireNonNullElse(str(b, "password"), "")))) {
                a.failedLogins++; a.lastFailedAt = now;
                throw bad(2500, "Invalid login");
            }
            a.failedLogins = 0;
            if (!a.activated) throw bad(2502, "Account not activated");
            if (str(b, "versionNumber") != null) a.version = str(b, "versionNumber");
            if (str(b, "timeZone") != null) a.tz = str(b, "timeZone");
            String refresh = st.secret();
            st.refresh.put(refresh, a.id);
            Store.log("login " + a.id + " (" + a.email + ")");
            return session(st, a, st.issueAccess(a, refresh), refresh);
        });

        s.on("POST", "v2/sessions/{accountId}", NONE, r -> {
            Store.Account a = refreshHolder(st, r);
            if (!a.id.equals(r.p("accountId"))) throw err(401, 1500, "Refresh token does not belong to this account");
            String refresh = refreshOf(st, r);
            Map<String, Object> b = r.json();
            if (str(b, "versionNumber") != null) a.version = str(b, "versionNumber");
            if (str(b, "timeZone") != null) a.tz = str(b, "timeZone");
            a.lastSeen = Store.now();
            return session(st, a, st.issueAccess(a, refresh), refresh);
        });

        s.on("GET", "v2/sessions/newToken", NONE, r -> {
            Store.Account a = refreshHolder(st, r);
            String uid = r.headers.getFirst("UserId");
            if (uid != null && !uid.equals(a.id)) throw err(401, 1500, "Refresh token does not belong to this account");
            return tokenJson(st, a, st.issueAccess(a, refreshOf(st, r)));
        });

        s.on("DELETE", "v2/sessions/{accountId}/{refreshToken}", NONE, r -> {
            String token = r.p("refreshToken");
            if (!r.p("accountId").equals(st.refresh.get(token))) throw err(401, 1500, "Unknown session");
            st.revokeRefresh(token);
            Store.log("logout " + r.p("accountId"));
            return null;
        });

        s.on("POST", "v2/accounts/resetPasswordToken", CLIENT, r -> {
            Map<String, Object> b = r.json();
            String email = str(b, "email");
            Store.Account a = email != null && !email.isBlank() ? st.byEmail(email) : st.byPhone(str(b, "phoneNumber"));
            if (a == null) throw bad(21500, "No account for this e-mail address");
            if (a.resetToken != null && Store.now() - a.resetIssuedAt < 60_000) throw bad(21501, "A reset token was already issued");
            a.resetToken = st.secret(); a.resetIssuedAt = Store.now();
            Store.log("password reset for " + a.email + ": " + st.base + "resetPassword/" + a.resetToken);
            return null;
        });

        s.on("GET", "resetPassword/{token}", NONE, r -> Raw.html("<form method=post>New password: <input name=password type=password><button>Save</button></form>"));
        s.on("POST", "resetPassword/{token}", NONE, r -> {
            Store.Account a = null;
            for (Store.Account x : st.accounts.values()) if (r.p("token").equals(x.resetToken)) a = x;
            if (a == null) throw bad(2105, "Invalid or used reset token");
            String pw = r.headers.getFirst("Content-Type") != null && r.headers.getFirst("Content-Type").contains("json")
                    ? str(r.json(), "password") : parseQuery(r.text()).get("password");
            if (pw == null || pw.length() < 6) throw bad(2104, "Password too weak");
            a.passwordHash = Store.hash(pw); a.resetToken = null; a.failedLogins = 0;
            return Raw.html("Password changed.");
        });

        s.on("POST", "v2/accounts/resendEmailVerification", USER, r -> {
            Store.Account a = r.user();
            if (a.emailConfirmed) throw bad(2401, "E-mail already confirmed");
            a.emailToken = st.secret();
            Store.log("e-mail verification for " + a.email + ": " + st.base + "verifyEmail/" + a.emailToken);
            return null;
        });

        s.on("GET", "verifyEmail/{token}", NONE, r -> {
            for (Store.Account a : st.accounts.values())
                if (r.p("token").equals(a.emailToken)) { a.emailConfirmed = true; a.emailToken = null; return Raw.html("E-mail address confirmed."); }
            throw bad(2105, "Invalid verification token");
        });

        s.on("GET", "v2/accounts/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            return obj("email", a.email, "emailConfirmed", a.emailConfirmed, "phoneNumber", a.phone);
        });

        s.on("PUT", "v2/accounts/pushToken", USER, r -> {
            r.user().pushToken = str(r.json(), "deviceToken");
            r.user().platform = Objects.requireNonNullElse(str(r.json(), "platform"), r.user().platform);
            return null;
        });

        s.on("PUT", "v2/accounts/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            String email = str(b, "email"), phone = str(b, "phoneNumber"), pw = str(b, "password");
            if (email != null && !email.equalsIgnoreCase(a.email)) {
                if (!EMAIL.matcher(email).matches()) throw bad(2102, "Invalid e-mail address");
                if (st.byEmail(email) != null) throw bad(2103, "E-mail address already used");
            }
            if (phone != null && !Store.phoneDigits(phone).equals(Store.phoneDigits(a.phone))) {
                if (!PHONE.matcher(phone).matches()) throw bad(2100, "Invalid phone number");
                if (st.byPhone(phone) != null) throw bad(2101, "Phone number already used");
            }
            if (pw != null && pw.length() < 6) throw bad(2104, "Password too weak");
            if (email != null && !email.equalsIgnoreCase(a.email)) { a.email = email.trim(); a.emailConfirmed = false; }
            if (phone != null) a.phone = phone;
            if (pw != null) a.passwordHash = Store.hash(pw);
            return null;
        });

        s.on("DELETE", "v2/accounts/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            st.deleteAccount(a);
            Store.log("account " + a.id + " deleted");
            return null;
        });

        s.on("PUT", "v2/accounts/initialize", USER, r -> {
            Store.Account a = r.user();
            Map<String, Object> b = r.json();
            String first = str(b, "firstName");
            if (first == null || first.isBlank() || str(b, "gender") == null || map(b.get("location")) == null) throw bad(4200, "Required field missing");
            a.firstName = first.trim(); a.lastName = str(b, "lastName"); a.gender = str(b, "gender"); a.location = map(b.get("location"));
            a.description = str(b, "description"); a.regionName = str(b, "regionName");
            if (a.username == null) { a.username = generateUsername(st, a); a.autoUsername = true; }
            a.configured = true;
            String refresh = null;
            for (String t : r.bearers()) { Store.Token tk = st.access.get(t); if (tk != null) refresh = tk.refresh; }
            Map<String, Object> res = tokenJson(st, a, st.issueAccess(a, refresh));
            res.put("username", a.username);
            return res;
        });

        s.on("GET", "v2/users/{accountId}", USER, r -> {
            Store.Account a = st.accounts.get(r.p("accountId"));
            if (a == null || st.blocks.getOrDefault(a.id, Set.of()).contains(r.user().id)) throw bad(4100, "Profile not found");
            return st.user(a, r.user(), false);
        });

        s.on("PUT", "v2/users/{accountId}", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            if (b.containsKey("firstName")) {
                String first = str(b, "firstName");
                if (first == null || first.isBlank()) throw bad(4200, "First name is required");
                a.firstName = first.trim();
            }
            if (b.containsKey("lastName")) a.lastName = str(b, "lastName");
            if (b.containsKey("description")) a.description = str(b, "description");
            if (b.containsKey("birthday")) a.birthday = time(b.get("birthday"));
            if (b.containsKey("location")) a.location = map(b.get("location"));
            if (b.containsKey("regionName")) a.regionName = str(b, "regionName");
            if (b.containsKey("gender")) a.gender = str(b, "gender");
            a.picture = picture(st, r.file("profilePicture"), bool(b, "hasPicture"), a.picture);
            a.banner = picture(st, r.file("bannerPicture"), bool(b, "hasBanner"), a.banner);
            a.configured = true;
            return obj("profilePicture", a.picture, "bannerPicture", a.banner);
        });

        s.on("POST", "v2/users/{accountId}/children", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            Store.Child c = new Store.Child();
            c.id = st.id("child");
            c.name = str(b, "name"); c.gender = str(b, "gender"); c.birthday = time(b.get("birthday"));
            if (c.birthday == null) throw bad(4200, "Birthday is required");
            c.picture = picture(st, r.file("profilePicture"), null, null);
            a.children.add(c);
            return obj("childId", c.id, "profilePicture", c.picture);
        });

        s.on("PUT", "v2/users/{accountId}/children/{childId}", USER, r -> {
            Store.Child c = child(r.self("accountId"), r.p("childId"));
            Map<String, Object> b = r.json();
            if (b.containsKey("name")) c.name = str(b, "name");
            if (b.containsKey("gender")) c.gender = str(b, "gender");
            if (b.containsKey("birthday")) c.birthday = time(b.get("birthday"));
            c.picture = picture(st, r.file("profilePicture"), bool(b, "hasPicture"), c.picture);
            return obj("profilePicture", c.picture);
        });

        s.on("DELETE", "v2/users/{accountId}/children/{childId}", USER, r -> {
            Store.Account a = r.self("accountId");
            a.children.remove(child(a, r.p("childId")));
            return null;
        });

        s.on("POST", "v2/activity/{accountId}/{eventId}", USER, r -> {
            Store.Account a = r.self("accountId");
            if ("ackContent".equals(r.p("eventId"))) a.lastAckAt = Store.now();
            st.events.add(obj("accountId", a.id, "event", r.p("eventId"), "at", iso(Store.now()), "body", r.json()));
            return null;
        });

        s.on("POST", "v2/adminMessages", CLIENT, r -> {
            Map<String, Object> b = r.json();
            if (str(b, "message") == null || str(b, "message").isBlank()) throw bad(0, "Message is required");
            b.put("accountId", r.me == null ? null : r.me.id);
            st.adminMessages.add(b);
            Store.log("admin message from " + str(b, "senderEmail") + ": " + str(b, "subject"));
            return null;
        });

        s.on("GET", "v2/users/{accountId}/settings", USER, r -> r.self("accountId").settings);

        s.on("PUT", "v2/users/{accountId}/settings", USER, r -> {
            Store.Account a = r.self("accountId");
            Map<String, Object> b = r.json();
            List<String> langs = strings(b.get("contentLanguages"));
            if (b.containsKey("contentLanguages") && langs.isEmpty()) throw bad(0, "At least one content language is required");
            for (Map.Entry<String, Object> e : b.entrySet()) if (e.getValue() != null) a.settings.put(e.getKey(), e.getValue());
            return null;
        });

        s.on("GET", "v2/users/{accountId}/username/validate", USER, r -> {
            r.self("accountId");
            String u = Objects.requireNonNullElse(r.q("username"), "");
            Store.Account owner = st.byUsername(u);
            return obj("username", u, "hasValidSyntax", validUsername(u), "isTaken", owner != null && !owner.id.equals(r.p("accountId")));
        });

        s.on("PUT", "v2/users/{accountId}/username", USER, r -> {
            Store.Account a = r.self("accountId");
            String u = Objects.requireNonNullElse(str(r.json(), "username"), "").trim();
            if (!validUsername(u)) throw bad(4200, "Usernames are 3 to 30 lowercase letters, digits, '.' or '_'");
            Store.Account owner = st.byUsername(u);
            if (owner != null && owner != a) throw bad(4300, "This username is already taken");
            a.username = u; a.autoUsername = false;
            return null;
        });

        s.on("POST", "v1/users/reported/{userId}", USER, r -> {
            st.account(r.p("userId"));
            st.userReports.add(obj("reporterId", r.user().id, "userId", r.p("userId"), "at", iso(Store.now())));
            Store.log("user " + r.p("userId") + " reported by " + r.user().id);
            return null;
        });

        s.on("POST", "v2/utilities/diagnosticsLog", USER, r -> { st.diagnostics.add(r.json()); return null; });

        s.on("GET", "v2/terms", CLIENT, r -> st.terms);

        s.on("POST", "v2/terms/accept", USER, r -> { r.user().termsVersion = str(st.terms, "version"); return null; });
    }

    static Map<String, Object> session(Store st, Store.Account a, Store.Token t, String refresh) {
        Map<String, Object> acct = obj("accountId", a.id, "email", a.email, "phoneNumber", a.phone, "emailConfirmed", a.emailConfirmed);
        Map<String, Object> profile = st.user(a, a, false);
        int pending = st.pendingInbound(a.id);
        Map<String, Object> m = tokenJson(st, a, t);
        m.remove("username");
        m.putAll(obj("hasVirtualEvents", st.hasVirtualEvents(), "pendingVerificationCount", a.isStaff() ? st.pendingVerifications() : 0,
                "account", acct, "settings", a.settings,
                "pendingRelationshipCount", pending, "notificationCount", st.unseenNotifications(a),
                "profile", profile, "isProfileConfigured", a.configured,
                "profileVerificationStatus", a.verification, "profileVerificationRequired", st.verificationRequired && !"male".equals(a.gender),
                "refreshToken", refresh, "hasAutoGeneratedUsername", a.autoUsername,
                "needsTermsAcceptance", !Objects.equals(a.termsVersion, str(st.terms, "version"))));
        return m;
    }

    static Map<String, Object> tokenJson(Store st, Store.Account a, Store.Token t) {
        return obj("accessToken", st.tokenValue(t), "expiresAt", iso(t.expires), "expiresIn", Math.max(0, (t.expires - Store.now()) / 1000), "username", a.username);
    }

    private static String refreshOf(Store st, Req r) {
        for (String t : r.bearers()) if (st.refresh.containsKey(t)) return t;
        return null;
    }

    private static Store.Account refreshHolder(Store st, Req r) {
        String t = refreshOf(st, r);
        Store.Account a = t == null ? null : st.accountForRefresh(t);
        if (a == null) throw err(401, 1500, "Invalid refresh token");
        return a;
    }

    private static void newActivationCode(Store st, Store.Account a) {
        a.activationCode = st.digits(st.activationCodeLength);
        Store.log("activation code for " + a.email + " (" + a.phone + "): " + a.activationCode);
    }

    private static boolean validUsername(String u) { return USERNAME.matcher(u).matches() && !u.endsWith("."); }

    private static String generateUsername(Store st, Store.Account a) {
        String stem = (a.firstName + (a.lastName == null ? "" : "." + a.lastName)).toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9.]", "").replaceAll("\\.+", ".").replaceAll("^\\.|\\.$", "");
        if (stem.length() < 3) stem = "mom" + stem;
        if (stem.length() > 24) stem = stem.substring(0, 24);
        String u = stem;
        for (int i = 1; st.byUsername(u) != null; i++) u = stem + i;
        return u;
    }

    static String picture(Store st, Part file, Boolean has, String current) {
        if (file != null) return (String) st.storeImage(file.data).get("url");
        return Boolean.FALSE.equals(has) ? null : current;
    }

    private static Store.Child child(Store.Account a, String id) {
        for (Store.Child c : a.children) if (c.id.equals(id)) return c;
        throw bad(4600, "Invalid child id");
    }
}
