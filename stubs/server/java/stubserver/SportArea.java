package stubserver;

/** Runs and sports (MotionAPI, MotionStatAPI, MotionShowAPI). */
public class SportArea {

    SportArea(BackendServer s) {
    }
}
