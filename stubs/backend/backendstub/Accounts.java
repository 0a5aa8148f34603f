// Stand-in for the app's backend servers (not available): accounts, tokens, passwords, e-mail, sub-accounts,
// invitations and purchases state (always unpaid; only a test may set it paid through BackendStub.setPaid).
package backendstub;

import static backendstub.BackendStub.Auth.BEARER;
import static backendstub.BackendStub.Auth.KEY;
import static backendstub.BackendStub.Auth.NONE;
import static backendstub.BackendStub.b;
import static backendstub.BackendStub.obj;
import static backendstub.BackendStub.pub;
import static backendstub.BackendStub.s;
import static backendstub.BackendStub.uuid;

import backendstub.BackendStub.Http;
import backendstub.BackendStub.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

final class Accounts {
    static final String UNPAID = "REGISTERED_MISSING_SUBSCRIPTION";
    static final List<String> FEATURES = List.of("ALARM", "BABY_TRACKER", "GREEN_FILTER", "HD_QUALITY", "HISTORY",
        "LIGHT", "MOTION_DETECTION", "RECORDS", "TWO_WAY_AUDIO");
    private static final String ANONYMOUS = "@anonymous-user.anonymous";

    private final BackendStub st;

    private Accounts(BackendStub st) { this.st = st; }

    static Accounts register(BackendStub st) {
        Accounts a = new Accounts(st);
        st.on("POST", "v1/users/register/free", KEY, a::registerFree);
        st.on("POST", "v1/users/login", KEY, a::login);
        st.on("POST", "v1/users/login/google", KEY, a::loginSocial);
        st.on("PUT", "v1/users/register_trial/free", BEARER, a::setCredentials);
        st.on("PUT", "v1/users/upgrade_anonymous", BEARER, a::setCredentials);
        st.on("PUT", "v1/users/upgrade_anonymous_social", BEARER, a::upgradeSocial);
        st.on("POST", "v1/refresh_token", NONE, a::refresh);
        st.on("GET", "v1/users/user", BEARER, r -> a.userResponse(r.user, r.token));
        st.on("DELETE", "v1/users/user", BEARER, a::deleteUser);
        st.on("PUT", "v1/users/newsletter", BEARER, r -> { r.user.addProperty("newsletterAllowed", Boolean.parseBoolean(r.q("newsletterAllowed"))); return null; });
        st.on("PUT", "v1/users/email/send_verification", BEARER, a::sendVerification);
        st.on("PUT", "v1/users/email/verified", BEARER, r -> { r.user.addProperty("verifiedEmail", true); return null; });
        st.on("PUT", "v1/users/change_password", BEARER, a::changePassword);
        st.on("POST", "v1/users/reset_password", KEY, a::requestReset);
        st.on("PUT", "user/reset_password", KEY, a::resetPassword);
        st.on("GET", "v1/users/sub_account/all", BEARER, a::subAccounts);
        st.on("DELETE", "v1/users/sub_account", BEARER, a::deleteSubAccount);
        st.on("POST", "v1/invitations/group/accept", KEY, a::acceptInvitation);
        st.on("POST", "v1/invitations/group", BEARER, a::invite);
        st.on("DELETE", "v1/invitations/group/{invitationUuid}", BEARER, r -> {
            JsonObject inv = st.get("invitations", r.var("invitationUuid"));
            if (!s(inv, "_group").equals(r.group())) throw new Http(403, "Not your group");
            st.table("invitations").remove(r.var("invitationUuid"));
            return null;
        });
        for (String p : List.of("v1/users/purchase", "v1/purchase/in_app", "v1/purchase/restore/in_app", "v1/purchase/restore/subscription"))
            st.on("POST", p, BEARER, r -> { st.log("purchases", r, r.json().deepCopy()).addProperty("_route", p); return null; });
        st.on("PUT", "v1/users/purchase/verify", BEARER, r -> { st.log("purchases", r, r.json().deepCopy()).addProperty("_route", "verify"); return null; });
        st.on("GET", "v1/voucher/verify", BEARER, r -> { throw new Http(404, "Voucher " + r.q("voucherCode") + " not found", 40417); });
        return a;
    }

    // ---- accounts and tokens

    /** A new account with its own group; the e-mail must be free. */
    JsonObject newUser(String email, String password, String channel, boolean newsletter) {
        if (email == null || email.isBlank()) throw new Http(400, "E-mail missing");
        if (byEmail(email) != null) throw new Http(409, "E-mail " + email + " already registered");
        String id = uuid(), group = uuid();
        st.put("groups", group, obj("groupUUID", group, "_owner", id));
        JsonObject purchases = obj("count", 0, "list", new JsonArray());
        return st.put("users", id, obj("accountState", UNPAID, "signupChannel", channel, "email", email,
            "features", new JsonArray(), "groupUUID", group, "purchase", purchases, "inapp", purchases.deepCopy(),
            "appUserUUID", id, "validTo", null, "promoCode", null, "babyTrackerValidTo", null,
            "newsletterAllowed", newsletter, "verifiedEmail", false, "_password", password));
    }

