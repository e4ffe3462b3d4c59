package stubserver;

/** Activities, sign-up by QR code and videos (eventcode, qrcode). */
public class ActivityArea {

    ActivityArea(BackendServer s) {
    }
}
