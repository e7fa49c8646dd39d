/*
 * Exercises the SDK calls that send game data: pay, role uploads, data points, the role
 * submitter's encrypted reports and the word shield. Each is checked by what the backend received.
 * points parses the data parameter of every /sdk/point request of one type, so a test can read the
 * fields the SDK put there. Counts are taken before acting, since the backend keeps the requests
 * of earlier tests.
 */
package com.calvevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvevia.sdk.callback.ShieldListener;
import com.calvevia.sdk.manager.ChannelSdkManager;
import com.calvevia.sdk.upload.role.RoleSubmitter;
import com.calvevia.stub.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;

public class UploadTest extends SdkTestBase {

    /**
     * Keeps the requests whose type parameter equals type, oldest first, and parses each data
     * value as JSON; a value that is not JSON fails the test through parse.
     */
    private static List<JSONObject> points(String type) {
        return backend.requests("/sdk/point").stream().filter(p -> type.equals(p.params.get("type")))
                .map(p -> parse(p.params.get("data")))
                .collect(Collectors.toList());
    }

    /**
     * Turns the checked JSON exception into an AssertionError that carries the raw text, so it can
     * be thrown from inside a stream lambda.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new AssertionError(json, e);
        }
    }

    @Test
    public void payGoesToChannelAndBackend() throws Exception {
        initSdk();
        int before = points("pay").size();
        SdkFunction.pay(map("order", "o-77", "amount", "600", "role_id", "r1"));
        // The plugin's pay result is read right after pay returns, before any request is answered:
        // code 1 with msg unpaid.
        assertEquals(1, ChannelSdkManager.getPlugin().geyPayResult().get("code"));
        assertEquals("unpaid", ChannelSdkManager.getPlugin().geyPayResult().get("msg"));
        // The pay point and an order point naming o-77 are polled together, since either may
        // arrive first.
        await(() -> points("pay").size() == before + 1 && points("order").stream()
                .anyMatch(o -> "o-77".equals(o.optString("order"))));
        JSONObject pay = points("pay").get(before);
        assertEquals("600", pay.getString("amount"));
        assertEquals("r1", pay.getString("role_id"));
        // server_name was not passed, and the pay point is expected to carry the text 0 for it.
        assertEquals("0", pay.getString("server_name"));
    }

    @Test
    public void uploadRoleSendsListedKeysAndReportsCreation() throws Exception {
        initSdk();
        int roles = backend.requests("/sdk/role/upload").size();
        int created = points("create_role").size();
        // secret is not one of the keys a role upload sends, and level is a single space, which
        // the test expects to be dropped as blank.
        SdkFunction.uploadRole(map("role_id", "r9", "type", "create", "secret", "x", "level", " ",
                "role_name", "阿青", "server_name", "龙城"));
        // A create-type upload should add one /sdk/role/upload request and one create_role point.
        await(() -> backend.requests("/sdk/role/upload").size() == roles + 1
                && points("create_role").size() == created + 1);
        Backend.Received role = backend.requests("/sdk/role/upload").get(roles);
        // role.code is the code the backend answered; 0 means the MD5 signature over the raw body,
        // non-ASCII names included, matched.
        assertEquals("the signature matches", 0, role.code);
        assertEquals("r9", role.params.get("role_id"));
        assertEquals("阿青", role.params.get("role_name"));
        assertEquals("龙城", role.params.get("server_name"));
        assertFalse(role.params.containsKey("secret"));
        assertFalse("blank values are left out", role.params.containsKey("level"));
        // A levelup upload adds a role upload but no create_role point; settle lets a stray point
        // arrive before the count is checked.
        SdkFunction.uploadRole(map("role_id", "r9", "type", "levelup"));
        await(() -> backend.requests("/sdk/role/upload").size() == roles + 2);
        settle();
        assertEquals(created + 1, points("create_role").size());
    }

    @Test
    public void failedRoleUploadIsSentAgainAfterTwoMinutes() throws Exception {
        initSdk();
        // The wrong key makes the backend answer 100001, so the upload counts as failed and a
        // delayed resend is expected.
        config().put("sign_key", "wrong-key");
        int roles = backend.requests("/sdk/role/upload").size();
        SdkFunction.uploadRole(map("role_id", "r1"));
        await(() -> backend.requests("/sdk/role/upload").size() == roles + 1);
        settle();
        // idleFor advances the main looper's clock; at 119 seconds the resend must not have run
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        settle();
        assertEquals(roles + 1, backend.requests("/sdk/role/upload").size());
        // One more second reaches 120 seconds, when the resend is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> backend.requests("/sdk/role/upload").size() == roles + 2);
        // The resend fails with the same key, yet three more minutes must bring no further upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        settle();
        assertEquals("only one retry", roles + 2, backend.requests("/sdk/role/upload").size());
    }

    @Test
    public void roleSubmitterMessageDecryptsAtBackend() throws Exception {
        initSdk();
        // The name repeats six characters 20 times, making the JSON far longer than one 128-byte
        // block, so the backend decrypts and joins several blocks.
        JSONObject role = new JSONObject().put("role_id", "r1").put("role_name", "长名字的角色".repeat(20));
        // The second argument picks the path: 0 is expected at /role/report and 1 at
        // /role/report_alt.
        RoleSubmitter.getInstance().submit(role, 0);
        RoleSubmitter.getInstance().submit(new JSONObject().put("role_id", "r2"), 1);
        await(() -> backend.requests("/role/report").size() == 1 && backend.requests("/role/report_alt").size() == 1);
        // message holds the text the backend decrypted with its private key; it must equal the
        // JSON as submitted.
        assertEquals(role.toString(), backend.requests("/role/report").get(0).message);
        assertEquals("{\"role_id\":\"r2\"}", backend.requests("/role/report_alt").get(0).message);
    }

    @Test
    public void uploadPointSendsTypeAndData() throws Exception {
        initSdk();
        // The nested data object arrives as the data parameter of a point of type guide, which
        // points parses back.
        SdkFunction.uploadPoint(new JSONObject().put("type", "guide").put("data", new JSONObject().put("step", 3)));
        await(() -> points("guide").size() == 1);
        assertEquals(3, points("guide").get(0).getInt("step"));
    }

    /**
     * Puts either the masked text or the failure code, as text, into the caller's own list.
     */
    private static ShieldListener shieldListener(List<String> answers) {
        return new ShieldListener() {
            @Override
            public void onSuccess(String text) {
                answers.add(text);
            }

            @Override
            public void onFailure(int code, String msg) {
                answers.add(String.valueOf(code));
            }
        };
    }

    @Test
    public void checkShieldMasksWordsAndHandsOnFailures() throws Exception {
        initSdk();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // two checks under way at once: each answer goes to its own caller
        SdkFunction.checkShield("出售外挂 cheap", shieldListener(first));
        SdkFunction.checkShield("你好", shieldListener(second));
        await(() -> first.size() + second.size() == 2);
        // The backend replaces each shielded word with as many asterisks as it has characters, so
        // the two-character word becomes two asterisks.
        assertEquals("[出售** cheap]", first.toString());
        assertEquals("[你好]", second.toString());
        // With the wrong key the shield route answers 100001, which onFailure passes on as the
        // code.
        config().put("sign_key", "wrong-key");
        SdkFunction.checkShield("你好", shieldListener(second));
        await(() -> second.size() == 2);
        assertEquals("100001", second.get(1));
    }
}
