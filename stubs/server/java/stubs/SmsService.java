// Stand-in for the SMS verification service the app's cn.jpush.sms client calls:
// POST /v1/sms/sms_code/ issues a uuid and a six-digit code and "sends" the code
// by printing it to the server log; POST /v1/sms/sms_code/{uuid} checks {"code":"…"} against it.
// The request body of the first call is encrypted for a key this stand-in does not have, so it
// is not read (and the mobile number is not known here).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SmsService {

    private final Map<String, String> codes = new HashMap<>(); // uuid -> code
    private final SecureRandom random = new SecureRandom();
    private String lastCode;

    /** The code issued last, for a test's own use. */
    public synchronized String lastCode() {
        return lastCode;
    }

    /** Answers a path under /v1/sms/ (always with HTTP 200); null for an unknown path. */
    synchronized JsonObject handle(String path, String body) {
        String[] parts = path.replaceAll("^/v1/sms/|/$", "").split("/");
        if (!parts[0].equals("sms_code") || parts.length > 2) return null;
        JsonObject a = new JsonObject();
        if (parts.length == 1) {
            String uuid = UUID.randomUUID().toString();
            lastCode = String.format("%06d", random.nextInt(1000000));
            codes.put(uuid, lastCode);
            System.out.println("SMS code for " + uuid + ": " + lastCode);
            a.addProperty("uuid", uuid);
            return a;
        }
        String expected = codes.get(parts[1]), code = "";
        try {
            JsonElement e = new JsonParser().parse(body).getAsJsonObject().get("code");
            if (e != null && !e.isJsonNull()) code = e.getAsString();
        } catch (RuntimeException e) {
            // an unreadable body carries no code
        }
        boolean valid = expected != null && expected.equals(code);
        a.addProperty("is_valid_code", valid);
        if (!valid) {
            JsonObject error = new JsonObject();
            error.addProperty("code", expected == null ? 4014 : 4015);
            error.addProperty("message", expected == null ? "uuid无效" : "验证码错误");
            a.add("error", error);
        }
        return a;
    }
}
