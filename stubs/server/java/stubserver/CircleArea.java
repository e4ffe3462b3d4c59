package stubserver;

/** Health circles and posts (type bbs). */
public class CircleArea {

    CircleArea(BackendServer s) {
    }
}
