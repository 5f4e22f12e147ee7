/*
 * Runs the WelcomeHelp plugin through StandInServer and checks what it prints and the files it
 * writes under plugins/WelcomeHelp. Each test starts from an emptied folder and seeds any file it
 * needs. Then run feeds console lines through a swapped standard input and returns the output
 * after the enable log. Standard error goes to a per-test buffer so a test can check for logged
 * errors.
 */
package me.iforgot290.welcomehelp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

/**
 * Each test loads the plugin from target/classes into the stand-in server, in target/, and feeds
 * it console lines.
 */
class WelcomeHelpTest
{
    private static final File DIR = new File("plugins/WelcomeHelp");
    /**
     * JUnit 5 creates a new instance per test method by default, so this buffer starts empty in
     * each test.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    @BeforeEach
    void clean()
    {
        // Emptying the folder makes the plugin write its defaults afresh on each enable.
        DIR.mkdirs();
        for (File file : DIR.listFiles())
        {
            file.delete();
        }
    }

    private static Path path(String name)
    {
        return new File(DIR, name).toPath();
    }

    // Returns what is printed after the enable log
    private String run(String... lines) throws Exception
    {
        InputStream in = System.in;
        PrintStream out = System.out;
        PrintStream errOut = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // No newline follows the last line, but readLine still returns it, and then null ends the
        // server's loop.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try
        {
            StandInServer.main(new String[] { "classes" });
        }
        finally
        {
            System.setIn(in);
            System.setOut(out);
            System.setErr(errOut);
        }
        String text = printed.toString("UTF-8");
        // 36 is the enable line's length with its newline, so the slice starts right after it.
        return text.substring(text.indexOf("[WelcomeHelp] Plugin is now enabled\n") + 36);
    }

    @Test
    void enableWritesMissingDefaultsAndKeepsAnEditedFile() throws Exception
    {
        Files.writeString(path("hi.txt"), "First &6line\nSecond line\n");
        assertEquals("", run());
        assertEquals("First &6line\nSecond line\n", Files.readString(path("hi.txt")));
        assertEquals("Default /mod message :(", Files.readString(path("mod.txt")));
        assertEquals("Default /smod message :(", Files.readString(path("smod.txt")));
        assertEquals("Default /admin message :(", Files.readString(path("admin.txt")));
    }

    @Test
    void hiBroadcastsEachLineBehindThePrefixWithColourCodes() throws Exception
    {
        Files.writeString(path("hi.txt"), "First &6line\nSecond line\n");
        // Traced: &2[Guide] becomes §2[Guide], followed by §r, a space, Ann, §r: and the line with
        // &6 turned into §6; /HI matches hi regardless of case.
        assertEquals("§2[Guide]§r Ann§r: First §6line\n§2[Guide]§r Ann§r: Second line\n",
            run("prefix Ann &2[Guide]", "perm Ann welcomehelp.hi", "Ann /HI"));
    }

    @Test
    void staffCommandsReadTheirOwnFileUnderTheirOwnNode() throws Exception
    {
        // Staff lines put §c[StaffHelp] §r before that same format; Al holds only the admin node,
        // so /mod is refused.
        assertEquals("§c[StaffHelp] §r§r Mo§r: Default /mod message :(\n"
            + "§c[StaffHelp] §r§r Sam§r: Default /smod message :(\n"
            + "§c[StaffHelp] §r§r Al§r: Default /admin message :(\n"
            + "[to Al] §cYou do not have permission to do this\n",
            run("perm Mo welcomehelp.mod", "Mo /mod", "perm Sam welcomehelp.smod", "Sam /smod",
                "perm Al welcomehelp.admin", "Al /admin", "Al /mod"));
    }

    @Test
    void aPlayerWithoutTheNodeIsRefusedWhileAnOpPasses() throws Exception
    {
        assertEquals("[to Bob] §cYou do not have permission to do this\n§r Bob§r: Default /hi message :(\n",
            run("Bob /hi", "op Bob", "Bob /hi"));
    }

    @Test
    void theConsoleGetsNoReply() throws Exception
    {
        assertEquals("", run("/hi", "/mod", "/smod", "/admin"));
    }

    @Test
    void anUnreadableFileBroadcastsNothingAndLogsAnError() throws Exception
    {
        new File(DIR, "hi.txt").mkdir();
        assertEquals("", run("op Bob", "Bob /hi"));
        assertTrue(err.toString("UTF-8").startsWith("Error: "));
    }
}
