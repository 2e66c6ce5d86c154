// Stand-in for the classroom socket server, which cannot be had: a web-socket relay on the
// address of the server setting (res/values/server.xml) that passes each message to the other
// members of the same classroom, keeping everything in memory.
package standin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.ascstu.R;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A client connects to /classroom?classRoomId=&userId=&role=&tags= (tags: its desktop ids). A
 * message goes to the user ids in its "to" (comma-separated), else to those holding its
 * "deskTopId", else to everyone else in the classroom. When a member joins, the others get the
 * server's message 10005 with its user id, and it gets one for each of them; when it leaves, the
 * others get 10006.
 */
public class RelayStandIn extends WebSocketServer {
    private static final int TYPE_USER_ONLINE = 10005;
    private static final int TYPE_USER_OFFLINE = 10006;
    private static volatile RelayStandIn running;
    private final CountDownLatch started = new CountDownLatch(1);

    private static class Member {
        String role;
        String classRoomId;
        String userId;
        List<String> tags;
    }

    private RelayStandIn(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Starts the relay on the setting's socket address and waits until it listens. */
    public static RelayStandIn start(Context context) throws InterruptedException {
        RelayStandIn relay = new RelayStandIn(new InetSocketAddress(context.getString(R.string.xh_server_host),
                context.getResources().getInteger(R.integer.xh_server_socket_port)));
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("relay did not start");
        }
        running = relay;
        return relay;
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        if (running == this) {
            running = null;
        }
        super.stop(timeout);
    }

    /** The backend's push to the teachers of a classroom, as a server message (none without a relay). */
    public static void toTeachers(String classRoomId, int type, String data) {
        RelayStandIn relay = running;
        for (WebSocket conn : relay == null ? new ArrayList<WebSocket>() : relay.getConnections()) {
            Member member = conn.getAttachment();
            if (member != null && "teacher".equals(member.role) && TextUtils.equals(member.classRoomId, classRoomId)) {
                send(conn, serverMessage(type, data));
            }
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Uri uri = Uri.parse(handshake.getResourceDescriptor());
        Member member = new Member();
        member.role = uri.getQueryParameter("role");
        member.classRoomId = uri.getQueryParameter("classRoomId");
        member.userId = uri.getQueryParameter("userId");
        String tags = uri.getQueryParameter("tags");
        member.tags = Arrays.asList(TextUtils.split(tags == null ? "" : tags, ","));
        conn.setAttachment(member);
        for (WebSocket other : othersInClassroom(conn)) {
            send(other, serverMessage(TYPE_USER_ONLINE, member.userId));
            send(conn, serverMessage(TYPE_USER_ONLINE, ((Member) other.getAttachment()).userId));
        }
    }

    private static String serverMessage(int type, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("messageType", type);
        json.addProperty("data", data);
        json.addProperty("messageCreate", "server");
        return json.toString();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        List<String> to = json.has("to") ? Arrays.asList(json.get("to").getAsString().split(",")) : null;
        String deskTopId = json.has("deskTopId") ? json.get("deskTopId").getAsString() : null;
        for (WebSocket other : othersInClassroom(conn)) {
            Member member = other.getAttachment();
            if (to != null ? to.contains(member.userId) : deskTopId == null || member.tags.contains(deskTopId)) {
                send(other, message);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Member member = conn.getAttachment();
        if (member == null) {
            return;
        }
        for (WebSocket other : othersInClassroom(conn)) {
            send(other, serverMessage(TYPE_USER_OFFLINE, member.userId));
        }
    }

    /** A member that is leaving meanwhile misses the message. */
    private static void send(WebSocket member, String message) {
        try {
            member.send(message);
        } catch (WebsocketNotConnectedException ignored) {
        }
    }

    private List<WebSocket> othersInClassroom(WebSocket conn) {
        Member from = conn.getAttachment();
        List<WebSocket> others = new ArrayList<>();
        for (WebSocket other : getConnections()) {
            Member member = other.getAttachment();
            if (other != conn && other.isOpen() && member != null
                    && TextUtils.equals(member.classRoomId, from.classRoomId)) {
                others.add(other);
            }
        }
        return others;
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
