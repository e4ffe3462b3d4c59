package stubserver;

/** Encyclopedias and exam-item explanations (type bitertanol). */
public class EncyclopediaArea {

    EncyclopediaArea(BackendServer s) {
    }
}
