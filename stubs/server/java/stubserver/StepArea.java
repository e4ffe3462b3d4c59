package stubserver;

/** Steps (type inter: today's steps, uploads, step rankings). */
public class StepArea {

    StepArea(BackendServer s) {
    }
}
