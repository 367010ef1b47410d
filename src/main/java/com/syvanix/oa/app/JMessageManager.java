package com.syvanix.oa.app;

import com.syvanix.oa.entity.ImGroupMemberDtoListBean;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the screens: the server's base URL, the unread counts shown on the
 * app badge, the chat messages being forwarded and the meeting being joined.
 */
public class JMessageManager {

    /**
     * Base URL of the OA server, chosen in MApplication from the "serverUrl" settings.
     */
    public static String BASE_URL;

    public static int UNREAD_MESSAGE_COUNT;
    public static int PROCESS_TODO_COUNT;

    /**
     * Messages picked for forwarding; the forward dialog sends the first one.
     */
    public static List<Message> forwardRongYunMsg = new ArrayList<>();
    /**
     * Chats the user opened lately, by target id.
     */
    public static List<String> mRongyunRecentChatList = new ArrayList<>();
    /**
     * Group members that the member search screens filter.
     */
    public static List<ImGroupMemberDtoListBean> mSearchAtMember = new ArrayList<>();

    /**
     * The meeting invitation handed to the call screen.
     */
    public static Message videoMessage;
    public static boolean isMeetingOpen;
    public static boolean isPicInPic;
    public static boolean isToShare;

    public static String roomId;
    public static String appointMeetServerUrl;
    public static int appointMeetHttpPort;
    public static int appointMeetWsport;
    public static String appointPcHttpUrl;

    public static void setIsOpen(boolean isOpen) {
        isMeetingOpen = isOpen;
    }
}
