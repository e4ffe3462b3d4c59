package stubserver;

/** Announcements and birthdays (type announcement, login/getbirthdayreminder). */
public class NoticeArea {

    NoticeArea(BackendServer s) {
    }
}
