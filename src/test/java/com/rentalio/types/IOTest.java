/*
 * Exercises the IO model: inputs and outputs belong to writer blocks and values move through
 * setValue. Connections carry an output's value to inputs, listeners can watch or reject each
 * change, and JSON conditions decide whether a value reaches an input and in what form. Block
 * records every change its onIOChange receives as sender>io=value, which shows which block handled
 * what. guarded and assertPasses build a condition-filtered input and check whether a new value
 * replaced the previous one.
 */
package com.rentalio.types;

import static org.junit.Assert.*;

import com.rentalio.template.json.IOConditionList;
import com.rentalio.util.json.GsonSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class IOTest {
    /** A writer block, so its inputs take every value; it records what reaches onIOChange. */
    static class Block extends IOWriter {
        /**
         * Entries in the order onIOChange was called, each written as "senderId>ioId=value".
         */
        final List<String> seen = new ArrayList<>();

        <T extends IO> T add(T io) {
            addIO(io);
            return io;
        }

        /**
         * Records the change and returns nu, so the block adds nothing to the value itself.
         */
        @Override
        protected IOValue onIOChange(IO sender, IO io, IOValue old, IOValue nu) {
            seen.add(sender.getUniqueId() + ">" + io.getUniqueId() + "=" + nu);
            return nu;
        }
    }

    /** An input whose conditions pass the value itself on a match: "if compares then value". */
    static IOInput guarded(String compares) {
        // The input is registered with a fresh Block, whose inputs take every value, so the
        // conditions are the only filter.
        IOInput in = new Block().add(new IOInput("in"));
        // The JSON is written with single quotes to avoid escaping, and they are turned into
        // double quotes before GsonSerializer parses it into an IOConditionList.
        in.setConditions(GsonSerializer.deSerialize(("[{'outputType':'com.rentalio.type.Port','compare':["
                + compares + "]}]").replace('\'', '"'), IOConditionList.class));
        return in;
    }

    static void assertPasses(IOInput in, String value, boolean expected) {
        // The value before the attempt is what a blocked value must leave in place; on a fresh
        // input it is null.
        IOValue before = in.getValue();
        in.setValue(new IOValue(value));
        // A passing value replaces the old one and a blocked one leaves before in place; both
        // sides go through String.valueOf, so a null value compares as "null".
        assertEquals(value, expected ? value : String.valueOf(before), String.valueOf(in.getValue()));
    }

    @Test
    public void changeListenersSeeEveryValueAndCanVeto() {
        IOInput in = new Block().add(new IOInput("in"));
        List<String> seen = new ArrayList<>();
        IO.IOChangeListener veto = new IO.IOChangeListener() {
            public IOValue onChange(IO io, IO target, IOValue old, IOValue nu) throws Exception {
                // The listener sees the old and new value before the change lands; on a fresh
                // input the first old value is null.
                seen.add(old + ">" + nu);
                // Throwing from onChange rejects the change, so -1 never lands; after removal, 2
                // is taken without being recorded.
                if (nu.toInt() < 0)
                    throw new Exception("veto");
                return nu;
            }

            public void onChanged(IO io, IOValue output) {
            }
        };
        in.addListener(veto);
        in.setValue(new IOValue(1));
        in.setValue(new IOValue(-1));
        in.removeListener(veto);
        in.setValue(new IOValue(2));
        assertEquals(Arrays.asList("null>1", "1>-1"), seen);
        assertEquals(2, in.getValue().toInt());
    }

    @Test
    public void eachCompareOperator() {
        // Each row lists operator, compareWith, a passing value and a blocked value. Numbers
        // compare as numbers, e.g. 21.5 > 20 passes GREATER_THAN and 20 does not. The doubled
        // backslashes survive Java and JSON escaping as the pattern (\d+)C, and ISNULL treats a
        // single space as empty.
        String[][] cases = { // operator, compareWith, passes, blocked
                {"EQUAL", "5", "5", "6"}, {"NOT_EQUAL", "5", "6", "5"},
                {"GREATER_THAN", "20", "21.5", "20"}, {"GREATER_THAN_EQUAL_TO", "20", "20.5", "19.5"},
                {"LESS_THAN", "20", "19.5", "20"}, {"LESS_THAN_EQUAL_TO", "20", "20", "20.5"},
                {"STARTS_WITH", "ab", "abc", "cab"}, {"END_WITH", "bc", "abc", "bca"},
                {"INDEX_OF", "b", "abc", "xyz"}, {"REGEX", "(\\\\d+)C", "21C", "warm"},
                {"ISNULL", "", " ", "x"}, {"NOTNULL", "", "x", " "}};
        for (String[] c : cases) {
            IOInput in = guarded("{'compareType':'java.lang.String','operator':'" + c[0] + "','compareWith':'" + c[1] + "'}");
            // The blocked value is tried first, while the input still holds null, and then the
            // passing value, so each case starts from a known state.
            assertPasses(in, c[3], false);
            assertPasses(in, c[2], true);
        }
    }

    @Test
    public void groupedComparesAndOutputValue() {
        // operatorWith joins a compare to the next one: with AND a value must satisfy 10 < v < 20,
        // so 25 is blocked and 15 passes.
        IOInput between = guarded("{'operator':'GREATER_THAN','compareWith':'10','operatorWith':'AND'},"
                + "{'operator':'LESS_THAN','compareWith':'20'}");
        assertPasses(between, "25", false);
        assertPasses(between, "15", true);
        // With OR either compare suffices, so 15, neither below 10 nor above 20, is blocked and 25
        // passes.
        IOInput outside = guarded("{'operator':'LESS_THAN','compareWith':'10','operatorWith':'OR'},"
                + "{'operator':'GREATER_THAN','compareWith':'20'}");
        assertPasses(outside, "15", false);
        assertPasses(outside, "25", true);

        IOInput mapped = new Block().add(new IOInput("in"));
        // outputValue replaces a matching value with a fixed value of outputType, so "on" is
        // stored as the Integer 1, not as the string.
        mapped.setConditions(GsonSerializer.deSerialize(("[{'outputType':'java.lang.Integer','outputValue':'1',"
                + "'compare':[{'operator':'EQUAL','compareWith':'on'}]}]").replace('\'', '"'), IOConditionList.class));
        mapped.setValue(new IOValue("on"));
        assertEquals(1, mapped.getValue().getValue());
    }

    @Test
    public void outputReachesConnectedInputThroughBlocks() {
        Block source = new Block(), target = new Block();
        IOOutput out = source.add(new IOOutput("out"));
        IOInput in = target.add(new IOInput("in"));
        // The connection sends the output's later values to this input, which belongs to another
        // block.
        out.addConnection(in);
        List<IO> changed = new ArrayList<>();
        // blockListener is told about the input that changed in its block, not about the output
        // that drove it.
        target.blockListener.add((block, io) -> changed.add(io));

        out.setValue(new IOValue(7));
        assertEquals(7, in.getValue().toInt());
        // Both records name out as sender: the source block sees its own output change, and the
        // target sees its input changed by that output.
        assertEquals(Arrays.asList("out>out=7"), source.seen);
        assertEquals(Arrays.asList("out>in=7"), target.seen);
        assertEquals(Arrays.asList(in), changed);
    }

    @Test
    public void loopThroughTwoBlocksEnds() {
        // each block passes what reaches its input on to its output: a -> b -> a
        class Relay extends Block {
            IOOutput out;

            @Override
            protected IOValue onIOChange(IO sender, IO io, IOValue old, IOValue nu) {
                if (io instanceof IOInput) out.setValue(nu);
                return nu;
            }
        }
        Relay a = new Relay(), b = new Relay();
        IOInput aIn = a.add(new IOInput("in")), bIn = b.add(new IOInput("in"));
        a.out = a.add(new IOOutput("out"));
        b.out = b.add(new IOOutput("out"));
        a.out.addConnection(bIn);
        b.out.addConnection(aIn);
        IOOutput start = new Block().add(new IOOutput("start"));
        start.addConnection(aIn);

        // The test expects this chain to stop and both inputs to end at 1.
        start.setValue(new IOValue(1));
        assertEquals(1, bIn.getValue().toInt());
        assertEquals(1, aIn.getValue().toInt());
    }

    @Test(timeout = 20000)
    public void setValueWaitsForReplyOrTimesOut() throws Exception {
        Block block = new Block();
        IOOutput command = block.add(new IOOutput("command"));
        IOInput reply = block.add(new IOInput("reply"));
        IOInput silent = block.add(new IOInput("silent"));
        BlockingQueue<String> finished = new LinkedBlockingQueue<>();
        // The listener is attached to the IO whose reply is awaited. onValueChanged returns true
        // for the value that ends the wait, and onFinishedListener reports the IO and whether that
        // happened before the timeout.
        class Wait extends IOValueListener<IOInput> {
            Wait(IOInput io, long timeout) {
                super(io, timeout);
            }

            public boolean onValueChanged(IOInput io, IOValue value) {
                return value.toString().equals("ok");
            }

            protected void onFinishedListener(IOInput io, boolean updated) {
                finished.add(io.getUniqueId() + " " + updated);
            }
        }
        // The command goes out with a listener that waits up to 10 s for "ok" on reply.
        command.setValue(command, new IOValue("open"), new Wait(reply, 10000));
        // silent never gets a value, so its 300 ms wait ends first and reports false.
        command.setValue(command, new IOValue("ping"), new Wait(silent, 300));
        assertEquals("silent false", finished.poll(5, TimeUnit.SECONDS));
        Thread.sleep(1200); // a reply counts only after the first second
        reply.setValue(new IOValue("ok"));
        assertEquals("reply true", finished.poll(5, TimeUnit.SECONDS));
        // The accepted reply also stays as the input's value.
        assertEquals("ok", reply.getValue().toString());
    }
}
