package stubserver;

/** Reminders (InteractionAPI Reminder*). */
public class ReminderArea {

    ReminderArea(BackendServer s) {
    }
}