    JsonObject byEmail(String email) { return st.first("users", u -> email.equalsIgnoreCase(s(u, "email"))); }

    JsonObject issueToken(JsonObject user) {
        String access = uuid();
        return st.put("tokens", access, obj("accessToken", access, "refreshToken", uuid(), "_user", s(user, "appUserUUID")));
    }

    /** UserResponse: the account's fields plus a token pair (a fresh one when none is given). */
    JsonObject userResponse(JsonObject user, JsonObject token) {
        JsonObject o = pub(user).getAsJsonObject();
        o.add("token", pub(token == null ? issueToken(user) : token));
        return o;
    }

    /** Puts a device that the app created earlier (v1/devices) into the account's group. */
    void attachDevice(String deviceId, String group) {
        JsonObject d = deviceId == null ? null : st.table("devices").get(deviceId);
        if (d != null) d.addProperty("_group", group);
    }

    private Object registerFree(Req r) {
        JsonObject j = r.json();
        String email = s(j, "username", "email", "Email");
        JsonObject u = newUser(email, s(j, "password", "Password"), email != null && email.endsWith(ANONYMOUS) ? "ANONYMOUS" : "MASTER",
            b(j, "isNewsletterAllowed", "newsletterAllowed", "NewsletterConsent", "newsletterConsent"));
        attachDevice(s(j, "deviceUUID", "deviceId", "Id", "licenseCode"), s(u, "groupUUID"));
        return userResponse(u, null);
    }

    private Object login(Req r) {
        JsonObject j = r.json();
        JsonObject u = byEmail(String.valueOf(s(j, "username", "email")));
        if (u == null) throw new Http(404, "User not found");
        if (!String.valueOf(s(j, "password")).equals(s(u, "_password"))) throw new Http(401, "Wrong password");
        attachDevice(s(j, "deviceUUID", "deviceId"), s(u, "groupUUID"));
        return userResponse(u, null);
    }

    /** Sign-in stand-in: the social id token names the account (signed up on first use). */
    private Object loginSocial(Req r) {
        JsonObject j = r.json();
        String email = socialEmail(s(j, "idToken", "token"), "GOOGLE");
        JsonObject u = byEmail(email);
        if (u == null) u = newUser(email, null, "GOOGLE", false);
        attachDevice(s(j, "deviceUUID", "deviceId"), s(u, "groupUUID"));
        return userResponse(u, null);
    }

    private static String socialEmail(String token, String channel) {
        if (token == null || token.isBlank()) throw new Http(401, "Token missing");
        return token.contains("@") ? token : channel.toLowerCase() + "-" + Integer.toHexString(token.hashCode()) + "@social.invalid";
    }

    /** Trial registration and upgrade of an anonymous account: the same account gets an e-mail and password. */
    private Object setCredentials(Req r) {
        JsonObject j = r.json();
        String email = s(j, "username", "email", "Email");
        if (email == null) throw new Http(400, "E-mail missing");
        JsonObject other = byEmail(email);
        if (other != null && other != r.user) throw new Http(409, "E-mail " + email + " already registered");
        r.user.addProperty("email", email);
        r.user.addProperty("_password", s(j, "password", "Password"));
        r.user.addProperty("signupChannel", "MASTER");
        r.user.addProperty("newsletterAllowed", b(j, "isNewsletterAllowed", "newsletterAllowed", "NewsletterConsent", "newsletterConsent"));
        return userResponse(r.user, r.token);
    }

    private Object upgradeSocial(Req r) {
        JsonObject j = r.json();
        String channel = String.valueOf(s(j, "channel", "tokenProvider") == null ? "GOOGLE" : s(j, "channel", "tokenProvider")).toUpperCase();
        String email = socialEmail(s(j, "token", "idToken"), channel);
        JsonObject other = byEmail(email);
        if (other != null && other != r.user) throw new Http(409, "Account already exists");
        r.user.addProperty("email", email);
        r.user.addProperty("signupChannel", channel);
        r.user.addProperty("newsletterAllowed", b(j, "newsletterConsent", "isNewsletterAllowed"));
        return userResponse(r.user, r.token);
    }

    /** A new token pair for a known refresh token; the old pair stops working. */
    private Object refresh(Req r) {
        String rt = s(r.json(), "refreshToken");
        JsonObject old = st.first("tokens", t -> rt != null && rt.equals(s(t, "refreshToken")));
        if (old == null) throw new Http(401, "Unknown refresh token");
        st.table("tokens").remove(s(old, "accessToken"));
        JsonObject user = st.table("users").get(s(old, "_user"));
        if (user == null) throw new Http(401, "User deleted");
        return issueToken(user);
    }

