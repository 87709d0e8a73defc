/*
 * Covers the file helpers, native file access, the file and classpath resource managers, the shell
 * stream and several demo main methods. Each file test creates its own temporary directory. The
 * shell and main tests use timeouts and polling because their output appears on other threads.
 */
package com.rentalio.util;

import static org.junit.Assert.*;

import com.rentalio.util.io.FileManager;
import com.rentalio.util.io.ResourceManager;
import com.rentalio.util.shell.ShellStream;
import com.rentalio.util.thread.TaskPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class FilesAndShellTest {
    @Test
    public void fileUtils() throws Exception {
        File dir = Files.createTempDirectory("fu").toFile();
        String a = dir + "/sub/a.txt";
        assertTrue(FileUtils.mkdirs(dir + "/sub"));
        FileUtils.write(a, "body".getBytes());
        // insertBOF writes bytes at the start of an existing file, in front of the content already
        // there.
        FileUtils.insertBOF(new File(a), "head-".getBytes());
        assertEquals("head-body", new String(FileUtils.readAllFile(new File(a))));
        // readFileToByteArray returns text, which the test compares with a fixed encoded form of
        // the file's content.
        assertEquals("aGVhZC1ib2R5", FileUtils.readFileToByteArray(new File(a)));
        // regexFileName gives the part after the last slash and regexPathName the part before it.
        assertEquals("a.txt " + dir + "/sub", FileUtils.regexFileName(a) + " " + FileUtils.regexPathName(a));
        FileUtils.mv(a, dir + "/b.txt");
        assertTrue(FileUtils.exists(dir + "/b.txt") && !FileUtils.exists(a));
        // This write overload copies a classpath resource to a file path and creates the res
        // directory.
        assertTrue(FileUtils.write("com/rentalio/util/Base64.class", dir + "/res/Base64.class"));
        // deleteDirectoryFiles removes files and descends into subdirectories but keeps the
        // directories: b.txt goes, res and sub stay, and res ends up empty.
        FileUtils.deleteDirectoryFiles(dir);
        assertEquals(Set.of("res", "sub"), Set.of(dir.list()));
        assertEquals(0, new File(dir, "res").list().length);
        assertTrue(FileUtils.delete(dir + "/sub"));
    }

    @Test
    public void nativeFileWritesSeeksAndReadsBack() throws Exception {
        // The native library is loaded before NativeFile is used.
        com.rentalio.types.IONative.loadNativeLibrary();
        File dir = Files.createTempDirectory("nf").toFile();
        // Mode "w+" creates the file for both reading and writing.
        NativeFile f = new NativeFile(dir + "/n.bin", "w+");
        assertTrue(f.open());
        assertEquals(6, f.write("abcdef".getBytes()));
        assertTrue(f.seek(0, NativeFile.SEEK.SEEK_SET));
        // A request for 10 bytes returns only the 6 in the file.
        assertEquals("abcdef", new String(f.read(10)));
        assertTrue(f.seek(2, NativeFile.SEEK.SEEK_SET));
        // getPosition after seeking to 2 gives a position that setPosition can return to, so the
        // read can restart from c.
        long pos = f.getPosition();
        assertEquals("cd", new String(f.read(2)));
        assertTrue(f.setPosition(pos));
        assertEquals("cdef", new String(f.read(4)));
        assertTrue(f.close());
        // Opening a file in a missing directory returns false instead of throwing.
        assertFalse(new NativeFile(dir + "/missing/n.bin", "r").open());
    }

    @Test
    public void fileAndResourceManagers() throws Exception {
        File first = Files.createTempDirectory("fm").toFile(), second = Files.createTempDirectory("fm").toFile();
        Files.write(new File(first, "x.txt").toPath(), "first".getBytes());
        Files.write(new File(second, "x.txt").toPath(), "shadowed".getBytes());
        Files.write(new File(second, "y.txt").toPath(), "second".getBytes());
        // Roots are searched in the given order: x.txt comes from first and hides second's copy,
        // while y.txt exists only in second.
        FileManager files = new FileManager(first.getPath(), second.getPath());
        assertEquals("first", new String(files.read(URI.create("/x.txt"))));
        assertEquals("second", new String(files.read(URI.create("/y.txt"))));
        try (InputStream in = files.createStream(URI.create("/y.txt"))) {
            assertEquals("second", new String(in.readAllBytes()));
        }
        // A missing file and a path that climbs out of the root with .. both throw
        // FileNotFoundException.
        for (String bad : new String[] {"/none.txt", "/../x.txt"}) {
            try {
                files.read(URI.create(bad));
                fail(bad);
            } catch (java.io.FileNotFoundException expected) {
            }
        }

        // The "/none" root holds nothing, so reads fall through to the next root.
        ResourceManager resources = new ResourceManager("/none", "/com/rentalio/util");
        byte[] cls = resources.read(URI.create("/Base64.class"));
        // A Java class file starts with CAFEBABE, which shows the bytes came from the real
        // resource.
        assertEquals("CAFEBABE", BitConverter.toString(cls, "%02X").substring(0, 8));
        assertArrayEquals(cls, resources.read("/Base64.class"));
        try (InputStream in = resources.createStream(URI.create("/Base64.class"))) {
            assertArrayEquals(cls, in.readAllBytes());
        }
        try {
            // With only the empty root, the stream cannot be opened.
            new ResourceManager("/none").createStream(URI.create("/Base64.class"));
            fail();
        } catch (java.io.FileNotFoundException expected) {
        }
    }

    @Test(timeout = 10000)
    public void shellStreamRunsCommands() throws Exception {
        ShellStream shell = new ShellStream();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        shell.setListener(lines::add);
        // COMMAND_LINE_END ends the command so the shell runs it; the command sends one line to
        // stdout and one to stderr.
        shell.write("echo out; echo err 1>&2" + ShellStream.COMMAND_LINE_END);
        // Both streams reach the listener in no fixed order, so the two lines are sorted before
        // comparing.
        assertEquals("err out", String.join(" ", new TreeSet<>(List.of(
                lines.poll(5, TimeUnit.SECONDS), lines.poll(5, TimeUnit.SECONDS)))));
        shell.close();
    }

    /** Runs the demo main() methods with console input and output redirected. */
    @Test(timeout = 30000)
    public void mainsRun() throws Exception {
        NumberUtils.main(new String[0]);
        ArrayStack.main(new String[0]);
        BitConverter.main(new String[0]);
        // The console streams are saved so that finally can restore them for later tests.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        // This input gives ShellStream.main one command and then end of input.
        System.setIn(new ByteArrayInputStream("echo main-ok\n".getBytes()));
        try {
            TaskPool.main(new String[0]);
            try {
                ShellStream.main(new String[0]);
                fail();
            } catch (NoSuchElementException endOfInput) {
            }
            // The command's output arrives on another thread, so this waits up to 100 x 50 ms = 5
            // s for it.
            for (int i = 0; i < 100 && !console.toString().contains("main-ok"); i++)
                Thread.sleep(50);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        String printed = console.toString();
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of occurrences; TaskPool.main must print the marker 50 times.
        assertEquals(50, printed.split("TASK_THREAD_", -1).length - 1);
        assertTrue(printed.contains("main-ok"));
    }
}
