package stubserver;

/** Questionnaires (type question). */
public class SurveyArea {

    SurveyArea(BackendServer s) {
    }
}
