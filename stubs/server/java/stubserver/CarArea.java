package stubserver;

/** The vehicle entry API (CAR_URL). */
public class CarArea {

    CarArea(BackendServer s) {
    }
}
