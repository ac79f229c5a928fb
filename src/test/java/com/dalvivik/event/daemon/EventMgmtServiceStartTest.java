package com.dalvivik.event.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvivik.sgms.common.util.CommonConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the daemon as its user does, in a process of its own, with a config file pointing at the test DB.
 */
public class EventMgmtServiceStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String m_strOutput;

    /** Runs the daemon with the arguments in the temp dir; returns its exit status and keeps its stdout. */
    private int runDaemon(String... args) throws Exception {
        // Four fixed entries (java binary, -cp, class path, main class) come before the daemon's
        // own arguments.
        String[] cmd = new String[args.length + 4];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = EventMgmtService.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        File out = new File(tmp.getRoot(), "stdout");
        // Runs in the temp folder, so relative paths such as licensePath=etc and logs/ resolve
        // inside it.
        Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectOutput(out).start();
        // Bounded at 60 s; a daemon that got past its start checks would keep running and fail
        // here.
        assertTrue("daemon still running", p.waitFor(60, TimeUnit.SECONDS));
        m_strOutput = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        return p.exitValue();
    }

    /** A config as etc/eventmgmt.conf, with logs under the temp dir (the prefixed installDir wins). */
    private String config(String extra) throws Exception {
        File conf = tmp.newFile();
        String root = tmp.getRoot().getPath();
        // installDir and eventmgmt.installDir differ. log() reads under the temp root, which shows
        // that the prefixed key wins.
        Files.write(conf.toPath(), ("dbtype=MYSQL\ndbhost=127.0.0.1\ndbport=3306\n"
                + "dbname=" + System.getProperty("test.db", "eventmgmt") + "\ndbuser=eventmgmt\ndbpassword=eventmgmt\n"
                + "dbconnections=2\ndebug=0\ninstallDir=" + root + "/plain\neventmgmt.installDir=" + root + "\n"
                + "licensePath=etc\nscheduler.ipAddress=127.0.0.1\neventSyslogFwdPort=21115\n"
                + "eventSyslogThreadCount=1\napplianceRole=GMS\n" + extra).getBytes(StandardCharsets.UTF_8));
        return "configfile=" + conf.getPath();
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "logs/eventmgmt.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startIsRefusedWithoutALicence() throws Exception {
        // Exit status 2 means the start was refused. The temp folder's etc holds no licence.
        assertEquals(2, runDaemon(config("")));
        assertTrue(log().contains("Event Manager at 127.0.0.1 will not start - Not licensed to run this service"));
    }

    @Test
    public void versionAndTerminateEndTheStart() throws Exception {
        // "version" prints three lines and exits with 1.
        assertEquals(1, runDaemon("version"));
        // The \r is stripped so the comparison holds with either line separator.
        assertEquals("Version     : " + CommonConstants.version + "\nDB Version  : 2\nBuild number: "
                + CommonConstants.buildNumber + "\n", m_strOutput.replace("\r", ""));

        assertEquals(2, runDaemon(config("eventmgmt.terminate=true\n")));
        assertTrue(log().contains("Event Manager at 127.0.0.1 will not start as config file has true for param name [eventmgmt.terminate]"));
        // The terminate flag is checked before the licence, so the licence refusal never appears.
        assertFalse(log().contains("Not licensed"));
    }

    @Test
    public void startWithoutItsConfigFileEndsAtTheDatabaseCheck() throws Exception {
        // Without its config file the start gets only as far as the database version check, then
        // exits 2.
        assertEquals(2, runDaemon("configfile=" + new File(tmp.getRoot(), "missing.conf").getPath()));
        assertTrue(log().contains("will not start - Database version not in sync with the application"));
    }
}
