package com.xh.answer.sdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager;
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Question;
import com.quanorix.www.answersdk.answertoolsh44.utils.HZK16Utils;
import com.quanorix.www.answersdk.speechtools.KTYuyinDataDecodeManager;
import com.xh.answer.lan.client.ILanClientCallback;
import com.xh.answer.lan.client.LanClient;
import com.xh.answer.sdk.question.IQuestion;
import com.xh.answer.sdk.question.QuestionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.ClickerReceiver;
import standin.ClickerUsbConnection;

/** Mirrors the example in README.answer-sdk.md. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClickerUsbConnection.class)
public class SdkApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so events never carry over from one test to the
     * next.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Test
    public void lanModeReportsTheClientsAnswer() throws Exception {
        HardwareApi api = SdkApi.getDefault(1, context, listenFor(events));
        listen(api);
        // poll returns null on timeout, so a missing event fails as a mismatch against null
        // instead of hanging.
        assertEquals("connected 当前为盒子", events.poll(30, SECONDS));
        // Binding is requested before the client connects; the bound event comes once S01 joins.
        api.bindDevice(Set.of("S01"));
        LanClient.connect("127.0.0.1", "S01", new ClickerApp("B"));
        assertEquals("bound S01", events.poll(30, SECONDS));

        api.issueQuestion("task1", TaskType.CHOICE_QUESTION, List.of(question("q1", "1")));
        // The answer event is a map from device id to question id to answer: S01 answering q1 with
        // ClickerApp's "B".
        assertEquals(Map.of("S01", Map.of("q1", "B")), events.poll(30, SECONDS));

        LanClient.disconnect();
        api.onDestroy();
    }

    @Test
    public void lanModeReportsAClientThatLeaves() throws Exception {
        HardwareApi api = SdkApi.getDefault(1, context, listenFor(events));
        // Its own listener instead of listen's, so unbinds are reported too, with the ids joined
        // by commas.
        api.setBindDeviceListener(new BindDeviceListener() {
            public void onDeviceBindSuccess(String deviceId) { events.add("bound " + deviceId); }
            public void onDeviceUnbindSuccess(String[] deviceIds) { events.add("left " + String.join(",", deviceIds)); }
        });
        assertEquals("connected 当前为盒子", events.poll(30, SECONDS));
        api.bindDevice(Set.of("S02"));
        LanClient.connect("127.0.0.1", "S02", new ClickerApp("A"));
        assertEquals("bound S02", events.poll(30, SECONDS));

        LanClient.disconnect();
        // Disconnecting the client must produce an unbind for S02.
        assertEquals("left S02", events.poll(30, SECONDS));

        api.onDestroy();
    }

    @Test
    public void usbModeBindsAsksAndWritesAName() throws Exception {
        ClickerReceiver receiver = new ClickerReceiver(0x11223344);
        receiver.addClicker(3000000001L);
        receiver.answer(3000000001L, 1, 'C');
        ClickerUsbConnection.plugIn(context, receiver);

        HardwareApi api = SdkApi.getDefault(0, context, listenFor(events));
        listen(api);
        // 0x11223344, the receiver id passed above, is 287454020 in decimal.
        assertEquals("connected 287454020", events.poll(30, SECONDS));
        api.bindDevice(Set.of("3000000001"));
        assertEquals("bound 3000000001", events.poll(30, SECONDS));

        api.issueQuestion("task1", TaskType.CHOICE_QUESTION, List.of(question("q1", "1")));
        assertEquals(Map.of("3000000001", Map.of("q1", "C")), events.poll(30, SECONDS));

        api.startWriteInfo("3000000001", new String[]{"01", "张三"});
        assertEquals("written 3000000001", events.poll(30, SECONDS));
        byte[] glyph = HZK16Utils.INSTANCE.getBytes("张", context);
        // A 16x16 glyph at one bit per pixel is 16 * 16 / 8 = 32 bytes; it must differ from 32
        // zero bytes, or the next comparison could pass on blank data.
        assertNotEquals(new String(new byte[32]), new String(glyph));
        byte[] written = receiver.written(3000000001L);
        // The first name character's glyph must be the 32 bytes from written.length - 64 to
        // written.length - 32; the last 32 bytes are not checked.
        assertArrayEquals(glyph, Arrays.copyOfRange(written, written.length - 64, written.length - 32));

        api.stopOnlineAnswer(TaskType.CHOICE_QUESTION);
        api.onDestroy();
    }

    @Test
    public void usbModeAutoAnswerWithRangesSendsTheTagAsControlBits() throws Exception {
        BlockingQueue<byte[]> questionFrames = new LinkedBlockingQueue<>();
        ClickerReceiver receiver = new ClickerReceiver(0x11223344) {
            @Override
            public synchronized void fromHost(byte[] buffer, int length) {
                // Keeps only question frames, longer than 24 bytes with 0x05 at index 14, copied
                // to their length so later writes to buffer cannot change what was queued.
                if (length > 24 && buffer[14] == 0x05) {
                    questionFrames.add(Arrays.copyOf(buffer, length));
                }
                // Still passed on, so the receiver goes on handling the frame.
                super.fromHost(buffer, length);
            }
        };
        ClickerUsbConnection.plugIn(context, receiver);
        HardwareApi api = SdkApi.getDefault(0, context, listenFor(events));
        assertEquals("connected 287454020", events.poll(30, SECONDS));

        LinkedHashMap<Integer, Question> questions = new LinkedHashMap<>();
        questions.put(1, new Question("0", 1));
        // The command byte sits at index 14, so the control byte is at 14 + 1 + 9 = 24.
        ZKKTAnswerToolManager.INSTANCE.onlineAutoAnswer(1, questions, 3, 5);
        // after the command (0x05) and the 9-byte time comes the control byte: tag 1 is bits 1 and 2
        assertEquals(0b110, questionFrames.poll(30, SECONDS)[24]);

        api.onDestroy();
    }

    @Test
    public void realTimeVoiceWorksAgainAfterTheVoiceDecoderIsClosed() throws Exception {
        KTYuyinDataDecodeManager voice = KTYuyinDataDecodeManager.INSTANCE;
        voice.setIsRealTimePlayer(true);
        // Closing first sets up the case under test: real-time mode turned back on after a close.
        voice.close();

        voice.setIsRealTimePlayer(true);
        voice.setCurrRealTimeDeviceID(7);
        // the clicker keeps talking; every ten packets make a batch, which the worker writes to
        // the real-time cache folder
        File folder = voice.getMYuyinRealTime().getMp3DiskCacheDir(context, "batch").getParentFile();
        // Keeps feeding 212-byte packets for device 7 until a file appears in the folder, failing
        // after 30 seconds.
        long deadline = System.nanoTime() + SECONDS.toNanos(30);
        while (folder.list().length == 0) {
            assertTrue("no batch written", System.nanoTime() < deadline);
            voice.decodeLater(7, ByteBuffer.wrap(new byte[212]), 212);
            // Yields between packets so the worker thread gets time to write.
            Thread.yield();
        }

        // Closed again so the singleton does not stay in real-time mode.
        voice.close();
    }

    private UsbConnectListener listenFor(BlockingQueue<Object> events) {
        return new UsbConnectListener() {
            public void usbConnected(String deviceId) { events.add("connected " + deviceId); }
            public void usbDisconnected() {}
        };
    }

    private void listen(HardwareApi api) {
        api.setBindDeviceListener(new BindDeviceListener() {
            public void onDeviceBindSuccess(String deviceId) { events.add("bound " + deviceId); }
            public void onDeviceUnbindSuccess(String[] deviceIds) {}
        });
        // Answer maps go onto the queue unchanged, which is why the tests compare the polled
        // object with Map.of.
        api.setReportAnswerListener(events::add);
        api.setWriteDeviceInfoListener(deviceId -> events.add("written " + deviceId));
    }

    private static IQuestion question(String id, String num) {
        // Every question is single choice with 4 options and empty content.
        return new IQuestion() {
            public String getId() { return id; }
            public String getNum() { return num; }
            public String getContent() { return ""; }
            public QuestionType getType() { return QuestionType.SINGLE_CHOICE; }
            public int getOptionNum() { return 4; }
        };
    }

    /** the student's side of the LAN mode: answers every question with one option */
    private static class ClickerApp implements ILanClientCallback {
        private final String option;

        ClickerApp(String option) { this.option = option; }

        public void question(String taskId, int interactType, String pageTitle, List<String[]> questions) {
            // Answers only the first question, keyed by the first string of its array; the test's
            // expected key q1 shows that this string is the question id.
            LanClient.reportAnswer(Map.of(questions.get(0)[0], option));
        }
        public void writeUserInfo(String[] infoArray) {}
        public void toHome(String name) {}
        public void collectAnswer() {}
        public void connect() {}
        public void disconnect(String reason) {}
    }
}
