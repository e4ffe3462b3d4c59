package stubserver;

/** Physical exam booking (type tjyy). */
public class ExamArea {

    ExamArea(BackendServer s) {
    }
}
