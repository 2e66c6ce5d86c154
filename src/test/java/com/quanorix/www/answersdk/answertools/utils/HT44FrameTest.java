/*
 * Robolectric tests of the answer-tool frame code through the KTEncodeUtil and KTDecodeUtil
 * singletons, with the interface type switched between 44 and 440 through KTConnectHelper. They
 * compare encoded frames byte by byte and feed hand-built reply frames to the decoder. What
 * reaches a KTHResponseListener or a proxy KTUsbListener is collected into lists and checked. Two
 * cases drive a firmware update through ZKKTAnswerToolManager. Because these helpers are shared
 * singletons, each test sets the interface type and listener it relies on before using them.
 */
package com.quanorix.www.answersdk.answertools.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.quanorix.www.answersdk.answertools.entity.DfuIng;
import com.quanorix.www.answersdk.answertoolsh44.KTHResponseListener;
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager;
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.*;
import com.quanorix.www.answersdk.answertoolsh44.entity.send.OnlineAnswerEntity;
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Question;
import com.quanorix.www.answersdk.answertoolsh44.entity.send.StopBandEntity;
import com.quanorix.www.answersdk.answertoolsh44.utils.XorUtil;
import com.quanorix.www.answersdk.usbtools.KTConnectHelper;
import com.quanorix.www.answersdk.usbtools.KTUsbListener;
import com.xh.simple.SimpleRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HT44FrameTest {

    @Test
    public void encodesBigEndianLengthLittleEndianIdsAndXor() {
        // The interface type is global state; setting it here keeps a 440 test that ran earlier
        // from changing the framing.
        KTConnectHelper.INSTANCE.setInterfaceType(44);
        StopBandEntity stop = new StopBandEntity();
        stop.setDeviceID(0x01020304);
        stop.setSeq(7);
        byte[] expected = {(byte) 0xBD, 0x05, 0x01, 0x01, 0x00, 0x09, 0x04, 0x03, 0x02, 0x01, 0x07, 0x00, 0x00, 0x00,
                0x0E, (byte) 0xBC, (byte) 0xBE};
        // encode must produce the whole frame exactly, leading and trailing bytes included.
        assertArrayEquals(expected, KTEncodeUtil.INSTANCE.encode(stop));
    }

    @Test
    public void decodesReceiverReplyAndDropsFrameCutShort() {
        KTConnectHelper.INSTANCE.setInterfaceType(44);
        List<Integer> receiverIds = new ArrayList<>();
        // Only deviceInfoRep records anything, so only device info replies can change the list.
        KTDecodeUtil.INSTANCE.setKTHTResponseListener(new KTHResponseListener() {
            public void deviceInfoRep(DeviceInfoRepEntity e) { receiverIds.add(e.getDeviceId()); }
            public void sendOrderRep(String order, ResponseBeanEntity or) {}
            public void bandRep(BandRepEntity e) {}
            public void readCardRep(ReadCardRepEntity e) {}
            public void signRep(SignRepEntity e) {}
            public void answerRep(AnswerRepEntity e) {}
            public void charRep(CharRepEntity e) {}
            public void handBandRep(DeviceBandRepEntity e) {}
            public void setCharRep(SetCharRepEntity e) {}
            public void homeWorkRep(HomeWorkRepEntity e) {}
            public void handRep(HandRepEntity e) {}
        });
        // device info reply: length 13 = ids (8) + command 0x01 + receiver id 0x11223344 (LE)
        byte[] frame = {(byte) 0xBD, (byte) 0x85, 0x01, 0x01, 0x00, 0x0D, 0, 0, 0, 0, 0x01, 0, 0, 0,
                0x01, 0x44, 0x33, 0x22, 0x11, 0, (byte) 0xBE};
        // The byte at index 19 is the XOR of the 19 bytes before it, filled in after the other
        // bytes are set.
        frame[19] = XorUtil.INSTANCE.xor(Arrays.copyOf(frame, 19));

        // The second frame is the same one cut to 18 bytes, losing its last three bytes.
        KTDecodeUtil.INSTANCE.decode(ByteBuffer.wrap(frame), null);
        KTDecodeUtil.INSTANCE.decode(ByteBuffer.wrap(Arrays.copyOf(frame, 18)), null);

        // Exactly one id, the full frame's; the cut frame must add nothing.
        assertEquals(List.of(0x11223344), receiverIds);
    }

    @Test
    public void serialReceiverReportsATwoByteNumberAnswer() {
        KTConnectHelper.INSTANCE.setInterfaceType(440);
        List<String> values = new ArrayList<>();
        KTDecodeUtil.INSTANCE.setKTHTResponseListener(new KTHResponseListener() {
            public void deviceInfoRep(DeviceInfoRepEntity e) {}
            public void sendOrderRep(String order, ResponseBeanEntity or) {}
            public void bandRep(BandRepEntity e) {}
            public void readCardRep(ReadCardRepEntity e) {}
            public void signRep(SignRepEntity e) {}
            public void answerRep(AnswerRepEntity e) { for (Answer a : e.getList()) values.add(a.getValue()); }
            public void charRep(CharRepEntity e) {}
            public void handBandRep(DeviceBandRepEntity e) {}
            public void setCharRep(SetCharRepEntity e) {}
            public void homeWorkRep(HomeWorkRepEntity e) {}
            public void handRep(HandRepEntity e) {}
        });
        // answer on the serial receiver: power, time (9), clicker id (4), then number question 1
        // answered 40000 (0x9C40, low byte first)
        byte[] payload = {0x50, 0x14, 0x18, 0x08, 0x06, 0x09, 0x1E, 0x00, 0x01, 0x02, 0x01, 0, 0, 0,
                0x43, 0x01, 0x40, (byte) 0x9C};
        // Length is the payload plus 9: seven leading bytes, the payload, then two trailing bytes
        // left at zero.
        byte[] frame = new byte[payload.length + 9];
        // The length byte counts the command plus the payload: 18 + 1 = 19.
        frame[5] = (byte) (payload.length + 1);
        frame[6] = 0x31;
        System.arraycopy(payload, 0, frame, 7, payload.length);

        KTDecodeUtil.INSTANCE.decode(ByteBuffer.wrap(frame), null);

        // The value comes back as a String, so the number is checked in its decimal form.
        assertEquals(List.of("40000"), values);
    }

    // firmware update on the serial receiver (440)

    @Test
    public void serialReceiverFirmwareBlockStartsWithTheBlockCommand() {
        KTConnectHelper.INSTANCE.setInterfaceType(440);
        DfuIng block = new DfuIng();
        // 1024 is 0x400, so low byte first it shows up as 00 04 00 00 in the expected bytes.
        block.setOffset(1024);
        block.setBytes(new byte[]{0x11, 0x22});

        // frame.length - 2 below drops the two trailing bytes, leaving only the command, the
        // offset and the data.
        byte[] frame = KTEncodeUtil.INSTANCE.encode(block);

        // after the 4 header and 2 length bytes: command 0x21, offset (low byte first), the data
        assertArrayEquals(new byte[]{0x21, 0x00, 0x04, 0x00, 0x00, 0x11, 0x22},
                Arrays.copyOfRange(frame, 6, frame.length - 2));
    }

    @Test
    public void serialReceiverFirmwareUpdateStartedByItsManagerSendsTheFirstBlock() throws Exception {
        List<String> progress = new ArrayList<>();
        startSerialFirmwareUpdate(progress);

        // Exactly one report, "1 false" as index and finish flag, is expected after the update
        // starts.
        assertEquals(List.of("1 false"), progress);
    }

    @Test
    public void serialReceiverFirmwareUpdateStopsWhenABlockIsRefused() throws Exception {
        List<String> progress = new ArrayList<>();
        startSerialFirmwareUpdate(progress);

        // block reply: code 1 (lost), offset 0
        KTDecodeUtil.INSTANCE.decode(ByteBuffer.wrap(serialFrame(0x21, new byte[]{1, 0, 0, 0, 0})), usbListener(progress));

        // A refused block must not add a second progress report, so only the first one stays.
        assertEquals(List.of("1 false"), progress);
    }

    /** a 3000-byte firmware through the serial receiver's manager, accepted by the receiver (code 0) */
    private static void startSerialFirmwareUpdate(List<String> progress) throws Exception {
        KTConnectHelper.INSTANCE.setInterfaceType(440);
        // A temp file, so each run writes its own firmware file.
        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), new byte[3000]);
        ZKKTAnswerToolManager.INSTANCE.startDfu(firmware);
        // Code 0 to command 0x20 accepts the update; progress goes to the proxy listener so the
        // first block's report is recorded.
        KTDecodeUtil.INSTANCE.decode(ByteBuffer.wrap(serialFrame(0x20, new byte[]{0})), usbListener(progress));
        // Blocks until at least one report is recorded, so callers see it before asserting.
        SimpleRig.await(() -> !progress.isEmpty());
    }

    private static byte[] serialFrame(int command, byte[] payload) {
        // Same layout as the answer frame: length + 9 bytes, the length byte counts the command
        // and payload, and the trailing bytes stay zero.
        byte[] frame = new byte[payload.length + 9];
        frame[5] = (byte) (payload.length + 1);
        frame[6] = (byte) command;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        return frame;
    }

    /** records each upgrade progress report as "index finish" */
    private static KTUsbListener usbListener(List<String> progress) {
        // The dynamic proxy stands in for every KTUsbListener method but records only dfuingRep;
        // the other calls do nothing.
        return (KTUsbListener) Proxy.newProxyInstance(KTUsbListener.class.getClassLoader(), new Class<?>[]{KTUsbListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("dfuingRep")) progress.add(args[0] + " " + args[1]);
                    return null;
                });
    }

    @Test
    public void groupedNumberQuestionWithAOneByteRangeKeepsItsGroup() {
        OnlineAnswerEntity entity = new OnlineAnswerEntity();
        entity.getList().add(new Question("3", 1, 100f, 1, "4.3", ""));
        // encode gives the bytes as a List, so the tail can be compared with List.of.
        List<Byte> sent = entity.encode();
        // after 0x05, the 9-byte time and the control byte: number command, group 4 with one more
        // level (3), then the range
        assertEquals(List.of((byte) 0x03, (byte) 0x84, (byte) 0x03, (byte) 100), sent.subList(11, sent.size()));
    }
}
