/*
 * Runs an sh process and passes its output to a listener line by line. The constructor starts the
 * process and two reader loops, one over standard output and one over standard error, and both
 * feed the same listener. write sends text to the shell's standard input, and close closes the
 * output stream read by the first loop and then destroys the process. Commands need a trailing
 * newline, such as COMMAND_LINE_END, before the shell will act on them. main is a console loop
 * that forwards typed lines and prints everything the shell emits.
 */
package com.rentalio.util.shell;

import com.rentalio.util.ParameterRunnable;
import com.rentalio.util.thread.ThreadUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Scanner;

public class ShellStream {

    private static final String COMMAND_SH = "sh";
    private static final String COMMAND_SU = "su";
    public static final String COMMAND_EXIT = "exit\n";
    public static final String COMMAND_LINE_END = "\n";

    /**
     * Both reader loops check this on every line, so a listener set after construction still gets
     * later output; lines read while it is null are dropped.
     */
    private ShellListener listener;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private DataInputStream errorStream = null;

    private java.lang.Process process;

    public ShellStream() {
        try {
            process = Runtime.getRuntime().exec(COMMAND_SH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Pipe roles: outputStream feeds the shell's stdin, inputStream reads its stdout and
        // errorStream reads its stderr.
        outputStream = new DataOutputStream(process.getOutputStream());
        inputStream = new DataInputStream(process.getInputStream());
        errorStream = new DataInputStream(process.getErrorStream());

        // The loop ends when the shell closes its stdout and readLine returns null; an I/O error
        // also ends it, after its stack trace is printed.
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                try {
                    BufferedReader shellReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    while ((line = shellReader.readLine()) != null) {
                        if (listener != null)
                            listener.onReceive(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same loop over stderr, so error lines reach the listener looking just like output lines,
        // and lines from the two streams may arrive in any order.
        ThreadUtils.asyncInvoke(new ParameterRunnable() {
            @Override
            public void run() {
                try {
                    BufferedReader shellReader = new BufferedReader(new InputStreamReader(errorStream));
                    String line = "";
                    while ((line = shellReader.readLine()) != null) {
                        if (listener != null)
                            listener.onReceive(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(ShellListener listener) {
        this.listener = listener;
    }

    /**
     * Encoded as UTF-8 and flushed at once, so the shell gets the text without waiting for more
     * writes.
     */
    public void write(String str) throws IOException {
        outputStream.write(str.getBytes("utf-8"));
        outputStream.flush();
    }

    public void close() throws IOException {
        inputStream.close();
        process.destroy();
    }

    /**
     * Receives stdout and stderr lines alike, with the line terminator already stripped by
     * readLine.
     */
    public interface ShellListener {
        void onReceive(String line);
    }

    public static void main(String[] args) throws IOException {
        ShellStream shellStream = new ShellStream();
        shellStream.setListener(new ShellListener() {
            @Override
            public void onReceive(String line) {
                System.out.println(line);
            }
        });

        Scanner scanner = new Scanner(System.in);
        String line = "";
        // Loops until standard input runs out and nextLine throws; each typed line gets a newline
        // appended so the shell runs it.
        while (true) {
            line = scanner.nextLine();
            shellStream.write(line + COMMAND_LINE_END);
        }
    }
}