    private Object deleteUser(Req r) {
        String id = s(r.user, "appUserUUID");
        st.table("users").remove(id);
        st.table("tokens").values().removeIf(t -> id.equals(s(t, "_user")));
        return null;
    }

    private Object sendVerification(Req r) {
        r.user.addProperty("newsletterAllowed", Boolean.parseBoolean(r.q("newsletterAllowed")));
        // The link token of the mail is a token of the account (PUT v1/users/email/verified takes it as Bearer).
        st.log("mails", r, obj("to", s(r.user, "email"), "kind", "verification", "token", s(issueToken(r.user), "accessToken")));
        return null;
    }

    private Object changePassword(Req r) {
        JsonObject j = r.json();
        String old = s(j, "oldPassword", "currentPassword", "password");
        if (old != null && !old.equals(s(r.user, "_password"))) throw new Http(400, "Wrong password");
        String nw = s(j, "newPassword");
        if (nw == null || nw.isEmpty()) throw new Http(400, "New password missing");
        r.user.addProperty("_password", nw);
        return null;
    }

    /** Records a reset mail (resetSecret + tokenExternalId) that the auth server's user/reset_password takes back. */
    private Object requestReset(Req r) {
        String email = s(r.json(), "email", "username");
        JsonObject u = email == null ? null : byEmail(email);
        if (u != null) st.log("mails", r, obj("to", email, "kind", "reset_password", "language", s(r.json(), "language"),
            "resetSecret", uuid(), "tokenExternalId", uuid(), "_user", s(u, "appUserUUID")));
        return null;
    }

    private Object resetPassword(Req r) {
        JsonObject j = r.json();
        JsonObject mail = st.first("mails", m -> "reset_password".equals(s(m, "kind")) && !m.has("_used")
            && String.valueOf(s(m, "resetSecret")).equals(s(j, "resetSecret")) && String.valueOf(s(m, "tokenExternalId")).equals(s(j, "tokenExternalId")));
        if (mail == null) throw new Http(404, "Reset request not found");
        JsonObject u = st.get("users", s(mail, "_user"));
        u.addProperty("_password", s(j, "newPassword"));
        mail.addProperty("_used", true);
        return null;
    }

    // ---- sub-accounts and invitations

    private Object invite(Req r) {
        String email = s(r.json(), "invitedNameOrEmail", "email");
        if (email == null || email.isBlank()) throw new Http(400, "E-mail missing");
        String id = uuid();
        JsonObject inv = st.put("invitations", id, obj("uuid", id, "email", email, "invitationAccepted", false,
            "_group", r.group(), "_by", s(r.user, "appUserUUID")));
        st.log("mails", r, obj("to", email, "kind", "invitation", "invitationUuid", id));
        return pub(inv);
    }

    private Object acceptInvitation(Req r) {
        JsonObject j = r.json();
        JsonObject inv = st.get("invitations", s(j, "invitationUuid", "invitationId", "uuid", "id"));
        if (b(inv, "invitationAccepted")) throw new Http(409, "Invitation already accepted");
        String email = s(inv, "email");
        JsonObject u = byEmail(email);
        if (u == null) u = newUser(email, s(j, "password"), "MASTER", false);
        st.table("groups").remove(s(u, "groupUUID"));
        u.addProperty("groupUUID", s(inv, "_group"));
        u.addProperty("_subOf", s(inv, "_by"));
        inv.addProperty("invitationAccepted", true);
        return null;
    }

    private Object subAccounts(Req r) {
        List<JsonObject> l = st.where("invitations", i -> r.group().equals(s(i, "_group")));
        return obj("subAccounts", BackendStub.arr(l.stream().map(i -> obj("uuid", s(i, "uuid"), "email", s(i, "email"),
            "invitationAccepted", b(i, "invitationAccepted"))).toList()));
    }

    private Object deleteSubAccount(Req r) {
        String email = s(r.json(), "email", "subAccountEmail");
        List<JsonObject> invs = st.where("invitations", i -> r.group().equals(s(i, "_group")) && String.valueOf(email).equalsIgnoreCase(s(i, "email")));
        if (invs.isEmpty()) throw new Http(404, "Sub-account not found");
        invs.forEach(i -> st.table("invitations").remove(s(i, "uuid")));
        JsonObject u = byEmail(email);
        if (u != null && r.group().equals(s(u, "groupUUID")) && u.has("_subOf")) {
            String group = uuid();
            st.put("groups", group, obj("groupUUID", group, "_owner", s(u, "appUserUUID")));
            u.addProperty("groupUUID", group);
            u.remove("_subOf");
        }
        return null;
    }

}
