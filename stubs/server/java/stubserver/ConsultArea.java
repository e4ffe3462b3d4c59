package stubserver;

/** Free consultations (type eadv) and their UDP message channel. */
public class ConsultArea {

    ConsultArea(BackendServer s) {
    }
}
