package stubserver;

/** Health points and their rankings (abase/point, eventcode points). */
public class PointsArea {

    PointsArea(BackendServer s) {
    }
}
