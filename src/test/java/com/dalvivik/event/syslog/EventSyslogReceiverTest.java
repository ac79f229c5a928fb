package com.dalvivik.event.syslog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvivik.event.TestDB;
import com.dalvivik.event.TestDaemon;
import com.dalvivik.sgms.util.Crypto;
import com.dalvivik.sgms.util.SGMSUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J3: datagrams on the syslog port, plain or 3DES-encrypted with the unit's key, reach the rules;
 * those without sn= or encrypted with another key are dropped, and a changed password is picked up. A message-type statement
 * (period 0.05 min) reports each message it receives in a GMS log row.
 */
public class EventSyslogReceiverTest {

    /**
     * The test daemon listens on this port and is sent each datagram.
     */
    private static final int SYSLOG_PORT = 21215;
    private static final String STMT = "RUS0000000000000000000621301";

    @BeforeClass
    public static void start() throws Exception {
        TestDB.configure();
        // Rows left by an earlier run are removed first so the INSERTs cannot collide on their
        // IDs.
        removeRows();
        // Unit 1 stores its password encrypted (password_enc '1') and unit 2 in plain text ('0').
        // The statement's "contains:T6A-J3" matches every message sent below.
        TestDB.exec(
            "INSERT INTO params (id, node_name, serial, is_unit, password, password_enc) VALUES "
                + "('UT_T6A_J3_1', 'T6A unit 1', '0017C5T6A012', 1, '" + storedEncrypted("t6a-secret-1") + "', '1'), "
                + "('UT_T6A_J3_2', 'T6A unit 2', '0017C5T6A013', 1, 't6a-secret-2', '0')",
            "INSERT INTO ec_rule_stmts (stmtId, ruleId, userID, domainID, name, disabled, property, priority, args, severityID, updFlag) "
                + "VALUES ('" + STMT + "', 'RUL0000000000000000000000003', 'admin', 'DMN0000000000000000000000001', "
                + "'T6A J3 receiver', 0, 7, 0, 'contains:T6A-J3;0.05', 'SEV0000000000000000000000001', 0)");
        TestDaemon.start(SYSLOG_PORT);
    }

    @AfterClass
    public static void removeRows() throws Exception {
        TestDB.exec("DELETE FROM params WHERE id LIKE 'UT_T6A_J3_%'",
            "DELETE FROM ec_rule_stmts WHERE stmtId = '" + STMT + "'",
            "DELETE FROM logs WHERE MESSAGE LIKE '%T6A J3 receiver%'");
    }

    @Test
    public void plainAndEncryptedDatagramsReachTheRulesOthersAreDropped() throws Exception {
        // This one has no sn= and must be dropped.
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall c=0 m=1 msg=T6A-J3-nosn");
        // The serial is right but the password is wrong, so the message must not reach the rule.
        TestDaemon.send(SYSLOG_PORT, encrypted("0017C5T6A013", "another-secret", "id=firewall sn=0017C5T6A013 c=0 m=1 msg=T6A-J3-badkey"));
        // This serial has no PARAMS row, yet a plain message still reaches the rule.
        TestDaemon.send(SYSLOG_PORT, "<134>id=firewall sn=0017C5T6A011 c=0 m=1 msg=T6A-J3-plain");
        // PARAMS.password_enc=1: the stored password is decrypted before the key is made from it
        TestDaemon.send(SYSLOG_PORT, encrypted("0017C5T6A012", "t6a-secret-1", "id=firewall sn=0017C5T6A012 c=0 m=1 msg=T6A-J3-enc1"));
        TestDaemon.send(SYSLOG_PORT, encrypted("0017C5T6A013", "t6a-secret-2", "id=firewall sn=0017C5T6A013 c=0 m=1 msg=T6A-J3-enc2"));

        // Delivery happens on the daemon's threads, so the log is polled for up to 15 s rather
        // than read once.
        assertTrue("the plain and encrypted messages reach the rule", TestDaemon.await(15000,
            () -> logged().contains("Message: T6A-J3-plain") && logged().contains("Message: T6A-J3-enc1")
                && logged().contains("Message: T6A-J3-enc2")));
        String logged = logged();
        assertTrue(logged, logged.contains("(from Serial: 0017C5T6A012)"));
        assertFalse(logged, logged.contains("T6A-J3-nosn"));
        assertFalse(logged, logged.contains("T6A-J3-badkey"));

        // the unit's password changes while the daemon runs: the key is reloaded from PARAMS
        TestDB.exec("UPDATE params SET password = 't6a-secret-3' WHERE id = 'UT_T6A_J3_2'");
        TestDaemon.send(SYSLOG_PORT, encrypted("0017C5T6A013", "t6a-secret-3", "id=firewall sn=0017C5T6A013 c=0 m=1 msg=T6A-J3-changed"));
        assertTrue("a message under the changed password reaches the rule",
            TestDaemon.await(15000, () -> logged().contains("Message: T6A-J3-changed")));
    }

    private static String logged() throws Exception {
        StringBuilder text = new StringBuilder();
        for (String[] row : TestDB.rows("SELECT MESSAGE FROM logs WHERE MESSAGE LIKE '%T6A J3 receiver%'")) {
            text.append(row[0]).append('\n');
        }
        return text.toString();
    }

    /** "<serial>:" and the message in 3DES-CBC with the key the receiver makes from the password. */
    private static byte[] encrypted(String serial, String password, String message) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The serial and ':' go in clear ahead of the ciphertext; only the message itself is
        // encrypted.
        data.write((serial + ":").getBytes(StandardCharsets.US_ASCII));
        data.write(encrypt(password, message));
        return data.toByteArray();
    }

    /** A password as PARAMS holds it with password_enc=1 (SGMSUtil.decrypt's format). */
    private static String storedEncrypted(String password) throws Exception {
        // Reads the private constant by reflection so the stored value is encrypted under the same
        // passphrase SGMSUtil.decrypt uses.
        Field passphrase = SGMSUtil.class.getDeclaredField("PRODUCT_PASSPHRASE");
        passphrase.setAccessible(true);
        return "{3DES}" + Base64.getEncoder().encodeToString(encrypt((String) passphrase.get(null), password));
    }

    private static byte[] encrypt(String password, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The key comes from Crypto.generateKey and then bytesToKeyFor3DES, the same chain the
        // javadoc ascribes to the receiver. The IV is eight bytes, one DES block.
        cipher.init(Cipher.ENCRYPT_MODE, Crypto.bytesToKeyFor3DES(Crypto.generateKey(password).getBytes()),
            new IvParameterSpec(new byte[8]));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
