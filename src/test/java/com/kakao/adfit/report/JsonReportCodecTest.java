/*
 * Builds a two-level crash and collects its cause chain with ExceptionChainCollector through a
 * StackFrameFilter. It turns each entry into JSON by hand, writes the report with JsonReportCodec
 * and reads it back. The asserts compare each entry's type, module, message, mechanism flag and
 * thread id. They then check the order and filter flags of the outer entry's frames.
 */
package com.kakao.adfit.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.adfit.common.matrix.MatrixReport;
import com.kakao.adfit.common.matrix.exception.ExceptionMechanismException;
import com.kakao.adfit.model.ExceptionInfo;
import com.kakao.adfit.model.ExceptionMechanism;
import com.kakao.adfit.model.StackFrameInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

/** Example of the AdFit report parts: a crash's cause chain is collected, written as JSON and read back. */
@RunWith(RobolectricTestRunner.class)
public class JsonReportCodecTest {

    @Test
    public void writesAnExceptionChainAndReadsItBack() throws Exception {
        Thread worker = new Thread("ad-worker");
        IOException root = new IOException("disk full");
        // The wrapper carries a mechanism and the worker thread. The expected outer entry gets
        // both, while the root cause has no mechanism and keeps the test thread's id.
        Throwable crash = new ExceptionMechanismException(new ExceptionMechanism(),
                new IllegalStateException("save failed", root), worker);
        // With these lists, the test's own frame in com.kakao.adfit is expected to be unfiltered
        // and the outermost frame filtered.
        StackFrameFilter filter = new StackFrameFilter(List.of("com.kakao.adfit"), List.of("java.", "jdk."));
        // The asserts below expect the innermost cause first: index 0 is the IOException and index
        // 1 is the IllegalStateException.
        List<ExceptionInfo> chain = new ExceptionChainCollector(filter).collectEntries(crash);

        // The report as a caller builds it from the collected entries.
        JSONArray values = new JSONArray();
        for (ExceptionInfo e : chain) {
            JSONArray frames = new JSONArray();
            for (StackFrameInfo f : e.getStackTrace().getFrames()) {
                frames.put(new JSONObject().put("class", f.getClassName()).put("method", f.getMethodName())
                        .put("filtered", f.getFiltered()));
            }
            // mechanism is written only as a flag, true when the entry has one.
            values.put(new JSONObject().put("type", e.getType()).put("module", e.getModule()).put("value", e.getValue())
                    .put("mechanism", e.getMechanism() != null).put("thread_id", e.getThreadId()).put("frames", frames));
        }
        StringWriter out = new StringWriter();
        JsonReportCodec codec = new JsonReportCodec();
        codec.write(new MatrixReport(new JSONObject().put("exception", new JSONObject().put("values", values))), out);

        // Reading back through toJson must give the same exception.values structure that was
        // written.
        JSONArray read = codec.read(new StringReader(out.toString())).toJson().getJSONObject("exception").getJSONArray("values");
        assertEquals(2, read.length());
        JSONObject inner = read.getJSONObject(0);
        JSONObject outer = read.getJSONObject(1);
        // The root cause was created on this thread with no mechanism, so its id is the test
        // thread's.
        assertEquals("IOException|java.io|disk full|false|" + Thread.currentThread().getId(), line(inner));
        assertEquals("IllegalStateException|java.lang|save failed|true|" + worker.getId(), line(outer));
        // Frames run from the outermost call to the throwing one, which is this test's own code.
        JSONArray frames = outer.getJSONArray("frames");
        JSONObject thrower = frames.getJSONObject(frames.length() - 1);
        assertEquals(getClass().getName() + ".writesAnExceptionChainAndReadsItBack", thrower.getString("class") + "." + thrower.getString("method"));
        assertFalse(thrower.getBoolean("filtered"));
        assertTrue(frames.getJSONObject(0).getBoolean("filtered"));
    }

    /**
     * Joins five fields with | so one assertEquals covers a whole entry.
     */
    private static String line(JSONObject e) throws Exception {
        return e.getString("type") + "|" + e.getString("module") + "|" + e.getString("value") + "|"
                + e.getBoolean("mechanism") + "|" + e.getLong("thread_id");
    }
}
