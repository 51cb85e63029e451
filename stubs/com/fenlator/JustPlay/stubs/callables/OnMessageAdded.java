// Stands in for the app server's database trigger on a new message: stamps its time and lists a chat between two users in both inboxes.
package com.fenlator.JustPlay.stubs.callables;

import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Database stand-in calls written(path) on every write. A message is what FirMessagesWrite pushes under
 * <chat>/mess/<key> (a game's chat or features/chats/chatList/<chatID>): it gets tim (yyyyMMddHHmmss, as
 * DateHelper.getDateFromString reads it). When it names otherUserID, the chat gets users/<uid> {userName, pho,
 * latCity} of the sender and the other user from their records, and both users' userBasics/chats/<chatID> true.
 */
@SuppressWarnings("unchecked")
public final class OnMessageAdded {

    private static final String USERS = "users/allUsers/usersDetailed/";

    private OnMessageAdded() {
    }

    public static void written(List<String> path) {
        int size = path.size();
        if (size < 3 || !path.get(size - 2).equals("mess")) return;
        String chat = String.join("/", path.subList(0, size - 2));
        String messagePath = chat + "/mess/" + path.get(size - 1);
        Object message = FirebaseDatabase.read(messagePath);
        if (!(message instanceof Map) || ((Map<String, Object>) message).containsKey("tim")) return;
        set(messagePath + "/tim", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));

        Object otherUserID = ((Map<String, Object>) message).get("otherUserID");
        if (otherUserID == null || !chat.startsWith("features/chats/chatList/")) return;
        String chatID = path.get(size - 3);
        for (Object userID : Arrays.asList(((Map<String, Object>) message).get("usi"), otherUserID)) {
            Map<String, Object> basics = (Map<String, Object>) FirebaseDatabase.read(USERS + userID + "/userBasics");
            if (basics == null) continue;
            Map<String, Object> chatUser = new HashMap<>();
            chatUser.put("userName", basics.get("nam"));
            chatUser.put("pho", basics.containsKey("pho") ? basics.get("pho") : "");
            chatUser.put("latCity", basics.get("latCity"));
            set(chat + "/users/" + userID, chatUser);
            set(USERS + userID + "/userBasics/chats/" + chatID, true);
        }
    }

    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }
}
